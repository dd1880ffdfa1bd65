/*
 * Renders the sub-items of one shop widget as brand tiles or category tiles inside a nested
 * RecyclerView created by ShopWidgetAdapter. Each instance has one view type, fixed at
 * construction, which picks the layout for every row. updateItems supplies the items together with
 * the section id used in image URLs and the parent row index reported on clicks. Both holder kinds
 * load an image through Glide from a URL built from a string resource and show the sub-item's
 * name. A click passes the item, the parent index and the item position to the shop listener.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.ShopSubWidget;

import java.util.List;

public class ShopSubWidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ShopSubWidget> items;
    private final Context context;
    /**
     * Fixed for the adapter's life; getItemViewType returns it for every position, so all rows
     * share one layout.
     */
    private final int viewType;
    private ShopWidgetAdapter.OnShopClickListener listener;
    /**
     * Both are set only by updateItems; until then they are 0, and that 0 goes into image URLs and
     * click callbacks.
     */
    private int sectionId;
    private int parentIndex;

    ShopSubWidgetAdapter(List<ShopSubWidget> items, Context context, int viewType) {
        this.items = items;
        this.context = context;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                             int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Type 4 is the brand layout; every other value, including 2 and 3, uses the category
        // layout.
        if (viewType == 4) {
            view = LayoutInflater.from(context).inflate(R.layout.item_shop_by_brand, parent, false);
            holder = new BrandViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_shop_by_category, parent, false);
            holder = new CategoryViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
            int position) {
        ShopSubWidget subWidget = items.get(position);
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            // The image URL is the shop_widget_link_zz_zz format filled with the section id, the
            // sub-item id and its image link, in that order.
            Glide.with(context)
                    .load(context.getString(R.string.shop_widget_link_zz_zz, String.valueOf(sectionId), String.valueOf(subWidget.subWidgetId), subWidget.imageLink))
                    .into(viewHolder.logoView);
            viewHolder.labelView.setText(subWidget.subWidgetName);
        } else if (holder instanceof BrandViewHolder) {
            BrandViewHolder viewHolder = (BrandViewHolder) holder;
            Glide.with(context)
                    .load(context.getString(R.string.shop_widget_link_zz_zz, String.valueOf(sectionId), String.valueOf(subWidget.subWidgetId), subWidget.imageLink))
                    .into(viewHolder.logoView);
            viewHolder.labelView.setText(subWidget.subWidgetName);
        }
    }

    void setListener(ShopWidgetAdapter.OnShopClickListener listener) {
        this.listener = listener;
    }

    public void updateItems(List<ShopSubWidget> items, int sectionId, int parentIndex) {
        this.items = items;
        this.sectionId = sectionId;
        this.parentIndex = parentIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final ImageView logoView;
        private final TextView labelView;

        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_brand_item_shop_by_brand);
            labelView = itemView.findViewById(R.id.tv_label);
            // Unit 2 is scaled pixels: rows of type 2 get 14sp labels and other category rows get
            // 12sp.
            labelView.setTextSize(2, viewType == 2 ? 14 : 12);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // NO_POSITION means the row is being removed or not yet laid out, so the click is
            // dropped instead of indexing the list.
            int position = getAdapterPosition();
            if (listener == null || position == RecyclerView.NO_POSITION) return;
            // Sends the parent index from the last updateItems, so the listener can tell which
            // widget row the tile belongs to.
            listener.onShopClick(items.get(position), parentIndex, position);
        }
    }

    /**
     * Looks up the same view ids as CategoryViewHolder but keeps the label size from the layout.
     */
    class BrandViewHolder extends RecyclerView.ViewHolder {

        private final ImageView logoView;
        private final TextView labelView;

        BrandViewHolder(@NonNull View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_brand_item_shop_by_brand);
            labelView = itemView.findViewById(R.id.tv_label);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            int position = getAdapterPosition();
            if (listener == null || position == RecyclerView.NO_POSITION) return;
            listener.onShopClick(items.get(position), parentIndex, position);
        }
    }
}
