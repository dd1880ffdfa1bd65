/*
 * Lists linked wallets with a logo, a number and, for loyalty wallets, a delink button. A tap on a
 * row hands the view, tagged with its item, to onDelink, while the delink button goes straight to
 * onDelinkConfirmed. filterByNumber writes a number onto each wallet whose code passes
 * WalletItem.isBbpcCode and remembers it, so setWallets writes the same number onto later lists.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.LinkedWalletItem;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.ArrayList;
import java.util.List;

public class LinkedWalletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<LinkedWalletItem> wallets;
    private WalletActionListener listener;
    /**
     * filterApplied and filterNumber are set by filterByNumber and read by setWallets to repeat
     * the number update.
     */
    private boolean filterApplied = false, isReadOnly = false;
    private String filterNumber;

    public LinkedWalletAdapter(Context context, List<LinkedWalletItem> wallets) {
        this.wallets = wallets;
        this.context = context;
    }

    /**
     * The listener is called with no null check, so it must be set before any delink button can be
     * pressed.
     */
    private void onDelinkClicked(LinkedWalletItem item, View view) {
        listener.onDelinkConfirmed(item);
    }

    /**
     * Writes the number onto matching items in place and returns a new list holding the same items
     * in the same order; no item is removed.
     */
    private List<LinkedWalletItem> applyNumber(String number) {
        List<LinkedWalletItem> finalList = new ArrayList<>();
        int size = wallets.size();

        for (int i = 0; i < size; i++) {
            LinkedWalletItem item = wallets.get(i);

            if (WalletItem.isBbpcCode(item.getWalletCode())) {
                item.setNumber(number);
            }

            finalList.add(item);
        }

        return finalList;
    }

    @Override
    public int getItemCount() {
        return wallets.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_linked_wallet, parent, false);
        return new WalletHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WalletHolder walletHolder = (WalletHolder) holder;
        final LinkedWalletItem item = wallets.get(position);

        // A wallet with no number shows the mobile number stored in CustomerPrefs.
        String walletNumber = item.getNumber() == null ? CustomerPrefs.getMobile(context) : item.getNumber();

        walletHolder.numberText.setText(walletNumber);

        // Only wallets of type "loyalty", in any case, get a delink button; GONE removes its space
        // for the others.
        if (item.getWalletType().equalsIgnoreCase("loyalty")) {
            walletHolder.delinkButton.setVisibility(View.VISIBLE);
        } else {
            walletHolder.delinkButton.setVisibility(View.GONE);
        }

        String url = context.getString(R.string.wallet_logo_zz, item.getWalletCode());
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(R.drawable.fp_placeholder))
                .into(walletHolder.logoImage);

        // Set on each bind, so the handler captures the item now shown in this recycled row.
        walletHolder.delinkButton.setOnClickListener((view) -> {
            onDelinkClicked(item, view);
        });
    }

    public void setListener(WalletActionListener walletActionListener) {
        this.listener = walletActionListener;
    }

    public void filterByNumber(String number) {
        filterApplied = true;
        filterNumber = number;
        wallets = applyNumber(number);
        notifyDataSetChanged();
    }

    public interface WalletActionListener {
        void onDelink(View view, LinkedWalletItem item);

        void onDelinkConfirmed(LinkedWalletItem item);
    }

    class WalletHolder extends RecyclerView.ViewHolder {

        private final TextView numberText;
        private final ImageView logoImage;
        private final ImageButton delinkButton;

        WalletHolder(View view) {
            super(view);
            numberText = (TextView) view.findViewById(R.id.tv_mobile_or_card_no_wallet_simple_list_item);
            logoImage = (ImageView) view.findViewById(R.id.iv_wallet_logo_wallet_simple_list_item);
            delinkButton = (ImageButton) view.findViewById(R.id.btn_delink_wallet_simple_list_item);

            view.setOnClickListener(WalletHolder.this::onItemDelink);
        }

        private void onItemDelink(View view) {
            int position = getAdapterPosition();
            // NO_POSITION is skipped, so taps on a row being removed or not yet laid out are
            // ignored.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                // Tagging the view with the item lets the receiver read the wallet back from the
                // view alone.
                view.setTag(wallets.get(position));
                listener.onDelink(view, wallets.get(position));
            }
        }
    }

    /**
     * Replaces the list and, if a number was applied before, writes it onto the new items before
     * rebinding.
     */
    public void setWallets(List<LinkedWalletItem> linkedWalletItems) {

        wallets = linkedWalletItems;
        // Items are updated in place, so the returned copy is not needed
        if (filterApplied) {
            applyNumber(filterNumber);
        }

        notifyDataSetChanged();
    }
}
