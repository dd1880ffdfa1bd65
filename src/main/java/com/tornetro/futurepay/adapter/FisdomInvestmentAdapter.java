/*
 * Lists investment holdings, one row per item with its name and a balance. Creation and binding go
 * through inflateHolder and bindHolder, which always produce and expect FisdomHolder.
 * setInvestments swaps in a new list and rebinds every row.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.FisdomInvestment;
import com.tornetro.futurepay.util.UiHelper;

import java.util.List;

public class FisdomInvestmentAdapter extends RecyclerView.Adapter {

    private final Context context;
    private List<FisdomInvestment> investments;

    public FisdomInvestmentAdapter(List<FisdomInvestment> investments, Context context) {
        this.investments = investments;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return investments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateHolder only creates FisdomHolder instances.
        bindHolder((FisdomHolder) holder, position);
    }

    public void bindHolder(FisdomHolder fisdomHolder, int position) {
        FisdomInvestment investment = investments.get(position);

        fisdomHolder.typeText.setText(investment.getName());

        String balance;

        // A holding named "Gold", in any case, shows its raw amount through the grams string.
        // Every other holding is formatted by UiHelper.formatAmount and shown through the rupees
        // string.
        if (!investment.getName().equalsIgnoreCase("Gold"))
            balance = context.getString(R.string.rupees_zz, UiHelper.formatAmount(investment.getAmount()));
        else
            balance = context.getString(R.string.gm_ff, investment.getAmount());

        fisdomHolder.amountText.setText(balance);
    }

    public void setInvestments(List<FisdomInvestment> transactions) {
        this.investments = transactions;
        notifyDataSetChanged();
    }

    /**
     * viewType is ignored, so every row uses the same investment layout.
     */
    public FisdomHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_investment_fisdom, parent, false);
        return new FisdomHolder(view);
    }

    class FisdomHolder extends RecyclerView.ViewHolder {

        private final TextView amountText;
        private final TextView typeText;

        FisdomHolder(View view) {
            super(view);
            typeText = (TextView) view.findViewById(R.id.tv_investment_type_item_investment_fisdom);
            amountText = (TextView) view.findViewById(R.id.tv_investment_amount_item_investment_fisdom);
        }
    }
}
