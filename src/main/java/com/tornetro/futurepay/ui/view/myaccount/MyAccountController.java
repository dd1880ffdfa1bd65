/*
 * Keeps the customer's token, id and mobile number, read once from CustomerDetails, and starts a
 * new background task for each request, run with execute(). Results and the busy state go back
 * through the View2 passed in, which MyAccountFragment supplies as itself. Card link changes go to
 * the BbpcLinkListener. clearLocalData is the only request with no view callback.
 */
package com.tornetro.futurepay.ui.view.myaccount;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.LoadingTask;
import com.tornetro.futurepay.db.Loader;
import com.tornetro.futurepay.dto.CustomerDetails;
import com.tornetro.futurepay.rpc.AccountDetailsTask;
import com.tornetro.futurepay.rpc.CardDelinkTask;
import com.tornetro.futurepay.rpc.MyAccountFetchTask;
import com.tornetro.futurepay.rpc.MyAccountTask;

public class MyAccountController {

    private CardDelinkTask.BbpcLinkListener profileListener;

    private final MyAccountContract.View2 view;
    private final String customerName;
    private final int customerId;
    private final String mobileNumber;

    public MyAccountController(MyAccountContract.View2 view, CustomerDetails details, CardDelinkTask.BbpcLinkListener listener) {
        this.view = view;
        // Stored in customerName, but the value is the customer token, and it is passed to every
        // task in that role.
        customerName = details.getCustomerToken();
        customerId = details.getCustomerId();
        mobileNumber = details.getMobile();
        this.profileListener = listener;
    }

    public void loadProfile() {
        new AccountDetailsTask(view, customerName, customerId, mobileNumber).execute();
    }

    public void clearLocalData(final AppDatabase database) {
        // The LoadingTask gets null where the other tasks get a callback, and onLoaded does
        // nothing, so the caller is never told when the tables are cleared.
        new LoadingTask<>(null, new Loader<Void>() {
            @Override
            public Void load() {
                database.clearAllTables();
                return null;
            }

            @Override
            public void onLoaded(Void wallets) {

            }
        }).execute();
    }

    public void loadCustomerDetails(String otp) {
        // Messages from the delink task are shown through showSnackbar, and the busy state is
        // passed to the view unchanged.
        new CardDelinkTask(new MessageCallback() {
            @Override
            public void showMessage(String message) {
                view.showSnackbar(message);
            }

            @Override
            public void setBusy(boolean busy) {
                view.setBusy(busy);
            }
        }, profileListener, customerId, customerName, "", false, false).execute();
    }

    public void loadWallets() {
        new MyAccountFetchTask(view, customerId, customerName).execute();
    }
    /**
     * MyAccountFragment passes the Fisdom user id, as a string, as tenantId.
     */
    public void linkBbpcCard(String tenantId){
        new MyAccountTask(view, customerName, customerId, tenantId).execute();
    }
}
