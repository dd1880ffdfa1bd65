/*
 * Pages a customer's transaction history for the Paging library, fetching one numbered page of a
 * date range per request. Each load method starts a ProcessTask when offline and a TimedGrpcTask
 * otherwise, and the task's response goes to one of the load*Legacy overloads, picked by whether
 * the response is a HistoryProto batch or an EdscTransactions response. Those overloads map
 * records to RecentTransactionItem and choose the next or previous page key. startDate and endDate
 * are shared mutable state: when loadAfter decides a range is exhausted it moves the window one
 * year back and restarts at page 1, so every later fetch, including loadBefore, uses the moved
 * window.
 */
package com.tornetro.futurepay.customes;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.tornetro.futurepay.dto.RecentTransactionItem;
import com.tornetro.futurepay.rpc.ProcessTask;
import com.tornetro.futurepay.rpc.TimedGrpcTask;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.DateUtils;

import programs.edsctransactions.EdscTransactionsProto;
import prepaid.gethistory.HistoryProto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecentTransactionDataSource extends PageKeyedDataSource<Integer, RecentTransactionItem> {
    private final String customerId;
    private final Application application;
    /**
     * Current date window sent with every fetch; both load-after paths overwrite these bounds when
     * a range runs out.
     */
    private String startDate;
    private String endDate;
    private final boolean offline;

    public RecentTransactionDataSource(Application application, String customerId, String startDate, String endDate, boolean offline) {
        this.application = application;
        this.customerId = customerId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.offline = offline;
    }

    /**
     * Maps each history record to an item, keeping input order, with three fields in the middle
     * set to empty strings; an empty record list gives an empty item list.
     */
    private List<RecentTransactionItem> toTransactionItems(List<HistoryProto.Batch.RecentTransactionResponseItem> recs) {
        List<RecentTransactionItem> items = new ArrayList<>();
        for (HistoryProto.Batch.RecentTransactionResponseItem rec : recs) {
            RecentTransactionItem item = new RecentTransactionItem(rec.getTransactionId(), rec.getAmount(), rec.getTransactionType(), rec.getStatus(), rec.getTransactionDate(), rec.getTransactionTime(), rec.getDescription(), rec.getStoreName(), "", "", "", rec.getReferenceNumber(), rec.getPayeeName(), rec.getPayeeNumber(), rec.getRemarks(), rec.getRefunded(), rec.getCategory());
            items.add(item);
        }
        return items;
    }

    private void loadInitialLegacy(@NonNull PageKeyedDataSource.LoadInitialCallback<Integer, RecentTransactionItem> callback, HistoryProto.Batch rsp) {
        // loadInitial always fetches page 1, so there is no previous key and the next key is 2.
        callback.onResult(toTransactionItems(rsp.getTransactionsList()), null, 2);
    }

    private void loadInitialLegacy(@NonNull PageKeyedDataSource.LoadInitialCallback<Integer, RecentTransactionItem> callback, EdscTransactionsProto.EdscTransactionsResponse rsp) {
        callback.onResult(toLegacyItems(rsp.getTransactionsList()), null, 2);
    }

    private void loadAfterLegacy(@NonNull PageKeyedDataSource.LoadParams<Integer> params, @NonNull PageKeyedDataSource.LoadCallback<Integer, RecentTransactionItem> callback, HistoryProto.Batch rsp) {
        Integer nextKey;
        // Uses the page total reported by the server: with key 3 of 5 pages the next key is 4,
        // while at key 5 the window moves back.
        if (params.key < rsp.getTotalPages()) nextKey = params.key + 1;
        else {
            // Range exhausted: move the date range further back and restart at page 1
            endDate = DateUtils.addToDate(DateUtils.dateFormat, startDate, Calendar.DATE, -1);
            // Uses the endDate computed just above, so these two lines must stay in this order: if
            // startDate is day D, the new window ends on D minus one day and begins one year
            // earlier, with no overlap.
            startDate = DateUtils.addToDate(DateUtils.dateFormat, endDate, Calendar.YEAR, -1);
            nextKey = 1;
        }
        // The key passed here is never null, so the Paging library can always ask for a further
        // page.
        callback.onResult(toTransactionItems(rsp.getTransactionsList()), nextKey);
    }

    private void loadAfterLegacy(@NonNull PageKeyedDataSource.LoadParams<Integer> params, @NonNull PageKeyedDataSource.LoadCallback<Integer, RecentTransactionItem> callback, EdscTransactionsProto.EdscTransactionsResponse rsp) {
        Integer nextKey;
        // A full page of 10 means more may follow in the same range
        if (rsp.getTransactionsCount() == 10) nextKey = params.key + 1;
        else {
            // Same backward shift as the other overload: the new end is the day before the old
            // start, and the new start is one year before that.
            endDate = DateUtils.addToDate(DateUtils.dateFormat, startDate, Calendar.DATE, -1);
            startDate = DateUtils.addToDate(DateUtils.dateFormat, endDate, Calendar.YEAR, -1);
            nextKey = 1;
        }
        callback.onResult(toLegacyItems(rsp.getTransactionsList()), nextKey);
    }

    /**
     * Legacy records carry fewer fields. The offer, format, bill, remarks and category become empty
     * strings, refunded is always false, and the amount is cast to float.
     */
    private List<RecentTransactionItem> toLegacyItems(List<EdscTransactionsProto.EdscTransactionsResponse.LegacyTransactionRecord> recs) {
        List<RecentTransactionItem> items = new ArrayList<>();
        for (EdscTransactionsProto.EdscTransactionsResponse.LegacyTransactionRecord rec : recs) {
            RecentTransactionItem item = new RecentTransactionItem(rec.getTransactionId(), (float) rec.getAmount(), rec.getTransactionType(), rec.getStatus(), rec.getTransactionDate(), rec.getTransactionTime(), rec.getDescription(), rec.getStoreName(), "", "", "", rec.getReferenceNumber(), rec.getPayeeName(), rec.getPayeeNumber(), "", false, "");
            items.add(item);
        }
        return items;
    }

    private void loadBeforeLegacy(@NonNull PageKeyedDataSource.LoadParams<Integer> params, @NonNull PageKeyedDataSource.LoadCallback<Integer, RecentTransactionItem> callback, HistoryProto.Batch rsp) {
        // Steps back one page within the current window; at key 1 the previous key is null, which
        // tells the Paging library that nothing comes before.
        Integer prevKey = params.key > 1 ? params.key - 1 : null;
        callback.onResult(toTransactionItems(rsp.getTransactionsList()), prevKey);
    }

    private void loadBeforeLegacy(@NonNull PageKeyedDataSource.LoadParams<Integer> params, @NonNull PageKeyedDataSource.LoadCallback<Integer, RecentTransactionItem> callback, EdscTransactionsProto.EdscTransactionsResponse rsp) {
        Integer prevKey = params.key > 1 ? params.key - 1 : null;
        callback.onResult(toLegacyItems(rsp.getTransactionsList()), prevKey);
    }

    @Override
    public void loadInitial(@NonNull PageKeyedDataSource.LoadInitialParams<Integer> params, @NonNull PageKeyedDataSource.LoadInitialCallback<Integer, RecentTransactionItem> callback) {
        // Always requests page 1 of the current window, reading the token and stored customer id
        // from CustomerPrefs on each call; only the online task also gets the customerId field.
        if (offline)
            new ProcessTask(rsp -> loadInitialLegacy(callback, rsp), null, CustomerPrefs.getCustomerToken(application), CustomerPrefs.getCustomerId(application), startDate, endDate, 1).execute();
        else
            new TimedGrpcTask(rsp -> loadInitialLegacy(callback, rsp), null, CustomerPrefs.getCustomerToken(application), CustomerPrefs.getCustomerId(application), customerId, startDate, endDate, 1).execute();
    }

    @Override
    public void loadBefore(@NonNull PageKeyedDataSource.LoadParams<Integer> params, @NonNull PageKeyedDataSource.LoadCallback<Integer, RecentTransactionItem> callback) {
        // Refetches page params.key with the window as it stands now, which a loadAfter may
        // already have moved.
        if (offline)
            new ProcessTask(rsp -> loadBeforeLegacy(params, callback, rsp), null, CustomerPrefs.getCustomerToken(application), CustomerPrefs.getCustomerId(application), startDate, endDate, params.key).execute();
        else
            new TimedGrpcTask(rsp -> loadBeforeLegacy(params, callback, rsp), null, CustomerPrefs.getCustomerToken(application), CustomerPrefs.getCustomerId(application), customerId, startDate, endDate, params.key).execute();
    }

    @Override
    public void loadAfter(@NonNull PageKeyedDataSource.LoadParams<Integer> params, @NonNull PageKeyedDataSource.LoadCallback<Integer, RecentTransactionItem> callback) {
        // The key and window changes happen inside the response lambda, so they take effect only
        // once the task delivers its result.
        if (offline)
            new ProcessTask(rsp -> loadAfterLegacy(params, callback, rsp), null, CustomerPrefs.getCustomerToken(application), CustomerPrefs.getCustomerId(application), startDate, endDate, params.key).execute();
        else
            new TimedGrpcTask(rsp -> loadAfterLegacy(params, callback, rsp), null, CustomerPrefs.getCustomerToken(application), CustomerPrefs.getCustomerId(application), customerId, startDate, endDate, params.key).execute();
    }
}
