package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.Result;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.entity.BannerGroup;
import com.tornetro.futurepay.repository.PreLoginRepos;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.RetroClient;

import java.util.List;

/**
 * The walkthrough's intro screens, served from the database and fetched when it holds none.
 */
public class WalkthroughViewModel extends AndroidViewModel {
    private final PreLoginRepos repository;
    private final MediatorLiveData<Result<List<BannerGroup>>> introScreens = new MediatorLiveData<>();
    private LiveData<Result<List<BannerGroup>>> source;

    public WalkthroughViewModel(@NonNull Application application, AppDatabase database) {
        super(application);
        repository = new PreLoginRepos(database, RetroClient.getLiveDataApi(RetroClient.FP_CLOUD_FRONT));
    }

    /**
     * Each call reads the screens again; the outcome, a failure included, reaches the observers
     * of getIntroScreens. The callback's busy state follows the load when one is given.
     */
    public void loadIntroScreens(MessageCallback callback) {
        if (source != null) {
            introScreens.removeSource(source);
        }
        source = repository.getIntroScreens();
        if (callback != null) {
            callback.setBusy(true);
        }
        introScreens.addSource(source, result -> {
            if (callback != null && !(result instanceof Result.Cancelled)) {
                callback.setBusy(false);
            }
            introScreens.setValue(result);
        });
    }

    public LiveData<Result<List<BannerGroup>>> getIntroScreens() {
        return introScreens;
    }

    /**
     * Keeps the push token for the requests that send it (log in, sign up).
     */
    public void updateFirebaseToken(String token) {
        CustomerPrefs.putString(getApplication(), "customer_details", "firebase_token", token);
    }
}
