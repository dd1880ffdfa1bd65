/*
 * Requests a scratch-card reward for one promotion over gRPC and publishes the server's message.
 * loadScratchCard gives an AsyncTaskRunner the scratch-cards service and an ErrorHandlingCallback.
 * doInBackground builds the request from the stored customer id and token plus the promo id, calls
 * the stub, and returns the response paired with true. postResult lets the base callback handle
 * the pair first, then posts the message into result.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;
import android.util.Pair;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.AsyncTaskRunner;
import com.tornetro.futurepay.customes.ErrorHandlingCallback;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.CustomerPrefs;

import scratchcards.getscrewards.ScratchRewardsProto;
import app.rpc.ScratchCardsGrpc;

public class ScratchCardDetailViewModel extends AndroidViewModel {

    final Application application;

    private MutableLiveData<String> result;

    public ScratchCardDetailViewModel(Application application, AppDatabase database) {
        super(application);
        this.application = application;
        result = new MutableLiveData<>();
    }

    public void loadScratchCard(int promoId, MessageCallback messageCallback) {
        new AsyncTaskRunner(new ErrorHandlingCallback(messageCallback) {
            @Override
            public Pair<Boolean, Object> doInBackground(io.grpc.stub.AbstractStub channel) {
                ScratchRewardsProto.ScratchCardRequest request =
                        (ScratchRewardsProto.ScratchCardRequest) ScratchRewardsProto.ScratchCardRequest
                                .newBuilder()
                                .setCustomerId(CustomerPrefs
                                                .getCustomerId(FPApplication.getInstance())
                                ).setCustomerToken(CustomerPrefs
                                                .getCustomerToken(FPApplication.getInstance())
                                ).setPromoId(promoId)
                                .build();

                ScratchRewardsProto.ScratchCardResponse res =
                        ((ScratchCardsGrpc.ScratchCardsStub) channel).scratchRewards(request);

                AppLogger.logDebug("gRPC Call:", res.toString());
                return new Pair<>(true, res);
            }

            @Override
            public void postResult(Pair<Boolean, Object> booleanObjectPair) {
                // The base callback sees each result before this code does. A response posts its
                // message and a String payload is posted as it is; any other payload leaves result
                // unchanged. postValue may be called from any thread, and when several posts
                // arrive before the main thread runs, observers see only the last.
                super.postResult(booleanObjectPair);
                if(booleanObjectPair.second instanceof ScratchRewardsProto.ScratchCardResponse) {
                    ScratchRewardsProto.ScratchCardResponse res = (ScratchRewardsProto.ScratchCardResponse) booleanObjectPair.second;
                    result.postValue(res.getMessage());
                } else if(booleanObjectPair.second instanceof String) {
                    result.postValue(String.valueOf(booleanObjectPair.second));
                }
            }
        }, ApiServiceFactory.getScratchCardsService(), messageCallback).start();
    }

    public MutableLiveData<String> getResult() {
        return result;
    }
}
