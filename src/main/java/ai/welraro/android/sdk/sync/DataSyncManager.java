/*
 * Fetches businesses, forms or tasks over the API, stores each in its own local store and records
 * when each one was synced. execute queues the work on SyncManager's single background thread,
 * syncs the types in the order given and calls the callback on that thread. An HTTP or network
 * failure becomes a WelraroException, which stops the remaining types and reaches the callback as
 * its failure.
 */
package ai.welraro.android.sdk.sync;

import ai.welraro.android.sdk.Callback;
import ai.welraro.android.sdk.WelraroException;
import ai.welraro.android.sdk.common.ApiServiceFactory;
import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.data.api.ApiResponse;
import ai.welraro.android.sdk.data.api.WelraroApiService;
import ai.welraro.android.sdk.data.local.db.FormDbManager;
import ai.welraro.android.sdk.data.local.db.TaskDbManager;
import ai.welraro.android.sdk.data.local.models.Business;
import ai.welraro.android.sdk.data.local.store.LocalDataStore;
import ai.welraro.android.sdk.internal.PrefUtils;

import android.content.Context;

import java.io.IOException;

import retrofit2.Response;

/**
 * Fetches the data the chat needs from the back end into the SDK's store, in the background.
 */
public final class DataSyncManager {

    public enum SyncType {
        BUSINESS, FORM, TASK
    }

    private DataSyncManager() {
    }

    /**
     * Syncs each type in turn in the background; the callback hears there success once all are
     * stored, or the first failure.
     */
    public static void execute(Callback<Boolean> callback, SyncType... types) {
        SyncManager.execute(() -> {
            try {
                // With no types given, the loop does nothing and success is reported. Types stored
                // before a failure stay stored.
                for (SyncType type : types) {
                    sync(type);
                }
            } catch (RuntimeException e) {
                // The callback is optional. The returned boolean goes to SyncManager with a null
                // listener, so nothing else hears it.
                if (callback != null) {
                    callback.failure(WelraroException.wrap(e));
                }
                return false;
            }
            if (callback != null) {
                callback.success(true);
            }
            return true;
        }, null);
    }

    /**
     * Same as execute, under another name.
     */
    public static void sync(Callback<Boolean> callback, SyncType... types) {
        execute(callback, types);
    }

    private static void sync(SyncType type) {
        Context context = JsonManager.getInstance().getContext();
        // Whole seconds, taken before the fetch: 1,700,000,000,123 ms gives 1,700,000,000.
        int now = (int) (System.currentTimeMillis() / 1000);
        switch (type) {
            case BUSINESS:
                ApiResponse<Business> businesses = call(ApiServiceFactory.create(WelraroApiService.class).getBusinesses());
                LocalDataStore.getInstance().saveBusinesses(businesses.getObjects());
                // Written only after the save returns, so a failed fetch keeps the earlier sync
                // time.
                PrefUtils.setLastBusinessDataSyncTime(context, now);
                break;
            case FORM:
                FormDbManager.getInstance().saveForms(call(ApiServiceFactory.create(WelraroApiService.class).getForms()).getObjects());
                PrefUtils.setLastFormsDataSyncTime(context, now);
                break;
            case TASK:
                TaskDbManager.getInstance().saveTasks(call(ApiServiceFactory.create(WelraroApiService.class).getTasks()).getObjects());
                PrefUtils.setLastTasksDataSyncTime(context, now);
                break;
        }
    }

    private static <T> T call(retrofit2.Call<T> call) {
        try {
            // Runs the request synchronously on the calling thread, which here is the background
            // executor's.
            Response<T> response = call.execute();
            // A non-2xx status and an empty body both fail with the status code; a 404 gives "Sync
            // failed: HTTP 404".
            if (!response.isSuccessful() || response.body() == null) {
                throw new WelraroException(response.code(), "Sync failed: HTTP " + response.code());
            }
            return response.body();
        } catch (IOException e) {
            throw new WelraroException(e);
        }
    }
}
