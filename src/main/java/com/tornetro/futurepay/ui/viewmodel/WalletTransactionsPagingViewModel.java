/*
 * Offers two ways to load wallet transactions: one-off gRPC tasks, and a paged list backed by
 * RecentTransactionDataSourceFactory. fetchTransactions starts ProcessTask when forceSync is set
 * and otherwise TimedGrpcTask with the target customerId. In both cases it passes null where
 * WalletTransactionsViewModel passes itself as the response listener. initPagedList must run
 * before getPagedList is observed, because it swaps in a new LiveData object.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;

import androidx.paging.PageKeyedDataSource;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.RecentTransactionDataSourceFactory;
import com.tornetro.futurepay.dto.RecentTransactionItem;
import com.tornetro.futurepay.rpc.ProcessTask;
import com.tornetro.futurepay.rpc.TimedGrpcTask;
import com.tornetro.futurepay.util.CustomerPrefs;

public class WalletTransactionsPagingViewModel extends AndroidViewModel {

    private LiveData<PagedList<RecentTransactionItem>> pagedTransactionsLiveData;
    private LiveData<PageKeyedDataSource<Integer, RecentTransactionItem>> pagedListLiveData;
    private Application application;

    public WalletTransactionsPagingViewModel(Application application) {
        super(application);
        this.application = application;
        // Placeholder value until initPagedList replaces it; observers attached to this instance
        // never receive pages.
        pagedTransactionsLiveData = new MutableLiveData<>();
    }

    public void fetchTransactions(MessageCallback messageCallback, String customerId, String startDate, String endDate, boolean forceSync) {
        if (forceSync) {
            // The forced path takes no target customerId; only the timed task receives it.
            new ProcessTask(null, messageCallback,
                    CustomerPrefs.getCustomerToken(application),
                    CustomerPrefs.getCustomerId(application),
                    startDate,
                    endDate).execute();
        } else {
            new TimedGrpcTask(null,
                    messageCallback, CustomerPrefs.getCustomerToken(application),
                    CustomerPrefs.getCustomerId(application),
                    customerId,
                    startDate,
                    endDate).execute();
        }
    }

    public void initPagedList(String customerId, String startDate, String endDate, boolean forceSync) {
        RecentTransactionDataSourceFactory sourceFactory = new RecentTransactionDataSourceFactory(
                application,
                customerId,
                startDate,
                endDate,
                forceSync);
        pagedListLiveData = sourceFactory.getSourceLiveData();

        // Placeholders are off, so the list grows only as pages load. Trace: forceSync true gives
        // pages of 10 items, and false gives pages of 20.
        PagedList.Config pagedConfig = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(forceSync ? 10 : 20)
                .build();

        // This reassigns the field, so each call creates a fresh paged list, and callers must
        // fetch it again through getPagedList.
        pagedTransactionsLiveData = new LivePagedListBuilder<>(sourceFactory, pagedConfig).build();
    }

    public LiveData<PagedList<RecentTransactionItem>> getPagedList() {
        return pagedTransactionsLiveData;
    }
}
