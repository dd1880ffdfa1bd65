/*
 * Shows a bottom sheet where the user types a promo code, sends it for validation through
 * PromoCodeApi and reports the outcome. onCreate reads the wallet id from the arguments set by
 * newInstance. onCreateView builds the view and the PromoCodeApi, and tapping apply passes the
 * typed code to the API. The API's response arrives in onResponse, which hands the PromoResponse
 * to handleResponse. On success the attached listener gets the code and coupon id and the sheet
 * closes; on failure the server message is shown, and a wallet analytics event records either
 * outcome when the sheet was opened for a wallet.
 */
package com.tornetro.futurepay.ui.view.havepromocode;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.KeyboardInsetHelper;
import com.tornetro.futurepay.util.MoEngageTracker;

import campaign.validatepromo.ValidatePromoProto.PromoResponse;

/**
 * Bottom sheet that lets the user enter and apply a promo code.
 */
public class HavePromocodeBSDialogFragment extends BottomSheetDialogFragment implements MessageCallback, ResponseListener {
    /**
     * Set in onAttach. It stays null when neither the host context nor a parent fragment
     * implements the interface, and then a successful code only closes the sheet.
     */
    private BottomSheetPromoListener listener;
    /**
     * Holds 1 when a wallet id was passed and 3 otherwise, and stays 0 if the fragment has no
     * arguments. Only 1 triggers tracking in handleResponse.
     */
    private int promoMode;
    private PromoCodeApi promoApi;
    private TextView errorText;
    private ProgressBar progressBar;
    /**
     * The last code sent for validation, kept so handleResponse can pass it to the listener and to
     * the analytics event.
     */
    private String promoCode;
    private String walletId;
    public interface BottomSheetPromoListener {
        void onPromoApplied(String promoCode, String couponId);
    }
    /**
     * Puts the wallet id in the arguments bundle so it survives fragment re-creation; onCreate
     * reads it back to choose the mode.
     */
    public static HavePromocodeBSDialogFragment newInstance(String walletId) {
        Bundle args = new Bundle();
        args.putString("wallet_id", walletId);
        HavePromocodeBSDialogFragment fragment = new HavePromocodeBSDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty input shows a prompt in the error text and sends nothing. Otherwise the code is stored
     * before validation starts, because the result comes back later through onResponse and
     * handleResponse reads the code from this field.
     */
    private void applyPromoCode(EditText promoText, View view) {
        String promoCode = promoText.getText().toString();
        if (TextUtils.isEmpty(promoCode)) {
            errorText.setText(R.string.enter_promo_code);
        } else {
            this.promoCode = promoCode;
            promoApi.validatePromoCode("YOUR_DEVELOPER_KEY", promoCode);
        }
    }

    /**
     * Success notifies the listener and dismisses, while failure keeps the sheet open with the
     * server message. For example, walletId "w1" gives promoMode 1, so a rejected code "SAVE10"
     * still sends the wallet event with fp_response "Failure" and fp_promo_code "SAVE10".
     */
    public void handleResponse(PromoResponse response) {
        String responseStatus = "Success";
        if (response.getSuccess()) {
            if (listener != null && this.promoCode != null) {
                listener.onPromoApplied(this.promoCode, response.getCouponId());
            }
            dismiss();
        } else {
            responseStatus = "Failure";
            showMessage(response.getMessage());
        }

        // Mode 1: opened from a wallet
        if (promoMode == 1
                && walletId != null) {
            MoEngageTracker.trackEvent(getContext(),
                    "fp_wallet_promocode_applied_click",
                    new PayloadBuilder()
                            .putAttrString("fp_format_wallet_id", walletId)
                            .putAttrString("fp_response", responseStatus)
                            .putAttrString("fp_promo_code", promoCode));
        }
    }

    @Override
    public void showMessage(String message) {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(message);
    }

    /**
     * Shows the progress bar while a request runs and sets it to GONE afterwards, so it takes no
     * layout space; the error text is disabled meanwhile.
     */
    @Override
    public void setBusy(boolean busy) {
        if (busy) {
            errorText.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            errorText.setEnabled(true);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The parent fragment check runs second, so when both the activity and a parent fragment
     * implement the listener, the parent fragment wins.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BottomSheetPromoListener) {
            this.listener = (BottomSheetPromoListener) context;
        }

        if (getParentFragment() != null && getParentFragment() instanceof BottomSheetPromoListener) {
            this.listener = (BottomSheetPromoListener) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            walletId = getArguments().getString("wallet_id");
            // A null wallet id means the sheet was not opened from a wallet.
            promoMode = walletId != null ? 1 : 3;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Changes the host activity's window, not the sheet's dialog window, so that layout pans
        // rather than resizes when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        View view = inflater.inflate(R.layout.fragment_sheet_have_promocode, container);
        Button applyButton = (Button) view.findViewById(R.id.btn_apply);
        errorText = (TextView) view.findViewById(R.id.tv_err_msg);
        EditText promoText = (EditText) view.findViewById(R.id.et_promocode);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_dialog_have_promocode);

        // Each view creation makes a new API instance. The event type passed is fixed at 1
        // whatever promoMode holds, and this fragment serves as both the message callback and the
        // response listener.
        promoApi = new PromoCodeApi(CustomerPrefs.getMobile(getContext()),
                1,
                this, this);
        applyButton.setOnClickListener(v -> applyPromoCode(promoText, v));
        return view;
    }

    @Override
    public void onResponse(Object response) {
        // The cast expects the API to deliver a PromoResponse; any other object throws
        // ClassCastException.
        handleResponse((PromoResponse) response);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        new KeyboardInsetHelper(getActivity(), view);
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            // Touches outside the sheet do not cancel it.
            getDialog().setCanceledOnTouchOutside(false);
            //noinspection ConstantConditions
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }
}
