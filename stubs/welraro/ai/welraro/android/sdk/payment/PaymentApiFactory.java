package ai.welraro.android.sdk.payment;

import ai.welraro.android.sdk.PaymentApi;
import ai.welraro.android.sdk.data.api.WalletBalanceResponse;
import ai.welraro.android.sdk.data.api.model.payment.PaymentSmartAction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Callback;

/**
 * Stand-in for the chat SDK's payment module, an outside module that is not in this tree and
 * that WelraroLib.init finds by this class and factory method's names. It records what the SDK
 * asks of it, one line each in calls, and opens, pays and fetches nothing.
 */
public final class PaymentApiFactory {

    /** What the SDK asked, in order, e.g. "launchWalletScreen 0". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    private PaymentApiFactory() {
    }

    public static PaymentApi getPaymentApi() {
        return new PaymentApi() {
            @Override
            public Intent getIntentForRecharge(Context context, String source) {
                calls.add("getIntentForRecharge " + source);
                return new Intent("ai.welraro.android.sdk.payment.RECHARGE");
            }

            @Override
            public void launchDTHBillPayment(Context context, String source) {
                calls.add("launchDTHBillPayment " + source);
            }

            @Override
            public void launchElectricityBillPayment(Context context, String source) {
                calls.add("launchElectricityBillPayment " + source);
            }

            @Override
            public void launchWalletScreen(Context context, int goToWhichTab) {
                calls.add("launchWalletScreen " + goToWhichTab);
            }

            @Override
            public void logout(Context context) {
                calls.add("logout");
            }

            @Override
            public void proceedToPayment(Activity activity, long transactionId, PaymentSmartAction paymentSmartAction, int requestCode) {
                calls.add("proceedToPayment " + transactionId + " " + requestCode);
            }

            @Override
            public void proceedToPaymentWithEvent(Activity activity, long transactionId, PaymentSmartAction paymentSmartAction,
                                                  int requestCode, String eventCategory, String eventVariant) {
                calls.add("proceedToPaymentWithEvent " + transactionId + " " + requestCode + " " + eventCategory);
            }

            @Override
            public void updateWalletBalance() {
                calls.add("updateWalletBalance");
            }

            @Override
            public void updateWalletBalance(Callback<WalletBalanceResponse> callback) {
                calls.add("updateWalletBalance callback");
            }
        };
    }
}
