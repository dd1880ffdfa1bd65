/*
 * Activity base that shows messages as short toasts, toggles a single progress dialog, and runs
 * work through a handler bound to the thread that created it. onCreate builds both the handler and
 * the dialog, so postTask and setBusy need it to have run first. onDestroy removes the pending
 * task from the queue and dismisses the dialog.
 */
package com.tornetro.futurepay.customes;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.util.UiHelper;

public class FPHandlerLoadingActivity extends FPActivity implements MessageCallback {

    private ProgressDialog progressDialog;
    private Handler handler;
    protected Runnable pendingTask;

    /**
     * Only the most recent task is remembered, so onDestroy can remove just that one from the
     * queue.
     */
    protected void postTask(Runnable task) {
        this.pendingTask = task;
        handler.post(pendingTask);
    }

    /*
    * shows the given message as a toast
    * */
    @Override
    public void showMessage(String message) {
        Toast.makeText(FPHandlerLoadingActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /*
    * to show or hide progress dialog
    * */
    @Override
    public void setBusy(boolean load) {
        if (load)
            progressDialog.show();
        else
            progressDialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
        progressDialog = UiHelper.createProgressDialog(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        handler.removeCallbacks(pendingTask);
        progressDialog.dismiss();
    }
}
