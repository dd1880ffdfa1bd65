/*
 * Declares the callbacks the amount sheet gets: MessageCallback plus onPaymentReady with payment
 * details.
 */
package com.tornetro.futurepay.ui.view.addmoney;

import com.tornetro.futurepay.callback.MessageCallback;

public interface AddMoneyAmountContract {

    interface AmountView extends MessageCallback {
        void onPaymentReady(String url, String txnRefNo, String rechargeId);
    }
}
