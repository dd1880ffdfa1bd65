/*
 * Starts a price-match history request and holds a list that the screen fills. loadPriceMatches
 * hands the caller's listener straight to ApiCallWithTwoParamsTask, together with the stored token
 * and id and the two string arguments. The response therefore goes to the caller, not to this
 * object. Observers of getPriceMatches see items only once the caller passes them to
 * setPriceMatches. The list starts empty rather than null.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.rpc.ApiCallWithTwoParamsTask;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.ArrayList;
import java.util.List;

import pricematch.history.PriceMatchHistoryProto;

public class PriceMatchHistoryViewModel extends AndroidViewModel {

    private Application application;

    private final MutableLiveData<List<PriceMatchHistoryProto.PriceMatchHistoryResponse.PriceMatchItem>> priceMatches;

    public PriceMatchHistoryViewModel(Application application) {
        super(application);
        this.application = application;
        priceMatches = new MutableLiveData<>();
        priceMatches.setValue(new ArrayList<>());
    }

    public void loadPriceMatches(ResponseListener<PriceMatchHistoryProto.PriceMatchHistoryResponse> responseListener,
                            MessageCallback messageCallback, String str1, String str2) {
        new ApiCallWithTwoParamsTask(
                responseListener,
                messageCallback, CustomerPrefs.getCustomerToken(application),
                CustomerPrefs.getCustomerId(application),
                str1, str2
        ).execute();
    }

    /**
     * Replaces the list wholesale; setValue must be called on the main thread.
     */
    public void setPriceMatches(List<PriceMatchHistoryProto.PriceMatchHistoryResponse.PriceMatchItem> priceMatches) {
        this.priceMatches.setValue(priceMatches);
    }

    public MutableLiveData<List<PriceMatchHistoryProto.PriceMatchHistoryResponse.PriceMatchItem>> getPriceMatches() {
        return priceMatches;
    }
}
