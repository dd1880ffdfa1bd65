/*
 * Backs a spinner whose rows show a wallet's logo and the display name that WalletItem.nameForCode
 * gives for its code. The entries are wallet codes held as strings. They are set from an array or
 * from a list of wallets, or extended by one fixed code through setLoanDetail, and getItem returns
 * the code. getView reuses recycled rows through a holder kept in the row's tag.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.KhaataLoanDetailItem;
import com.tornetro.futurepay.dto.WalletItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WalletSpinnerAdapter extends BaseAdapter {

    private final Context context;
    private List<String> names;

    public WalletSpinnerAdapter(Context context, String[] names) {
        this.context = context;
        // Arrays.asList gives a fixed-size list backed by the array, so adding to it would throw;
        // this is why setLoanDetail copies the list first.
        this.names = Arrays.asList(names);
    }

    /** The given wallets' codes, in their order (the add-money and history screens' wallets). */
    public WalletSpinnerAdapter(Context context, List<WalletItem> wallets) {
        this.context = context;
        setWallets(wallets);
    }

    /** Adds the Khaata loan's row after the wallets, under the Khaata wallet's code 09. */
    public void setLoanDetail(KhaataLoanDetailItem loanDetail) {
        // The copy is needed because names may be the fixed-size list from the array constructor;
        // each call appends one more entry.
        names = new ArrayList<>(names);
        names.add("09");
        notifyDataSetChanged();
    }

    /** Shows the wallets' codes, in the list's order. */
    public void setWallets(List<WalletItem> wallets) {
        // Replaces every earlier entry, including any added by setLoanDetail.
        names = new java.util.ArrayList<>();
        for (WalletItem wallet : wallets) {
            names.add(wallet.getWalletCode());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String name = names.get(position);
        WalletSpinnerViewHolder viewHolder;

        // Views are inflated and looked up only for a fresh row; a recycled row gets its holder
        // back from the default tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner_sub_wallet_old, parent, false);
            viewHolder = new WalletSpinnerViewHolder();
            viewHolder.logoView = (ImageView) convertView.findViewById(R.id.iv_wallet_img_sub_wallet_spinneer_item);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name_sub_wallet_spinneer_item);
            convertView.setTag(viewHolder);
            // Stored under a resource key so it does not overwrite the holder kept in the default
            // tag.
            convertView.setTag(R.string.key_wallet_id, names.get(position));
        } else {
            viewHolder = (WalletSpinnerViewHolder) convertView.getTag();
        }

        // Name and logo are set on every call, so a recycled row shows this position's code.
        viewHolder.nameText.setText(WalletItem.nameForCode(name));
        Glide.with(context).load(context.getString(R.string.wallet_logo_zz, name)).apply(new RequestOptions().placeholder(R.drawable.fp_placeholder)).into(viewHolder.logoView);

        return convertView;
    }

    /**
     * Plain holder for the row's two views, kept in the row's default tag.
     */
    public static final class WalletSpinnerViewHolder {
        ImageView logoView;
        TextView nameText;
    }
}
