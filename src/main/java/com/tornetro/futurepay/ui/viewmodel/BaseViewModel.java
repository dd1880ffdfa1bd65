/*
 * Base view model that keeps the application and launches a token request. fetchData reads the
 * customer id, token and FP account id from CustomerPrefs and encrypts the account id with
 * CryptoUtils' default keys. It then runs a PaybackTask that reports progress to messageCallback
 * and the GetTokenResponse to the listener.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.rpc.PaybackTask;
import com.tornetro.futurepay.util.CryptoUtils;
import com.tornetro.futurepay.util.CustomerPrefs;

import fpauth.gettoken.GetTokenProto;

public class BaseViewModel extends AndroidViewModel {

    /**
     * Package-private so view models in this package, such as subclasses, can read it.
     */
    final Application application;

    public BaseViewModel(Application application) {
        super(application);
        this.application = application;
    }

    public void fetchData(MessageCallback messageCallback,
                          ResponseListener<GetTokenProto.GetTokenResponse> v, String userCategory) {
        new PaybackTask(messageCallback, v, userCategory,
                CustomerPrefs.getCustomerId(application),
                CustomerPrefs.getCustomerToken(application),
                CryptoUtils
                        .encryptWithDefaultKeys(
                        CustomerPrefs.getFpAccountId(application))).execute();
    }
}
