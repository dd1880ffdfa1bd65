/*
 * Fragment base that sets the host's progress and action bar state on every resume, through
 * whichever of ProgressCallback and FlagCallback the host implements; a host with neither is left
 * alone. With an FPActionbarActivity host, this shows the app bar, back icon, menu and search
 * icons and hides the left icon.
 */
package com.tornetro.futurepay.customes;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.ProgressCallback;

public abstract class FPBaseLoadingBottomNavFragment extends Fragment {
    private ProgressCallback bottomNavHost;
    private FlagCallback actionbarHost;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof ProgressCallback)
            bottomNavHost = (ProgressCallback) context;

        if(context instanceof FlagCallback)
            actionbarHost = (FlagCallback) context;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getContext() == null) return;

        if(bottomNavHost != null)
            bottomNavHost.setProgressVisible(true);

        if(actionbarHost != null) {
            actionbarHost.setLoading(true);
            actionbarHost.setEnabled(true);
            actionbarHost.setBackVisible(false);
            actionbarHost.setSelected(true);
        }
    }
}
