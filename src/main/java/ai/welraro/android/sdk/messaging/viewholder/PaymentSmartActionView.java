/*
 * Renders a payment call-to-action inside a chat message. After inflation the label view is looked
 * up once. setMessage then fills it with a pay label for the action's amount and, depending on
 * paid and expired state, replaces the label, enables or disables the view and sets its
 * background. amount and expired keep the values from the last setMessage call, and getCtaText
 * returns whatever label text is currently shown.
 */
package ai.welraro.android.sdk.messaging.viewholder;

import ai.welraro.android.sdk.DrawableRes;
import ai.welraro.android.sdk.WelraroCache;
import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.data.api.model.payment.PaymentSmartAction;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.internal.WelraroUtils;
import ai.welraro.android.sdk.internal.UIUtils;
import ai.welraro.android.sdk.widget.WelraroTextView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

@Keep
public class PaymentSmartActionView extends FrameLayout {

    /**
     * Assigned only in onFinishInflate, so setMessage and getCtaText need the view to have been
     * inflated from a layout containing smart_action_text.
     */
    WelraroTextView tv_paymentNow;
    float amount;
    boolean expired;


    public PaymentSmartActionView(Context context) {
        this(context, null);
    }

    public PaymentSmartActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentSmartActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Converts the message's age from milliseconds to whole seconds and compares it with
     * expiryTime as seconds; e.g. createdAt 90,500 ms before now gives diff 90, which is expired
     * for expiryTime 60 but not for 90, since the test is strict.
     */
    private void setExpired(long expiryTime, long createdAt) {
        long currentTimeInMillis = System.currentTimeMillis();
        long diff = (currentTimeInMillis - createdAt) / 1000;
        expired = diff > expiryTime;
    }

    String getCtaText() {
        return tv_paymentNow.getText().toString();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tv_paymentNow = findViewById(ai.welraro.android.sdk.IdRes.smart_action_text);
    }

    public void setMessage(Chat message, PaymentSmartAction paymentSmartAction) {
        ChatModel chatModel = message.getChatModel();
        boolean isPayment = chatModel.isPaymentCompleted();
        // Paid if either the stored message says so or the cache records a completed payment for
        // this chat id, so a payment completed after the message was saved still shows as paid.
        boolean isPaid = isPayment || WelraroCache.INSTANCE.isPaymentCompletedForChatId(chatModel.getId());
        amount = paymentSmartAction.getAmount();

        boolean isInt = WelraroUtils.isValueInt(amount);

        // WelraroUtils.isValueInt picks the integer or the float pay string, and the amount is cast
        // to int only in the integer branch.
        if (isInt) {
            tv_paymentNow.setText(getResources().getString(WelraroResources.smart_action_pay_int, (int) amount));
        } else {
            tv_paymentNow.setText(getResources().getString(WelraroResources.smart_action_pay_float, amount));
        }

        String buttonText = null;

        // Expiry is computed for every message but only consulted in the unpaid branch.
        setExpired(Long.valueOf(paymentSmartAction.getExpiryTime()), chatModel.getCreatedAt());
        if (isPaid) {
            setEnabled(false);

            // A paid action replaces the pay label with the you-paid strings for the same amount,
            // stays disabled and gets the soft green background.
            UIUtils.setAmount(tv_paymentNow, amount, WelraroResources.you_paid_int, WelraroResources.you_paid_float);
            setBackgroundColor(ContextCompat.getColor(getContext(), ai.welraro.android.sdk.ColorRes.welraro_soft_green));
        } else {
            UIUtils.setBackgroundDrawable(getContext(), PaymentSmartActionView.this, DrawableRes.button_enabled_selector);
            boolean disabled = false;
            // An expired unpaid action shows the expired text and is disabled; otherwise it is
            // enabled and keeps the pay label set above.
            if (expired) {
                buttonText = getResources().getString(WelraroResources.payment_smart_action_expired);
                disabled = true;
            }
            setEnabled(!disabled);

            if (buttonText != null) {
                tv_paymentNow.setText(buttonText);
            }
        }
    }
}
