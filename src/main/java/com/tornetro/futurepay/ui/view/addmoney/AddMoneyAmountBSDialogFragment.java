/*
 * Collects a top-up amount for one wallet in a modal bottom sheet and starts the add-money
 * request. Wallet id, name and an optional preset amount come from the fragment arguments, and the
 * preset is shown in the input. A promo code picked in the child promo sheet comes back through
 * onPromoApplied, which stores it and shows it until removePromoCode clears it. Proceed validates
 * the amount, sends a tracking event and hands the wallet, amount and any promo to the view model.
 * The view model's replies arrive through setBusy, showMessage and onPaymentReady, and the last of
 * these navigates to the payment screen.
 */
package com.tornetro.futurepay.ui.view.addmoney;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.state.PayloadStore;
import com.tornetro.futurepay.ui.view.havepromocode.HavePromocodeBSDialogFragment;
import com.tornetro.futurepay.ui.viewmodel.AddMoneyViewModel;
import com.tornetro.futurepay.util.KeyboardInsetHelper;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AddMoneyAmountBSDialogFragment extends BottomSheetDialogFragment implements AddMoneyAmountContract.AmountView, HavePromocodeBSDialogFragment.BottomSheetPromoListener {

    private NavController navController;
    private AddMoneyViewModel viewModel;
    private String walletId;
    private String walletName;
    private TextView promoText;
    private EditText amountInput;
    private ImageView clearPromoIcon;
    private Button proceedButton;
    private ProgressBar progressBar;
    private String amount;

    private int promoEventType;
    private String mobile;
    /**
     * Gates promo use: promoCode and the tag on promoText are read only while this is true.
     */
    private boolean promoApplied;
    private String promoCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            promoEventType = getArguments().getInt("promo_event_type");
            mobile = getArguments().getString("mobile");
            walletId = getArguments().getString("wallet_id");
            walletName = getArguments().getString("wallet_name");
            amount = getArguments().getString("amount");
        }
        navController = NavHostFragment.findNavController(this);
        // The view model is scoped to this fragment, so it is released with the sheet.
        viewModel = ViewModelProviders.of(this).get(AddMoneyViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View view = inflater.inflate(R.layout.fragment_sheet_amount_add_money, container);
        proceedButton = view.findViewById(R.id.btn_proceed);
        progressBar = view.findViewById(R.id.pb_amount_add_money);
        promoText = view.findViewById(R.id.tv_have_promocode);
        amountInput = view.findViewById(R.id.et_amount);
        clearPromoIcon = view.findViewById(R.id.iv_clear_promo);

        // The choice sheet passes an empty string for a custom amount, so the field then stays
        // empty for the user to fill.
        if(amount != null && !TextUtils.isEmpty(amount)) {
            amountInput.setText(amount);
        }

        // All three handlers are method references, so each click reaches the matching private
        // method with the clicked view.
        promoText.setOnClickListener(this::openPromoCodeSheet);
        clearPromoIcon.setOnClickListener(this::removePromoCode);

        proceedButton.setOnClickListener(this :: proceedWithAmount);

        return view;

    }

    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        new KeyboardInsetHelper(getActivity(), view);
        super.onViewCreated(view, savedInstanceState);
        // Make the BottomSheetDialogFragment modal

        if(getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);

            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);              // remove a "title" bar
        }
    }

    /**
     * Rejects bad input before any network work: "abc" fails to parse and shows a toast; "" parses
     * as 0 and asks for a valid amount; "5", "10" and "-3" fail the "> 10" test and ask for more
     * than ten; "25" goes on.
     */
    private void proceedWithAmount(View v) {
        float amountValue;
        String amountString = amountInput.getText().toString().trim();

        try {
            amountValue = amountString.length() != 0 ? Float.parseFloat(amountString) : 0f;
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.enter_valid_amount, Toast.LENGTH_SHORT).show();
            return;
        }

        UiHelper.hideKeyboard(getActivity());

        if(amountString.length() > 0 && amountValue > 10) {

            if(UiHelper.isNetworkConnected(getContext())) {

                // With no promo applied, both promo values go out as empty strings instead of the
                // stale code or amount.
                String promo = promoApplied ? promoCode : "";
                // The tag holds the discount amount stored by onPromoApplied.
                String promoAmount = promoApplied ? promoText.getTag().toString() : "";

                Calendar calendar = Calendar.getInstance();
                // Locale.ENGLISH keeps the digits ASCII whatever the device locale, giving for
                // example "05/03/2024".
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                String dateStr = sdf.format(calendar.getTime());

                PayloadBuilder payloadBuilderInitiate = PayloadStore.getInstance().buildPayload("fp_wallet_add_money_initiated_click");
                payloadBuilderInitiate.putAttrString("fp_format_wallet_name", walletName)
                        .putAttrString("fp_top_up_amount", String.valueOf(amountValue))
                        .putAttrString("fp_date_of_transaction", dateStr)
                        .putAttrString("fp_promo_code", promo);

                MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_wallet_add_money_initiated_click", payloadBuilderInitiate);

                // Passes this fragment, which implements AmountView, so the request's progress,
                // messages and payment details can come back to it.
                viewModel.addMoney(this,
                        walletId,
                        Float.parseFloat(amountInput.getText().toString()),
                        promo,
                        promoAmount);
            } else {
                showToast(getString(R.string.please_turn_on_net));
            }
        } else if(amountValue == 0) {
            showToast(getString(R.string.enter_valid_amount));
        } else {
            showToast(getString(R.string.please_enter_amount_greater_than_ten));
        }
    }

    /**
     * Only hides the promo and resets the caption; promoCode and the tag stay set, but proceed
     * ignores them once promoApplied is false.
     */
    private void removePromoCode(View view) {
        promoApplied = false;
        clearPromoIcon.setVisibility(View.GONE);
        promoText.setText(R.string.have_promo);
    }

    private void openPromoCodeSheet(View v) {
        // A second promo cannot be opened until the current one is cleared with the clear icon.
        if(promoApplied) return;

        HavePromocodeBSDialogFragment  bottomSheet = HavePromocodeBSDialogFragment.newInstance(walletId);
        // Shown with the child fragment manager, so the promo sheet is nested in this one and can
        // report back through the BottomSheetPromoListener callback.
        bottomSheet.show(getChildFragmentManager(), "have_promo");

        MoEngageTracker.trackEvent(getContext(), "fp_wallet_havepromocode_initiated_click",
                new PayloadBuilder()
                        .putAttrString("fp_format_wallet_id", walletId));

    }

    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Colours only the code inside the caption: with a caption "Promo SAVE50 applied", indexOf
     * finds SAVE50 at 6 and the orange span covers 6 to 12.
     */
    @Override public void onPromoApplied(String promoCode, String amount) {
        this.promoCode = promoCode;
        String captionText = getString(R.string.promo_zz_applied, promoCode);
        int promoStart = captionText.indexOf(promoCode);
        int promoEnd = promoStart + promoCode.length();
        Spannable spanRange = new SpannableString(captionText);
        spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.orange)), promoStart, promoEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        promoText.setText(spanRange);
        promoApplied = true;
        clearPromoIcon.setVisibility(View.VISIBLE);
        // The discount amount rides on the view's tag until proceed reads it.
        promoText.setTag(amount);
    }

    @Override
    public void onPaymentReady(String url, String txnRefNo, String rechargeId) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("txnRefNo", txnRefNo);
        bundle.putString("wallet_id", walletId);
        bundle.putString("amount", amountInput.getText().toString());
        bundle.putString("recharge_id", rechargeId);
        navController.navigate(R.id.dst_add_Money_Payment, bundle);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void setBusy(boolean busy) {
        // Disabling proceed while busy stops a second tap from starting another top-up request.
        if(busy) {
            progressBar.setVisibility(View.VISIBLE);
            proceedButton.setEnabled(false);
        } else {
            progressBar.setVisibility(View.GONE);
            proceedButton.setEnabled(true);
        }
    }
}
