/*
 * Loads a customer's cashback list and the detail items for one package over a date range, and
 * publishes each in its own LiveData. Both loaders pass this object as the response listener, so
 * responses from ResponseGrpcTask and ConfirmTask both arrive at onResponse. onResponse picks the
 * target holder by the response's runtime type. The stored token and id are read from
 * CustomerPrefs on each call, and loadCashback also forwards its own customerId argument.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.rpc.ConfirmTask;
import com.tornetro.futurepay.rpc.ResponseGrpcTask;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.ArrayList;
import java.util.List;

import prepaid.getcashback.CashbackProto;
import prepaid.getstaggeredcashback.StaggeredCashbackProto;

public class CashbackDetailsViewModel extends AndroidViewModel implements ResponseListener {

    private final Application application;

    private final MutableLiveData<List<CashbackProto.CashbackResponse.CashbackItem>> cashbackItems;

    private final MutableLiveData<List<StaggeredCashbackProto.CashbackDetailsResponse.CashbackDetailItem>> detailItems;

    /**
     * cashbackItems starts as an empty list, so observers get a non-null value before the first
     * response. detailItems starts unset, so its getValue() is null until a details response
     * arrives.
     */
    public CashbackDetailsViewModel(Application application) {
        super(application);
        this.application = application;
        cashbackItems = new MutableLiveData<>();
        cashbackItems.setValue(new ArrayList<>());
        detailItems = new MutableLiveData<>();
    }

    public void loadCashback(MessageCallback callback, String customerId) {
        new ResponseGrpcTask(this, callback, CustomerPrefs.getCustomerToken(application),
                CustomerPrefs.getCustomerId(application), customerId).execute();
    }

    public void loadCashbackDetails(MessageCallback callback, String packageName, String startDate, String endDate) {
        new ConfirmTask(this, callback, CustomerPrefs.getCustomerToken(application),
                CustomerPrefs.getCustomerId(application), packageName, startDate, endDate).execute();
    }

    public MutableLiveData<List<CashbackProto.CashbackResponse.CashbackItem>> getCashbackItems() {
        return cashbackItems;
    }

    public MutableLiveData<List<StaggeredCashbackProto.CashbackDetailsResponse.CashbackDetailItem>> getDetailItems() {
        return detailItems;
    }

    /**
     * An object of any other type, or null, matches neither branch and changes nothing. Because
     * setValue is used, the tasks must deliver here on the main thread.
     */
    @Override
    public void onResponse(Object object) {
        if(object instanceof CashbackProto.CashbackResponse) {
            cashbackItems.setValue(((CashbackProto.CashbackResponse)object).getItemsList());
        } else if(object instanceof StaggeredCashbackProto.CashbackDetailsResponse) {
            detailItems.setValue(((StaggeredCashbackProto.CashbackDetailsResponse)object).getItemsList());
        }
    }
}
