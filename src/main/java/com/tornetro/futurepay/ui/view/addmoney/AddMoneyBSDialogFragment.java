/*
 * Opens the add-money flow for one wallet with three preset amounts and a custom option. Wallet id
 * and name come from the arguments, and the heading shows the wallet name in its own colour. Any
 * choice navigates to the amount sheet with the wallet id, name and chosen amount as a string. The
 * custom option sends an empty amount, so that sheet opens with a blank field.
 */
package com.tornetro.futurepay.ui.view.addmoney;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tornetro.futurepay.R;

public class AddMoneyBSDialogFragment extends BottomSheetDialogFragment {

    private TextView add500Text;
    private TextView add1000Text;
    private TextView add1500Text;
    private TextView customAmountText;
    private TextView addingMoneyToText;

    private NavController navController;
    private String walletId;
    private String walletName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            walletId = getArguments().getString("wallet_id");
            walletName = getArguments().getString("wallet_name");
        }
        // The nav controller is looked up once here and reused for every amount choice.
        navController = NavHostFragment.findNavController(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view itself.
        return inflater.inflate(R.layout.fragment_sheet_add_money, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        add500Text = view.findViewById(R.id.tv_add_500);
        add1000Text = view.findViewById(R.id.tv_add_1000);
        add1500Text = view.findViewById(R.id.tv_add_1500);
        customAmountText = view.findViewById(R.id.tv_custom_amount);
        addingMoneyToText = view.findViewById(R.id.tv_adding_money_to);

        // One listener serves all four options; onAmountSelected tells them apart by view id.
        View.OnClickListener amountSelectedListener = this :: onAmountSelected;
        String addingMoneyToWalletName = getString(R.string.adding_money_to_zz, walletName);
        Spannable spanRange = new SpannableString(addingMoneyToWalletName);
        // The span covers the first occurrence of the name: for a caption "Adding money to
        // Savings" with name "Savings", it spans 16 to 23.
        spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.add_money_wallet_name)),
                addingMoneyToWalletName.indexOf(walletName),
                addingMoneyToWalletName.indexOf(walletName) + walletName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        addingMoneyToText.setText(spanRange);

        add500Text.setOnClickListener(amountSelectedListener);
        add1000Text.setOnClickListener(amountSelectedListener);
        add1500Text.setOnClickListener(amountSelectedListener);
        customAmountText.setOnClickListener(amountSelectedListener);
    }

    private void onAmountSelected(View view) {
        // The custom-amount view matches no branch, so it keeps this empty string.
        String amount = "";
        if(view.getId() == R.id.tv_add_500) {
            amount = "500";

        } else if(view.getId() == R.id.tv_add_1000) {
            amount = "1000";

        } else if(view.getId() == R.id.tv_add_1500) {
            amount = "1500";
        }

        Bundle bundle = new Bundle();
        bundle.putString("wallet_id", walletId);
        bundle.putString("wallet_name", walletName);
        bundle.putString("amount", amount);

        // Each tap opens the amount sheet with a fresh bundle of the wallet id, name and amount.
        navController.navigate(R.id.dst_add_money_amount_sheet_fragment, bundle);
    }
}
