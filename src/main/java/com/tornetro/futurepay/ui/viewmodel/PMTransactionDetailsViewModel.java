/*
 * Loads the price breakup of one price-match claim and publishes its items. loadTransactionDetails
 * passes the stored customer token and id with the claim id to PagedApiCallTask, and registers
 * onTransactionDetailsLoaded as the handler. The list starts empty, so observers get a non-null
 * value before the response.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.rpc.PagedApiCallTask;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.ArrayList;
import java.util.List;

import pricematch.claimdetails.ClaimDetailsProto;

public class PMTransactionDetailsViewModel extends AndroidViewModel {

    private Application application;

    private MutableLiveData<List<ClaimDetailsProto.ClaimDetailsResponse.PriceBreakupItem>> transactionDetails;

    public PMTransactionDetailsViewModel(Application application) {
        super(application);
        this.application = application;
        transactionDetails = new MutableLiveData<>();
        transactionDetails.setValue(new ArrayList<>());
    }

    public void loadTransactionDetails(MessageCallback messageCallback, int claimId) {
        new PagedApiCallTask(this::onTransactionDetailsLoaded,
                messageCallback, CustomerPrefs.getCustomerToken(application),
                CustomerPrefs.getCustomerId(application), claimId).execute();
    }

    /**
     * Each response replaces the list rather than appending to it; setValue requires the main
     * thread.
     */
    public void onTransactionDetailsLoaded(ClaimDetailsProto.ClaimDetailsResponse iResponses) {
        transactionDetails.setValue(iResponses.getItemsList());
    }

    public MutableLiveData<List<ClaimDetailsProto.ClaimDetailsResponse.PriceBreakupItem>> getTransactionDetails() {
        return transactionDetails;
    }
}
