/*
 * Fragment base that adds a handler, created in onCreate, from which onDestroy removes whatever
 * task is currently stored in pendingTask.
 */
package com.tornetro.futurepay.customes;

import android.os.Bundle;
import android.os.Handler;

public class FPHandlerLoadingFragment extends FPLoadingFragment {

    protected Runnable pendingTask;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        handler.removeCallbacks(pendingTask);
    }
}
