/*
 * Runs the top-up requests and passes their results to a view. Each constructor fills one of the
 * two view fields and leaves the other null, so only the matching method can be called: addMoney
 * needs the add-money view, and startPayment needs the payment view. addMoney starts a
 * TopUpRequestTask, forwards its messages, and on success passes the status, message and reference
 * to navigateToPayment. startPayment starts a WalletFetchTask with the recharge id and then
 * reports failure to the payment view, whatever the response holds.
 */
package com.tornetro.futurepay.ui.view.addmoney;

import recharges.cancel.RechargeCancelProto.RechargeCancelResponse;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.rpc.TopUpRequestTask;
import com.tornetro.futurepay.rpc.WalletFetchTask;

public class PaymentPresenter {

    private final PaymentContract.PaymentView view;
    private final String customerToken;
    private final int customerId;
    /**
     * Only the payment-view constructor sets a reference; the other sets it to null.
     */
    private final String txnRefNo;

    public PaymentPresenter(PaymentContract.PaymentView view, int customerId, String customerToken, String txnRefNo) {
        this.view = view;
        this.customerId = customerId;
        this.customerToken = customerToken;
        this.txnRefNo = txnRefNo;
    }

    /**
     * Set only by the second constructor; null for a presenter built for the payment view.
     */
    private AddMoneyFragmentView addMoneyView;

    /** The add-money page's presenter: asks the back end for a top-up's payment page. */
    public PaymentPresenter(AddMoneyFragmentView view, String mobile, String customerToken, int customerId) {
        this.view = null;
        this.addMoneyView = view;
        this.customerId = customerId;
        this.customerToken = customerToken;
        this.txnRefNo = null;
    }

    /** As the add-money sheets do (AddMoneyViewModel): the wallet, amount and promo code go to the top-up. */
    public void addMoney(String walletId, float amount, String promoCode, String promoDetails) {
        // Busy changes are dropped; only message text goes to the add-money view.
        MessageCallback messages = new MessageCallback() {
            @Override
            public void showMessage(String text) {
                addMoneyView.showMessage(text);
            }

            @Override
            public void setBusy(boolean busy) {
            }
        };
        new TopUpRequestTask(response -> addMoneyView.navigateToPayment(response.getStatus(), response.getMessage(),
                response.getReference()), messages, customerId, customerToken, walletId, amount, promoCode, promoDetails)
                .execute();
    }

    public void startPayment(String rechargeId) {
        // The view must also implement MessageCallback or this cast throws ClassCastException.
        new WalletFetchTask((response) -> onTaskFinished(response),
                (MessageCallback) view,
                customerId,
                customerToken,
                rechargeId)
                .execute();
    }

    private void onTaskFinished(RechargeCancelResponse data) {
        // The response is not inspected; every finished fetch is reported as a failed payment.
        view.onPaymentFailed();
    }
}
