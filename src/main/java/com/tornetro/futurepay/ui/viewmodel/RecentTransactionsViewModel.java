package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.dto.RecentTransactionItem;

import java.util.ArrayList;
import java.util.List;

import account.history.HistoryProto;
import wallet.transactions.GetTransactionsProto;

/**
 * Maps two response types, history batches and wallet transactions, into one RecentTransactionItem
 * list.
 */
public class RecentTransactionsViewModel extends AndroidViewModel implements ResponseListener {

    private Application application;

    private final MutableLiveData<List<HistoryProto.Batch.RecentTransactionResponseItem>> transactions;

    private final MutableLiveData<List<RecentTransactionItem>> recentTransactions;

    public RecentTransactionsViewModel(Application application) {
        super(application);
        this.application = application;
        transactions = new MutableLiveData<>();
        transactions.b(new ArrayList<>());
        recentTransactions = new MutableLiveData<>();
        recentTransactions.b(new ArrayList<>());
    }

    @Override
    public void onResponse(Object object) {
        // A response of any other type yields an empty list and clears what was shown.
        List<RecentTransactionItem> items = new ArrayList<>();
        if(object instanceof HistoryProto.Batch) {
            HistoryProto.Batch batch = (HistoryProto.Batch) object;
            for(HistoryProto.Batch.RecentTransactionResponseItem responseItem : batch.a()) {
                // History items use a different constructor form from wallet items. The three
                // empty strings fill fields that are not taken from this response.
                RecentTransactionItem recentTransactionItem = new RecentTransactionItem(
                        responseItem.a(),
                        responseItem.b(),
                        responseItem.c(),
                        responseItem.e(),
                        responseItem.f(),
                        responseItem.g(),
                        responseItem.h(),
                        responseItem.i(),
                        responseItem.j(),
                        responseItem.k(),
                        responseItem.n(),
                        responseItem.m(), "", "", "",
                        responseItem.B(), responseItem.C());
                items.add(recentTransactionItem);
            }
        } else if(object instanceof GetTransactionsProto.GetTransactionsResponse) {
            GetTransactionsProto.GetTransactionsResponse response = (GetTransactionsProto.GetTransactionsResponse) object;
            for(GetTransactionsProto.GetTransactionsResponse.TransactionResponseItem recentTransactionItem : response.a()) {
                // Wallet transactions pass null for three fields and always false as the last
                // argument.
                RecentTransactionItem item = new RecentTransactionItem(
                        recentTransactionItem.a(),
                        recentTransactionItem.b(),
                        recentTransactionItem.c(),
                        recentTransactionItem.e(),
                        recentTransactionItem.f(),
                        recentTransactionItem.g(),
                        recentTransactionItem.h(),
                        recentTransactionItem.i(),
                        null,
                        null,
                        null,
                        recentTransactionItem.j(),
                        recentTransactionItem.k(),
                        recentTransactionItem.l(),
                        recentTransactionItem.m(), false);
                items.add(item);
            }
        }
        recentTransactions.b(items);
    }
}
