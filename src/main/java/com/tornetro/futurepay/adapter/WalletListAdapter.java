/*
 * Shows wallets as rows with a brand logo and a formatted minimum-amount balance, and lets the
 * list be reordered. matches moves one wallet from one position to another in the backing list and
 * notifies the RecyclerView of the move. joinedWalletIds reports the current order as a
 * comma-separated string of each entry's getText value. The list is typed as TextProvider, but
 * binding casts each entry to WalletItem, so every entry must be one.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.IntPairMatcher;
import com.tornetro.futurepay.callback.TextProvider;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.util.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WalletListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IntPairMatcher {

    private Context context;
    /**
     * Its order is the display order; matches rearranges it in place, so the list must support
     * set.
     */
    private List<TextProvider> wallets;

    public WalletListAdapter(Context context, List<TextProvider> wallets) {
        this.wallets = wallets;
        this.context = context;
    }

    private Iterable getWalletIds() {
        // Collects getText of each wallet in list order; for wallets whose texts are A, B and C,
        // joinedWalletIds returns "A,B,C".
        List ids = new ArrayList();
        for(TextProvider item : wallets) {
            ids.add(item.getText());
        }
        return ids;
    }

    @Override
    public int getItemCount() {
        return wallets.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_wallet, parent, false);
        return new WalletListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        WalletListViewHolder holder = (WalletListViewHolder) viewHolder;
        // The cast throws unless this entry is a WalletItem.
        WalletItem item = (WalletItem) wallets.get(position);

        // Logo URL is wallet_logo_zz formatted with the wallet code; the balance shows the item's
        // minimum amount.
        String brandLogoUrl = context.getString(R.string.wallet_logo_zz, item.getWalletCode());
        holder.totalBalanceText.setText(context.getString(R.string.rupees_zz, UiHelper.formatAmount((double) item.getMinAmount())));

        Glide.with(context).load(brandLogoUrl)
                .apply(new RequestOptions().placeholder(R.drawable.fp_placeholder))
                .into(holder.brandLogo);
    }

    public void setWallets(List<TextProvider> wallets) {
        this.wallets = wallets;
        // Must be non-null; a full rebind follows.
        notifyDataSetChanged();
    }

    public String joinedWalletIds() {
        return TextUtils.join(",", getWalletIds());
    }

    @Override
    public boolean matches(int fromPosition, final int toPosition) {
        // Move the wallet to its new position by swapping neighbours
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(wallets, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(wallets, i, i - 1);
            }
        }

        // Animates a single move matching the list change above; the method always returns true.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    class WalletListViewHolder extends RecyclerView.ViewHolder {

        private final TextView totalBalanceText;
        private final ImageView brandLogo;
        private final ImageView actionIcon;
        private final LinearLayout totalBalanceLayout;
        private final ImageView linkIcon;

        WalletListViewHolder(View itemView) {
            super(itemView);
            totalBalanceText = (TextView) itemView.findViewById(R.id.tv_total_balance_wallet_list_item);
            brandLogo = (ImageView) itemView.findViewById(R.id.iv_brand_logo_wallet_list_item);
            actionIcon = (ImageView) itemView.findViewById(R.id.iv_wallet_action_wallet_list_item);
            totalBalanceLayout = (LinearLayout) itemView.findViewById(R.id.ll_total_balance_wallet_list_item);
            linkIcon = (ImageView) itemView.findViewById(R.id.iv_link_item_list_wallet);


        }
    }
}
