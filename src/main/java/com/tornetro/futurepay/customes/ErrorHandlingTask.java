/*
 * An AsyncTask base that wraps a subclass's background job with shared failure handling.
 * onPreExecute marks the MessageCallback busy on the UI thread. The subclass's doInBackground must
 * return a Pair of a success flag and a payload, which onPostExecute passes to handleResult.
 * handleResult clears the busy state and opens a logout dialog for authentication failures or a
 * blocked dialog for inactive wallets and locked accounts. Otherwise it shows the failure text,
 * replacing connectivity and upstream errors with friendlier wording. Both dialogs' buttons clear
 * saved customer details and the database and then open the walkthrough.
 */
package com.tornetro.futurepay.customes;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.Loader;
import com.tornetro.futurepay.db.LoadingTask;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.UiHelper;

public abstract class ErrorHandlingTask extends AsyncTask {

    public static final CharSequence UPSTREAM_MARKER = "upstream";
    /**
     * Null is allowed; busy changes and messages are then skipped, and dialogs cannot find a host.
     */
    private MessageCallback view;

    public ErrorHandlingTask(MessageCallback view) {
        this.view = view;
    }

    private void showAuthFailedDialog() {
        try {
            Context context = findContext();
            FragmentManager fm = findFragmentManager();
            // A detached fragment gives a null context, and then the dialog is silently not shown.
            if (context != null && fm != null)
                SingleActionDialogFragment.newInstance(R.string.customer_auth_failed_msg, v -> onRetryConfirmed(context, v))
                        .show(fm, "logout_dialog");
        } catch (IllegalStateException e) {
            // show() after the host's state has been saved throws IllegalStateException; here it
            // is printed instead of escaping from onPostExecute.
            e.printStackTrace();
        }
    }

    private void showBlockedDialog(int message) {
        Context context = findContext();
        FragmentManager fm = findFragmentManager();
        if (context != null && fm != null)
            SingleActionDialogFragment.newInstance(message, v -> onLogoutConfirmed(context, v))
                    .show(fm, "user_blocked_dialog");
    }

    /**
     * Reached from both the auth-failed dialog and the blocked dialog; the clicked View is
     * ignored.
     */
    private void logoutUser(Context context) {
        CustomerPrefs.clearCustomerDetails(context);
        clearDatabase(AppDatabase.getInstance(context));
        UiHelper.startWalkthrough(context);
    }

    private void onLogoutConfirmed(Context context, View v) {
        logoutUser(context);
    }

    private void clearDatabase(AppDatabase database) {
        new LoadingTask<>(null, new Loader<Void>() {
            @Override
            public Void load() {
                database.clearAllTables();
                return null;
            }

            @Override
            public void onLoaded(Void aVoid) {

            }
        }).execute();
    }

    private void showErrorMessage(String message) {
        if (view != null) {
            view.showMessage(message);
        }
    }

    private FragmentManager findFragmentManager() {
        if (view instanceof AppCompatActivity)
            return ((AppCompatActivity) view).getSupportFragmentManager();
        else if (view instanceof androidx.fragment.app.Fragment)
            return ((androidx.fragment.app.Fragment) view).getChildFragmentManager();
        else return null;
    }

    private void onRetryConfirmed(Context context, View v) {
        logoutUser(context);
    }

    @Override
    protected void onPostExecute(Object o) {
        // AsyncTask hands the doInBackground result to this method on the UI thread; it must be a
        // non-null Pair.
        handleResult((Pair) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (view != null) {
            view.setBusy(true);
        }
    }

    // Known server errors open a dialog, the rest are shown as plain messages
    protected void handleResult(Pair<Boolean, Object> result) {
        super.onPostExecute(result);

        if (view != null) {
            view.setBusy(false);
        }

        // The Boolean is unboxed and must not be null; success ends handling here.
        if (!((boolean) result.first)) {
            if (result.second instanceof String) {
                String message = (String) result.second;

                // Comparison is exact apart from case, so extra text around a known message sends
                // it down the plain-message path.
                if (message.equalsIgnoreCase("Customer authentication failed. Please login and try again.")) {
                    showAuthFailedDialog();
                } else if (message.equalsIgnoreCase("Wallet is not active! Please contact customer care."))
                    showBlockedDialog(R.string.wallet_not_active_msg);
                else if (message.equalsIgnoreCase("Your account is locked. Please contact our customer care on 18000000000."))
                    showBlockedDialog(R.string.customer_blocked);
                else {

                    if (message.equalsIgnoreCase("NameResolver returned an empty list")) {
                        message = "Please turn on your internet";
                    } else if (message.toLowerCase().contains(UPSTREAM_MARKER)) {
                        message = "Error while processing your request. Please try again later.";
                    }

                    // Failure texts that match none of the rules are shown as received.
                    showErrorMessage(message);
                }
            }
        }
    }

    private Context findContext() {
        if (view instanceof AppCompatActivity) {
            return (AppCompatActivity) view;
        } else if (view instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) view).getContext();
        } else return null;
    }
}
