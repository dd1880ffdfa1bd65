package com.tornetro.futurepay.ui.view.addmoney;

import recharges.cancel.RechargeCancelProto.RechargeCancelResponse;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.rpc.WalletFetchTask;

public class PaymentPresenter {

    private final PaymentContract.PaymentView view;
    private final String customerToken;
    private final int customerId;
    private final String txnRefNo;

    public PaymentPresenter(PaymentContract.PaymentView view, int customerId, String customerToken, String txnRefNo) {
        this.view = view;
        this.customerId = customerId;
        this.customerToken = customerToken;
        this.txnRefNo = txnRefNo;
    }

    public void startPayment(String rechargeId) {
        new WalletFetchTask((response) -> onTaskFinished(response),
                (MessageCallback) view,
                customerId,
                customerToken,
                rechargeId)
                .execute();
    }

    private void onTaskFinished(RechargeCancelResponse data) {
        view.onPaymentFailed();
    }
}
