/*
 * Gives the transaction list a paged LiveData of recent transactions and starts fetch tasks. Until
 * loadTransactions runs, getPagedList returns a MutableLiveData with no value. Each
 * loadTransactions call builds a data source factory for the query and date range and replaces
 * pagedList with a new LiveData, so observers of the old one must subscribe again.
 * fetchTransactions chooses the plain task or the search task by showAllTransactions.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.RecentTransactionDataSourceFactory;
import com.tornetro.futurepay.dto.RecentTransactionItem;
import com.tornetro.futurepay.tasks.RecentTransactionsSearchTask;
import com.tornetro.futurepay.tasks.RecentTransactionsTask;
import com.tornetro.futurepay.util.CustomerPrefs;

public class RecentTransactionsPagingViewModel extends AndroidViewModel {

    private LiveData<? extends androidx.paging.DataSource<Integer, RecentTransactionItem>> dataSourceFactory;
    private LiveData<androidx.paging.PagedList<RecentTransactionItem>> pagedList;
    private Application application;

    public RecentTransactionsPagingViewModel(Application application) {
        super(application);
        this.application = application;
        this.pagedList = new androidx.lifecycle.MutableLiveData<>();
    }

    public void loadTransactions(String query, String fromDate, String toDate) {
        RecentTransactionDataSourceFactory sf = new RecentTransactionDataSourceFactory(this.application, query, fromDate, toDate, false);
        // Keeps the factory's source LiveData alongside the paged list built from the same
        // factory.
        dataSourceFactory = sf.getSourceLiveData();
        // no placeholders, pages of 20 items
        androidx.paging.PagedList.Config.Builder builder = new androidx.paging.PagedList.Config.Builder();
        // Without placeholders the list holds only loaded items, and pages of 20 are requested.
        builder.setEnablePlaceholders(false);
        builder.setPageSize(20);
        androidx.paging.PagedList.Config config = builder.build();
        pagedList = new androidx.paging.LivePagedListBuilder<>(sf, config).build();
    }

    public LiveData<androidx.paging.PagedList<RecentTransactionItem>> getPagedList() {
        return pagedList;
    }

    public void fetchTransactions(MessageCallback view, String query,String fromDate, String toDate, boolean showAllTransactions) {
        if (showAllTransactions){
            // The all-transactions task ignores the query; the two tasks take the view, mobile and
            // token in different argument orders.
            new RecentTransactionsTask(view, null, CustomerPrefs.getMobile(this.application), CustomerPrefs.getCustomerToken(this.application), fromDate, toDate).execute();
        }else {
            new RecentTransactionsSearchTask(null, view, CustomerPrefs.getCustomerToken(this.application), CustomerPrefs.getMobile(this.application), query, fromDate, toDate).execute();
        }
    }
}
