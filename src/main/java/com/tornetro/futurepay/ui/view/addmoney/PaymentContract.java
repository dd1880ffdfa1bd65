/*
 * Declares the one callback through which the presenter reports a failed payment.
 */
package com.tornetro.futurepay.ui.view.addmoney;

public interface PaymentContract {
    interface PaymentView {
        void onPaymentFailed();
    }
}
