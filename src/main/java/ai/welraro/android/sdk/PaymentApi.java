package ai.welraro.android.sdk;

import ai.welraro.android.sdk.data.api.WalletBalanceResponse;
import ai.welraro.android.sdk.data.api.model.payment.PaymentSmartAction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

/**
 * Optional payment module. Router and WelraroSingleton check for null before each use, so a host
 * without it simply gets no wallet or payment screens.
 */
@Keep
public interface PaymentApi extends ApiOptions {

    /**
     * Values for launchWalletScreen's goToWhichTab: 0 opens the wallet tab, 1 the history tab.
     */
    int TAB_POSITION_HISTORY = 1;
    int TAB_POSITION_SHOW_WALLET = 0;

    Intent getIntentForRecharge(Context context, String source);

    void launchDTHBillPayment(Context context, String source);

    void launchElectricityBillPayment(Context context, String source);

    void launchWalletScreen(Context context, int goToWhichTab);

    /**
     * Method should be called on user account logout.
     */
    void logout(Context context);

    /**
     * Router.proceedToPayment always passes 0 as transactionId.
     */
    void proceedToPayment(Activity activity, long transactionId, PaymentSmartAction paymentSmartAction, int requestCode);

    void proceedToPaymentWithEvent(Activity activity, long transactionId, PaymentSmartAction paymentSmartAction, int requestCode, String eventCategory, String eventVariant);

    /**
     * Convenience method to update the wallet balance being shown.
     */
    void updateWalletBalance();

    void updateWalletBalance(retrofit2.Callback<WalletBalanceResponse> callback);
}
