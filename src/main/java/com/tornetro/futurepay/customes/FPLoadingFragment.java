/*
 * Fragment base that reports messages as short toasts and shows or hides one progress dialog. Both
 * public calls post their work to the main looper, so they may be made from any thread. The
 * private helpers then skip the work if the fragment no longer has a context by the time it runs.
 */
package com.tornetro.futurepay.customes;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.util.UiHelper;

/*
* to show loading state
* to show messages
* */
public class FPLoadingFragment extends Fragment implements MessageCallback {

    private ProgressDialog progressDialog;

    private void showToast(String message) {
        if (getContext() != null)
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void updateLoadingState(boolean load) {
        if (getContext() != null) {
            if (load)
                progressDialog.show();
            else
                progressDialog.dismiss();
        }
    }

    /*
     * shows the given message as a toast on the main thread
     * */
    @Override
    public void showMessage(String message) {
        new Handler(Looper.getMainLooper()).post(() -> showToast(message));
    }

    /*
     * to show or hide progress dialog on the main thread
     * */
    @Override
    public void setBusy(boolean load) {
        new Handler(Looper.getMainLooper()).post(() -> updateLoadingState(load));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog is built only when a context is available at creation time.
        if (getContext() != null)
            progressDialog = UiHelper.createProgressDialog(getContext());
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy closes a dialog that is still on screen before the
        // fragment is torn down. The null check covers a fragment created without a context.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }
}
