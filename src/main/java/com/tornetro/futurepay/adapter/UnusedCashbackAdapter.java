/*
 * Lists cashback campaigns, each as a card with the campaign name and a nested, non-scrolling list
 * of its unused installments. Each campaign holder creates its own UnusedInstallmentAdapter once,
 * and binding a campaign hands that adapter the campaign's installments, which triggers its
 * rebind. setCampaigns replaces the outer list and rebinds every card.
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
import prepaid.getstaggeredcashback.StaggeredCashbackProto.CashbackDetailsResponse.CashbackDetailItem;

import java.util.List;

public class UnusedCashbackAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Must be non-null, since getItemCount calls size on it.
     */
    private List<CashbackDetailItem> campaigns;

    public UnusedCashbackAdapter(Context context, List<CashbackDetailItem> campaigns) {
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
        // There is only one view type, so every holder created by createCampaignViewHolder is an
        // UnusedCampaignViewHolder.
        bindCampaign((UnusedCampaignViewHolder) viewHolder, position);
    }

    public void bindCampaign(UnusedCampaignViewHolder viewHolder, int position) {
        CashbackDetailItem campaign = campaigns.get(position);

        viewHolder.nameText.setText(campaign.getCampaignName());
        // Replaces the nested list wholesale, so a recycled holder never keeps the previous
        // campaign's installments.
        viewHolder.installmentAdapter.setInstallments(campaign.getInstallmentsList());
    }

    public void setCampaigns(List<CashbackDetailItem> campaigns) {
        this.campaigns = campaigns;
        notifyDataSetChanged();
    }

    public UnusedCampaignViewHolder createCampaignViewHolder(ViewGroup parent, int viewType) {
        // Uses the same card layout as the upcoming-cashback campaign cards.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_upcoming_cashback, parent, false);
        return new UnusedCampaignViewHolder(view);
    }

    public class UnusedCampaignViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;
        private final RecyclerView installmentList;
        private final UnusedInstallmentAdapter installmentAdapter;

        public UnusedCampaignViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_campaign_name);
            installmentList = (RecyclerView) view.findViewById(R.id.rv_upcoming_cashback_installments);

            // One inner adapter per holder, reused across every campaign this holder is bound to.
            installmentAdapter = new UnusedInstallmentAdapter(context);
            installmentList.setLayoutManager(new LinearLayoutManager(context));
            installmentList.setAdapter(installmentAdapter);

            // A fixed size tells RecyclerView that content changes do not resize the inner list;
            // with nested scrolling off, scrolling is left to the outer list.
            installmentList.setHasFixedSize(true);
            installmentList.setNestedScrollingEnabled(false);
        }
    }
}
