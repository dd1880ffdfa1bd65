/*
 * Shows a shop widget's offers as image tiles. updateItems supplies the offers together with a
 * shop id and a widget position; the shop id goes into each image URL, and the position is passed
 * back on click. Each bind cancels the holder's previous image request, clears its background and
 * loads a bitmap that is set as the ImageView background. Taps call the OnShopClickListener with
 * the offer, the widget position and the offer's own position.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.ShopSubWidget;

import java.util.List;

public class ShopOffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    public List<ShopSubWidget> items;
    private ShopWidgetAdapter.OnShopClickListener shopListener;
    /**
     * This stays 0 until updateItems is called, so URLs built before then use shop id 0.
     */
    private int shopId;
    /**
     * The parent widget position is only echoed back to the listener.
     */
    private int widgetPosition;

    public ShopOffersAdapter(List<ShopSubWidget> offers, Context context) {
        this.items = offers;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shop_offers, parent, false);
        return new ShopOfferViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ShopSubWidget item = items.get(position);
        ShopOfferViewHolder offerHolder = (ShopOfferViewHolder) holder;
        // Clearing the target left by the last bind cancels any load still in flight, so a late
        // image for the previously bound offer cannot land on this recycled row.
        Glide.with(context).clear(offerHolder.imageTarget);
        // The old background is removed so the previous offer's image is not shown while the new
        // one loads.
        offerHolder.offerImage.setBackground(null);
        offerHolder.imageTarget = Glide.with(context).asBitmap().load(context.getString(
                R.string.shop_widget_link_zz_zz,
                String.valueOf(shopId),
                String.valueOf(item.subWidgetId),
                item.imageLink))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ((ShopOfferViewHolder) holder).offerImage.setBackground(new BitmapDrawable(context.getResources(), resource));
                    }
                });
    }

    public void setShopListener(ShopWidgetAdapter.OnShopClickListener shopListener) {
        this.shopListener = shopListener;
    }

    public void updateItems(List<ShopSubWidget> items, int shopId, int widgetPosition){
        this.items = items;
        this.shopId = shopId;
        this.widgetPosition = widgetPosition;
        notifyDataSetChanged();
    }

    class ShopOfferViewHolder extends RecyclerView.ViewHolder{

        private final ImageView offerImage;
        private SimpleTarget<Bitmap> imageTarget;

        ShopOfferViewHolder(View itemView) {
            super(itemView);
            offerImage = itemView.findViewById(R.id.iv_shop_offer_item_shop_offer);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view){
            // With no listener set, taps do nothing.
            if(shopListener != null){
                shopListener.onShopClick(items.get(getAdapterPosition()), widgetPosition, getAdapterPosition());
            }
        }
    }
}
