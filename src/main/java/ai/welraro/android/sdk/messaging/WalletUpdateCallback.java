/*
 * Retrofit callback for a wallet balance request. Whether the request succeeds, returns an error
 * status or fails on the network, it hides the payment progress on the presenter's view and opens
 * the payment for the stored smart action and chat. The balance in the response is not read here.
 */
package ai.welraro.android.sdk.messaging;

import ai.welraro.android.sdk.data.api.WalletBalanceResponse;
import ai.welraro.android.sdk.data.api.model.payment.PaymentSmartAction;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Goes on to the payment once the wallet's balance is fetched, or fetching it failed.
 */
class WalletUpdateCallback implements Callback<WalletBalanceResponse> {

    private final MessagingPresenterImpl presenter;
    private final PaymentSmartAction paymentSmartAction;
    private final long chatId;

    WalletUpdateCallback(MessagingPresenterImpl presenter, PaymentSmartAction paymentSmartAction, long chatId) {
        this.presenter = presenter;
        this.paymentSmartAction = paymentSmartAction;
        this.chatId = chatId;
    }

    @Override
    public void onResponse(Call<WalletBalanceResponse> call, Response<WalletBalanceResponse> response) {
        proceed();
    }

    @Override
    public void onFailure(Call<WalletBalanceResponse> call, Throwable t) {
        proceed();
    }

    private void proceed() {
        // The progress is hidden first and the payment opened second, and both callback paths run
        // this same order.
        presenter.view.hidePaymentInProgress();
        presenter.view.redirectToPayment(paymentSmartAction, chatId);
    }
}
