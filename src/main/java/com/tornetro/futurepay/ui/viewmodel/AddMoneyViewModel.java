/*
 * Starts a top-up request for the signed-in customer and hands the server's answer back to the
 * amount screen. addMoney gives TopUpRequestTask the stored customer id and token along with the
 * caller's action id, amount, reference code and number, and registers deliverResult as the
 * completion handler. deliverResult unpacks the response and calls the view. The state and error
 * holders are separate from the request: only their setters write them, and the screen observes
 * them.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.tornetro.futurepay.rpc.TopUpRequestTask;
import com.tornetro.futurepay.ui.view.addmoney.AddMoneyAmountContract;
import com.tornetro.futurepay.util.CustomerPrefs;

import recharges.attempt.RechargeAttemptProto;

public class AddMoneyViewModel extends AndroidViewModel {

    private final Application application;

    private MutableLiveData<String> state;

    private MutableLiveData<String> error;

    public AddMoneyViewModel(Application application) {
        super(application);
        this.application = application;
        error = new MutableLiveData<>();
        state = new MutableLiveData<>();
    }

    /**
     * Passes status, message and reference to onPaymentReady in that order; the view gets plain
     * values, not the proto.
     */
    private static void deliverResult(AddMoneyAmountContract.AmountView view,
                                      RechargeAttemptProto.AddMoneyResponse addMoneyResponse) {
        view.onPaymentReady(addMoneyResponse.getStatus(), addMoneyResponse.getMessage(), addMoneyResponse.getReference());
    }

    public void addMoney(AddMoneyAmountContract.AmountView view, String actionId,
                         float amount, String refCode, String msisdn) {
        // The customer id and token are read from CustomerPrefs on each call, so a change of
        // customer applies to the next request.
        new TopUpRequestTask(addMoneyResponse -> deliverResult(view, addMoneyResponse),
                view, CustomerPrefs.getCustomerId(application),
                CustomerPrefs.getCustomerToken(application), actionId,
                amount, refCode, msisdn).execute();
    }

    /**
     * LiveData.setValue must run on the main thread; use postValue from a worker thread instead.
     */
    public void setState(String state) {
        this.state.setValue(state);
    }

    public MutableLiveData<String> getState() {
        return state;
    }

    public MutableLiveData<String> getError() {
        return error;
    }

    public void setError(String error) {
        this.error.setValue(error);
    }
}
