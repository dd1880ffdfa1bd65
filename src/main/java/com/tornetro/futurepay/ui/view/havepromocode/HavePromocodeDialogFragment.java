/*
 * Presents a modal dialog for entering a promo code, validating it through PromoCodeApi and
 * reporting the result, with analytics for signup and wallet flows. onCreate reads the event type,
 * mobile number and wallet id from the arguments, and onCreateView then builds the API with the
 * mobile and event type and wires the apply, cancel and close buttons. Apply sends the typed code
 * to the API. Its response comes back through onResponse into handleResponse, which notifies the
 * attached listener and closes on success or shows the server message on failure. Cancel and close
 * log an event for the current flow and dismiss.
 */
package com.tornetro.futurepay.ui.view.havepromocode;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.util.MoEngageTracker;

import campaign.validatepromo.ValidatePromoProto.PromoResponse;

/**
 * Modal dialog that lets the user enter and apply a promo code.
 */
public class HavePromocodeDialogFragment extends DialogFragment implements MessageCallback, ResponseListener {
    private PromoApplyListener listener;
    /**
     * The tracking branches treat 3 as the signup flow and 1 as the wallet flow. Any other value
     * sends no events but is still passed to PromoCodeApi.
     */
    private int promoEventType;
    private PromoCodeApi promoApi;
    /**
     * Comes from the arguments and is passed to PromoCodeApi, which sends it along with the
     * submitted code.
     */
    private String mobile;
    private TextView errorText;
    private String promoCode;
    /**
     * Read from the "wallet_id" argument in onCreate; the wallet events in handleResponse fire
     * only when it is non-null.
     */
    private String walletId;
    private ProgressBar progressBar;

    public interface PromoApplyListener {
        void onPromoApplied(String promoCode, String couponId);
    }

    /**
     * Only the event type and mobile go into the bundle, and a re-created dialog gets them back in
     * onCreate.
     */
    public static HavePromocodeDialogFragment newInstance(String mobile, int promoEventType) {
        Bundle args = new Bundle();
        args.putInt("promo_event_type", promoEventType);
        args.putString("mobile", mobile);
        HavePromocodeDialogFragment fragment = new HavePromocodeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty input sets a prompt and stops. In the signup flow the click is logged with the raw
     * code before validation, so that event fires whether or not the code turns out valid. The
     * code is then stored for handleResponse and sent to the API.
     */
    private void applyPromoCode(EditText promoText, View view) {
        String promoCode = promoText.getText().toString();
        if (TextUtils.isEmpty(promoCode)) {
            errorText.setText(R.string.enter_promo_code);
        } else {
            // Event type 3: signup flow
            if (promoEventType == 3) {
                MoEngageTracker.trackEvent(getContext(),
                        "fp_signup_promocode_applied_click",
                        new PayloadBuilder().putAttrString("fp_promo_code", promoCode));
            }
            this.promoCode = promoCode;
            promoApi.validatePromoCode("YOUR_DEVELOPER_KEY", promoCode);
        }
    }

    /**
     * Unlike the signup event, the wallet event is logged here, after the server answers, so it
     * can carry the outcome. With type 1 and wallet id "w1", a rejected code gives fp_response
     * "Failure" and the dialog stays open showing the message.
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

        // Event type 1: wallet flow
        if (promoEventType == 1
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
     * Toggles the progress bar between VISIBLE and GONE and disables the error text while busy.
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
     * This is checked second, so a parent fragment that implements PromoApplyListener replaces an
     * implementing activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PromoApplyListener) {
            this.listener = (PromoApplyListener) context;
        }

        if (getParentFragment() != null && getParentFragment() instanceof PromoApplyListener) {
            this.listener = (PromoApplyListener) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, which matches neither tracked flow.
            promoEventType = getArguments().getInt("promo_event_type");
            mobile = getArguments().getString("mobile");
            walletId = getArguments().getString("wallet_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_have_promocode, container);
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel_dialog_have_promocode);
        Button applyButton = (Button) view.findViewById(R.id.btn_apply_dialog_have_promocode);
        ImageButton closeButton = (ImageButton) view.findViewById(R.id.ibtn_close_dialog_have_promocode);
        errorText = (TextView) view.findViewById(R.id.tv_err_msg_dialog_have_promocode);
        EditText promoText = (EditText) view.findViewById(R.id.et_promocode_dialog_have_promocode);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_dialog_have_promocode);

        // Built after onCreate has filled mobile and promoEventType, so the API receives the
        // values from the arguments.
        promoApi = new PromoCodeApi(mobile, promoEventType, this, this);

        applyButton.setOnClickListener(v -> applyPromoCode(promoText, v));

        // One listener serves both buttons, and onButtonClicked tells them apart by object
        // identity.
        View.OnClickListener closeOrCancelClickListener = v -> onButtonClicked(cancelButton, closeButton, v);
        cancelButton.setOnClickListener(closeOrCancelClickListener);
        closeButton.setOnClickListener(closeOrCancelClickListener);
        return view;
    }

    /**
     * Picks the event name from the button tapped and the flow. For example, type 1 with the close
     * button logs fp_wallet_promocode_closed_click with the wallet id. Types other than 1 and 3
     * log nothing, and every path ends in dismiss.
     */
    private void onButtonClicked(Button cancelButton, ImageButton closeButton, View v) {
        if (v == cancelButton) {
            if (promoEventType == 3) {
                MoEngageTracker.trackEvent(getContext(),
                        "fp_signup_promocode_cancelled_click");
            } else if (promoEventType == 1) {
                MoEngageTracker.trackEvent(getContext(), "fp_wallet_promocode_canceled_click",
                        new PayloadBuilder().putAttrString("fp_format_wallet_id", walletId));
            }
        } else if (v == closeButton) {
            if (promoEventType == 3) {
                MoEngageTracker.trackEvent(getContext(),
                        "fp_signup_promocode_closed_click");
            } else if (promoEventType == 1) {
                MoEngageTracker.trackEvent(getContext(), "fp_wallet_promocode_closed_click",
                        new PayloadBuilder().putAttrString("fp_format_wallet_id", walletId));
            }
        }
        dismiss();
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the API delivers a PromoResponse; anything else throws
        // ClassCastException.
        handleResponse((PromoResponse) response);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            // Outside touches do not cancel the dialog.
            getDialog().setCanceledOnTouchOutside(false);
            //noinspection ConstantConditions
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }
}
