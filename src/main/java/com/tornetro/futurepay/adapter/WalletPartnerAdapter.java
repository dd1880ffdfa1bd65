/*
 * Shows the partner logos for a single wallet, with Glide loading each image from a URL built from
 * the wallet id and the partner's id. setItems replaces the list and redraws every row. Holder
 * creation and binding go through the public helpers buildViewHolder and bindItem.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.WalletPartnerItem;

import java.util.List;

public class WalletPartnerAdapter extends RecyclerView.Adapter<WalletPartnerAdapter.WalletPartnerViewHolder> {
    private final Context context;
    private final String walletId;
    private List<WalletPartnerItem> items;

    public WalletPartnerAdapter(Context context, String walletId, List<WalletPartnerItem> items) {
        this.context = context;
        this.walletId = walletId;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public WalletPartnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return buildViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull WalletPartnerViewHolder holder, int position) {
     bindItem(holder, position);
    }

    /**
     * The partner id is turned into a string and put, together with walletId, into the logo URL
     * template. When context is null, no load starts and the view keeps whatever image it already
     * had.
     */
    public void bindItem(@NonNull WalletPartnerViewHolder holder, int position){
        WalletPartnerItem walletPartnerItem = items.get(position);
        if(context != null) {
            Glide.with(context)
                    .load(context.getString(R.string.wallet_partner_logo_zz, walletId, String.valueOf(walletPartnerItem.getPartnerId())))
                    .into(holder.logoView);
        }
    }

    public void setItems(List<WalletPartnerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The layout is inflated without a parent, so the RecyclerView supplies the row's layout
     * params when it adds the view.
     */
    public WalletPartnerViewHolder buildViewHolder(@NonNull ViewGroup parent, int viewType){
        View item = LayoutInflater.from(context).
                inflate(R.layout.item_list_accepted_at, null, false);
        return new WalletPartnerViewHolder(item);
    }

    public class WalletPartnerViewHolder extends RecyclerView.ViewHolder {

        private ImageView logoView;
        public WalletPartnerViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_brand_logo_accepted_at_item);

        }
    }
}
