package ai.welraro.android.sdk;

import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.mqtt.WelraroMqttClient;

import android.content.Context;

/**
 * Ends a log out the back end has taken: the payment module logs out, the chat connection closes,
 * and the user, their stored data and settings are forgotten; then the host hears the result.
 */
class LogoutTask extends Callback<Boolean> {

    private final Callback<Boolean> callback;

    LogoutTask(Callback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void run(Boolean result, Exception exception) {
        if (exception == null) {
            Context context = JsonManager.getInstance().getContext();
            PaymentApi paymentApi = WelraroSingleton.INSTANCE.getPaymentApi();
            if (paymentApi != null) {
                paymentApi.logout(context);
            }
            WelraroMqttClient.getInstance(context).disconnect();
            WelraroCache.INSTANCE.clearAll();
            WelraroSingleton.INSTANCE.clearAll();
            PrefUtils.clear(context);
        }
        if (callback != null) {
            if (exception == null) {
                callback.success(true);
            } else {
                callback.failure(WelraroException.wrap(exception));
            }
        }
    }
}
