/*
 * Adapter for the paged offers list. It inflates its own row only for the item view type and
 * leaves every other view type to BasePaginationAdapter. Each row reuses the inbox item layout,
 * shows the offer's banner name and business name, and reports a tap to the listener by adapter
 * position.
 */
package ai.welraro.android.sdk.offers;

import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.data.api.model.banner.BannerItem;
import ai.welraro.android.sdk.pagination.BasePaginationAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The offers, a page at a time; a tap on one goes to the listener.
 */
class OffersAdapter extends BasePaginationAdapter<BannerItem, OffersItemListener> {

    OffersAdapter(OffersItemListener listener) {
        super(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != VIEW_TYPE_ITEM) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // Inflated with the parent's layout params but not attached, because RecyclerView attaches
        // the row itself.
        return new OfferHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.welraro_item_inbox, parent, false));
    }

    private final class OfferHolder extends BasePaginationViewHolder {

        private final TextView title;
        private final TextView business;

        OfferHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(IdRes.header);
            business = itemView.findViewById(IdRes.subheader);
            // The inbox layout's offers count view is hidden, since an offer row has no count to
            // show.
            itemView.findViewById(IdRes.tv_offers_count).setVisibility(View.GONE);
            // The position is read at tap time rather than bind time, so it follows items that
            // moved after the row was bound.
            itemView.setOnClickListener(view -> listener.onItemClicked(getAdapterPosition()));
        }

        @Override
        protected void update(BannerItem offer, boolean isSelected) {
            title.setText(offer.getBannerName());
            business.setText(offer.getBusinessName());
        }
    }
}
