/*
 * Shows menu entries from MenuItem2 rows, each with an icon loaded by Glide, a title, an optional
 * tag label and an optional subtitle. setItems replaces the list and, unless skipFilter is true,
 * passes it through removeBazaarOrders, which drops the bazaar orders entry and triggers the
 * rebind itself. Row clicks go to the HamburgerItemListener with the entry at the holder's current
 * position in the current list, so setItemListener must be called before rows can be tapped.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.db.entity.MenuItem2;

import java.util.ArrayList;
import java.util.List;

public class HamburgerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When this is true, setItems keeps every entry and just rebinds.
     */
    private boolean skipFilter;
    private final Context context;
    private HamburgerItemListener listener;
    private List<MenuItem2> menuItems;

    public HamburgerAdapter(List<MenuItem2> menuItems, Context context) {
        this.menuItems = menuItems;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return menuItems != null ? menuItems.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.bottom_sheet_ham_list_item, parent, false);
        return new HamburgerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuItem2 item = menuItems.get(position);
        HamburgerViewHolder viewHolder = (HamburgerViewHolder) holder;

        // The icon URL is built from a string resource template with the item id and icon value.
        Glide.with(context).load(
                context.getString(R.string.hamburger_menu_link_zz_zz, String.valueOf(item.id), String.valueOf(item.icon))
        ).into(viewHolder.iconView);

        viewHolder.titleText.setText(item.name);

        // TextUtils.isEmpty treats null as empty, so a missing tag or subscript hides its view
        // with GONE.
        if(TextUtils.isEmpty(item.tag)){
            viewHolder.newLabel.setVisibility(View.GONE);
        } else {
            viewHolder.newLabel.setVisibility(View.VISIBLE);
            viewHolder.newLabel.setText(item.tag);
        }
        if(TextUtils.isEmpty(item.subscript)){
            viewHolder.subtitleText.setVisibility(View.GONE);
        } else {
            viewHolder.subtitleText.setText(item.subscript);
            viewHolder.subtitleText.setVisibility(View.VISIBLE);
        }
    }

    public void setItemListener(HamburgerItemListener listener) {
        this.listener = listener;
    }

    public void setItems(List<MenuItem2> menuItems) {
        this.menuItems = menuItems;
        // Both branches end in notifyDataSetChanged; on this one it happens inside
        // removeBazaarOrders.
        if (!skipFilter) {
            removeBazaarOrders();
        } else {
            notifyDataSetChanged();
        }
    }

    public void removeBazaarOrders() {
        // Removal works on a copy, so the caller's list is left unchanged; for example, [a,
        // orders, c] checked from index 2 down removes index 1 and leaves [a, c].
        List<MenuItem2> newList = new ArrayList<>(menuItems);
        // Walk backwards so earlier removals do not shift the indices still to be checked
        for (int i = menuItems.size() - 1; i >= 0; i--) {
            MenuItem2 item = menuItems.get(i);
            // Both the type and the redirect target are compared ignoring case.
            if (item.type.equalsIgnoreCase("sdk") && item.redirectTo.equalsIgnoreCase("FUTUREBAZAARORDERS")) {
                newList.remove(i);
            }
        }
        this.menuItems = newList;
        notifyDataSetChanged();
    }

    public interface HamburgerItemListener {
        void onItemClick(MenuItem2 item, int position);
    }

    private class HamburgerViewHolder extends RecyclerView.ViewHolder {

        final TextView titleText;
        final TextView newLabel;
        final TextView subtitleText;
        final ImageView iconView;
        final ViewGroup rootLayout;

        HamburgerViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title_bottom_sheet_ham_list_item);
            newLabel = itemView.findViewById(R.id.tv_lbl_new_bottom_sheet_ham_list_item);
            subtitleText = itemView.findViewById(R.id.tv_sub_title_bottom_sheet_ham_list_item);
            iconView = itemView.findViewById(R.id.iv_icon_bottom_sheet_ham_list_item);
            rootLayout = itemView.findViewById(R.id.ll_root_bottom_sheet_ham_list_item);
            rootLayout.setOnClickListener(this::onItemClick);
       }

        private void onItemClick(View v){
            // A row with no adapter position, such as one being removed, ignores the click.
            if(getAdapterPosition() != RecyclerView.NO_POSITION){
                listener.onItemClick(menuItems.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }
}
