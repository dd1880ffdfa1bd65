/*
 * Fetches transaction history and turns it into RecentTransactionItem rows for display.
 * loadTransactions runs TimedGrpcTask with this object as listener. onResponse converts either a
 * HistoryProto.Batch or a GetTransactionsResponse into rows and publishes them in
 * recentTransactions. Each response replaces the whole list, and a response of any other type
 * publishes an empty list. getTransactions exposes the rows as read-only LiveData.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.dto.RecentTransactionItem;
import com.tornetro.futurepay.interfaces.LoadingView;
import com.tornetro.futurepay.rpc.TimedGrpcTask;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.ArrayList;
import java.util.List;

import prepaid.gethistory.HistoryProto;
import bbpc.gettransactions.GetTransactionsProto;

public class RecentTransactionsViewModel extends AndroidViewModel implements ResponseListener {

    private Application application;

    private final MutableLiveData<List<HistoryProto.Batch.RecentTransactionResponseItem>> transactions;

    private final MutableLiveData<List<RecentTransactionItem>> recentTransactions;

    public RecentTransactionsViewModel(Application application) {
        super(application);
        this.application = application;
        transactions = new MutableLiveData<>();
        transactions.setValue(new ArrayList<>());
        recentTransactions = new MutableLiveData<>();
        recentTransactions.setValue(new ArrayList<>());
    }

    /**
     * Asks the back end's wallet history for the wallet's transactions between the dates, in the
     * fields the paged history sends them in; a Khaata loan's list names no wallet.
     */
    public void loadTransactions(LoadingView view, String walletId, String fromDate, String toDate, boolean khaata) {
        // The dates go to the task as the strings given, with no parsing or range check here.
        new TimedGrpcTask(this, view, CustomerPrefs.getCustomerToken(application), CustomerPrefs.getCustomerId(application),
                khaata ? "" : walletId, fromDate, toDate).execute();
    }

    /**
     * The mutable holder is returned typed as LiveData, so callers can observe it but cannot set
     * values through this reference.
     */
    public LiveData<List<RecentTransactionItem>> getTransactions() {
        return recentTransactions;
    }

    @Override
    public void onResponse(Object object) {
        // A fresh list is built on every call. A null or unrecognised object falls through both
        // branches and publishes this empty list.
        List<RecentTransactionItem> items = new ArrayList<>();
        if(object instanceof HistoryProto.Batch) {
            HistoryProto.Batch batch = (HistoryProto.Batch) object;
            for(HistoryProto.Batch.RecentTransactionResponseItem responseItem : batch.getTransactionsList()) {
                // History items fill the wallet items' positions. The three empty strings fill
                // fields that are not taken from this response.
                RecentTransactionItem recentTransactionItem = new RecentTransactionItem(
                        responseItem.getTransactionId(),
                        responseItem.getAmount(),
                        responseItem.getTransactionType(),
                        responseItem.getStatus(),
                        responseItem.getTransactionDate(),
                        responseItem.getTransactionTime(),
                        responseItem.getDescription(),
                        responseItem.getStoreName(), "", "", "",
                        responseItem.getReferenceNumber(),
                        responseItem.getPayeeName(),
                        responseItem.getPayeeNumber(),
                        responseItem.getRemarks(),
                        responseItem.getRefunded(), responseItem.getCategory());
                items.add(recentTransactionItem);
            }
        } else if(object instanceof GetTransactionsProto.GetTransactionsResponse) {
            GetTransactionsProto.GetTransactionsResponse response = (GetTransactionsProto.GetTransactionsResponse) object;
            for(GetTransactionsProto.GetTransactionsResponse.TransactionResponseItem recentTransactionItem : response.getTransactionsList()) {
                // Compared with history rows, these rows put merchant name and merchant location
                // where payee name and payee number go. They pass null instead of empty strings
                // for the three unfilled fields, use the constructor without a category, and set
                // refunded to false.
                RecentTransactionItem item = new RecentTransactionItem(
                        recentTransactionItem.getTransactionId(),
                        recentTransactionItem.getAmount(),
                        recentTransactionItem.getTransactionType(),
                        recentTransactionItem.getStatus(),
                        recentTransactionItem.getTransactionDate(),
                        recentTransactionItem.getTransactionTime(),
                        recentTransactionItem.getDescription(),
                        recentTransactionItem.getStoreName(),
                        null,
                        null,
                        null,
                        recentTransactionItem.getReferenceNumber(),
                        recentTransactionItem.getMerchantName(),
                        recentTransactionItem.getMerchantLocation(),
                        recentTransactionItem.getRemarks(), false);
                items.add(item);
            }
        }
        recentTransactions.setValue(items);
    }
}
