/*
 * Lists upcoming cashback campaigns as cards, each with the campaign name and a nested list of its
 * upcoming installments. Every campaign holder owns one UpcomingInstallmentAdapter, created with
 * the holder. Binding a position passes that campaign's installment list to it, and setCampaigns
 * swaps the outer list and rebinds all cards.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.R;
import prepaid.getcashback.CashbackProto.CashbackResponse.CashbackItem;

import java.util.List;

public class UpcomingCashbackAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Must be non-null; getItemCount calls size on it.
     */
    private List<CashbackItem> campaigns;

    public UpcomingCashbackAdapter(Context context, List<CashbackItem> campaigns) {
        this.context = context;
        this.campaigns = campaigns;
    }

    @Override
    public int getItemCount() {
        return campaigns.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCampaignViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // There is only one view type, so the cast to UpcomingCampaignViewHolder holds for every
        // holder.
        bindCampaign((UpcomingCampaignViewHolder) viewHolder, position);
    }

    public void bindCampaign(UpcomingCampaignViewHolder viewHolder, int position) {
        CashbackItem campaign = campaigns.get(position);

        viewHolder.nameText.setText(campaign.getCampaignName());
        // Swapping the whole list keeps a recycled card from showing another campaign's
        // installments.
        viewHolder.installmentAdapter.setInstallments(campaign.getInstallmentsList());
    }

    public void setCampaigns(List<CashbackItem> campaigns) {
        this.campaigns = campaigns;
        notifyDataSetChanged();
    }

    public UpcomingCampaignViewHolder createCampaignViewHolder(ViewGroup parent, int viewType) {
        // Uses the same card layout as the unused-cashback campaign cards.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_upcoming_cashback, parent, false);
        return new UpcomingCampaignViewHolder(view);
    }

    public class UpcomingCampaignViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;
        private final RecyclerView installmentList;
        private final UpcomingInstallmentAdapter installmentAdapter;

        public UpcomingCampaignViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_campaign_name);
            installmentList = (RecyclerView) view.findViewById(R.id.rv_upcoming_cashback_installments);

            // Created once per holder and reused for each campaign bound to it.
            installmentAdapter = new UpcomingInstallmentAdapter(context);
            installmentList.setLayoutManager(new LinearLayoutManager(context));
            installmentList.setAdapter(installmentAdapter);

            // The inner list does not resize on content changes and does not scroll on its own, so
            // scrolling is left to the outer list.
            installmentList.setHasFixedSize(true);
            installmentList.setNestedScrollingEnabled(false);
        }
    }
}
