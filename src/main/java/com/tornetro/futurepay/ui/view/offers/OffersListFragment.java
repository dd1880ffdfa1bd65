/*
 * Builds one page of the offers screen in code: a RecyclerView whose rows show offer names. The
 * saved flag, passed through the fragment arguments, picks which of the parent OffersFragment's
 * view model lists to observe, so both pages share one view model. Each list change replaces the
 * adapter's whole list, and a tapped row starts OfferDetailActivity.
 */
package com.tornetro.futurepay.ui.view.offers;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.BannerItem;
import com.tornetro.futurepay.ui.viewmodel.OffersViewModel;

import java.util.ArrayList;
import java.util.List;

/** One page of the offers screen: all offers, or the saved ones; an offer opens its page. */
public class OffersListFragment extends Fragment {
    private static final String ARG_SAVED = "saved";

    /**
     * The flag goes into the arguments rather than a field, so it is restored when the system
     * recreates the fragment.
     */
    public static OffersListFragment newInstance(boolean saved) {
        OffersListFragment fragment = new OffersListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SAVED, saved);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        // A RecyclerView saves its scroll state only when it has an id.
        list.setId(R.id.rv_fragment_offers_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        OfferRows rows = new OfferRows();
        list.setAdapter(rows);
        // The parent must be an OffersFragment, or this cast fails; its view model is shared by
        // both pages.
        OffersViewModel viewModel = ((OffersFragment) getParentFragment()).viewModel;
        LiveData<List<BannerItem>> offers = requireArguments().getBoolean(ARG_SAVED)
                ? viewModel.getFavouriteBanners() : viewModel.getBanners();
        // Tied to the view's lifecycle, so the observer is removed when the view is destroyed and
        // is not added twice when the view is rebuilt.
        offers.observe(getViewLifecycleOwner(), rows::setOffers);
        return list;
    }

    private void open(BannerItem offer) {
        // The offer name goes into both banner_name and title.
        startActivity(new Intent(getContext(), OfferDetailActivity.class)
                .putExtra("url_to_load", offer.getOfferDetailUrl())
                .putExtra("banner_name", offer.getOfferName())
                .putExtra("title", offer.getOfferName()));
    }

    private final class OfferRows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<BannerItem> offers = new ArrayList<>();

        /**
         * The list is kept as given, not copied. notifyDataSetChanged rebinds every row, and an
         * empty list shows no rows.
         */
        void setOffers(List<BannerItem> offers) {
            this.offers = offers;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass is made. The root of
            // simple_list_item_1 is a TextView, which onBindViewHolder relies on.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BannerItem offer = offers.get(position);
            ((TextView) holder.itemView).setText(offer.getOfferName());
            // Holders are recycled, so the listener is set again on each bind to capture this
            // row's offer.
            holder.itemView.setOnClickListener(view -> open(offer));
        }

        @Override
        public int getItemCount() {
            return offers.size();
        }
    }
}
