package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.dto.ShopSubWidget;

import java.util.List;

/**
 * The shop's carousel pages: the sub-widgets of one widget, each shown as a category tile.
 */
class CarouselAdapter extends ShopSubWidgetAdapter {

    CarouselAdapter(List<ShopSubWidget> items, Context context) {
        super(items, context, 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // ViewPager2 takes only pages that fill it.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return holder;
    }
}
