/*
 * Turns the outcome of a gRPC job into feedback on a MessageCallback screen. The outcome is a Pair
 * of a success flag and a payload. execute marks the screen busy on the main thread, and onResult
 * posts the Pair back to the main thread, where handleResult clears the busy state and inspects
 * failures. A few exact server messages open a dialog whose button logs the customer out: it
 * clears saved details and database tables and opens the walkthrough. Other failure strings are
 * shown as messages, some reworded first. The screen reference is the only state the methods
 * share.
 */
package com.tornetro.futurepay.customes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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

public abstract class ErrorHandlingCallback implements TaskCallback {

    public static final CharSequence UPSTREAM_MARKER = "upstream";
    /**
     * May be null; busy changes and messages are then skipped, and no dialog can appear because
     * neither a Context nor a FragmentManager can be found.
     */
    private MessageCallback view;

    public ErrorHandlingCallback(MessageCallback view) {
        this.view = view;
    }

    private void showAuthFailedDialog() {
        try {
            Context context = findContext();
            FragmentManager fm = findFragmentManager();
            // A fragment that is not attached returns a null context, and a screen that is neither
            // an activity nor a fragment yields neither; in those cases no dialog is shown.
            if (context != null && fm != null)
                SingleActionDialogFragment.newInstance(R.string.customer_auth_failed_msg, v -> onRetryConfirmed(context, v))
                        .show(fm, "logout_dialog");
        } catch (IllegalStateException e) {
            // Showing a dialog after the host has saved its state raises IllegalStateException; it
            // is printed and the dialog is skipped.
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

    /**
     * Both dialogs end in the same logout; the clicked View is not used.
     */
    private void onRetryConfirmed(Context context, View v) {
        logoutUser(context);
    }

    // Known server errors open a dialog, the rest are shown as plain messages
    private void handleResult(Pair result) {
        if (view != null) {
            view.setBusy(false);
        }

        // The flag is unboxed, so it must not be null; a true flag needs nothing beyond the busy
        // reset above.
        if (!((boolean) result.first)) {
            // A failure whose payload is not a String produces no message at all.
            if (result.second instanceof String) {
                String message = (String) result.second;

                // Matching is whole-string and ignores case, so the same text with anything added
                // around it falls through to the plain-message path.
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

                    // Any other failure text, such as a validation error, reaches the screen
                    // unchanged.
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

    private void showProgress() {
        view.setBusy(true);
    }

    public Pair<Boolean, Object> doInBackground(io.grpc.stub.AbstractStub job) {
        if (view != null) {
            // Posting to the main looper lets execute run on a worker thread while setBusy still
            // runs on the UI thread.
            new Handler(Looper.getMainLooper()).post(this::showProgress);
        }
        return null;
    }

    public void postResult(Pair<Boolean, Object> result) {
        // handleResult touches views and fragments, so it is posted to the main looper whichever
        // thread delivers the result.
        new Handler(Looper.getMainLooper()).post(() -> handleResult(result));
    }

    @Override
    public void onResult(Object result) {
        postResult((Pair) result);
    }

    @Override
    public Object execute(io.grpc.stub.AbstractStub job) {
        return doInBackground(job);
    }
}
