/*
 * Builds a fresh RecentTransactionDataSource whenever the Paging library asks, passing the same
 * customer, date range and offline flag each time. Each new source is published through
 * sourceLiveData so observers can reach the current one. The factory's dates are final, so every
 * new source starts from the original window even after an earlier source moved its own.
 */
package com.tornetro.futurepay.customes;

import android.app.Application;

import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;
import androidx.lifecycle.MutableLiveData;

import com.tornetro.futurepay.dto.RecentTransactionItem;

public class RecentTransactionDataSourceFactory extends DataSource.Factory<Integer, RecentTransactionItem> {
    final Application application;
    private final String customerId;
    private final String startDate, endDate;
    /**
     * Holds the most recently created source.
     */
    private MutableLiveData<PageKeyedDataSource<Integer, RecentTransactionItem>> sourceLiveData = new MutableLiveData<>();
    private final boolean offline;

    public RecentTransactionDataSourceFactory(Application application, String customerId, String startDate, String endDate, boolean offline) {
        this.application = application;
        this.customerId = customerId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.offline = offline;
    }

    @Override
    public DataSource<Integer, RecentTransactionItem> create() {
        RecentTransactionDataSource recentTransactionDataSource = new RecentTransactionDataSource(application, customerId, startDate, endDate, offline);
        // postValue can be called from any thread; observers see the value later on the main
        // thread, not at once.
        sourceLiveData.postValue(recentTransactionDataSource);
        return recentTransactionDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, RecentTransactionItem>> getSourceLiveData() {
        return sourceLiveData;
    }
}
