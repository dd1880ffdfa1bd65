/*
 * Screen shown when there is no network: the retry button returns to the previous destination once
 * a connection exists and otherwise sends the user home, and attaching hides the host's progress
 * indicator and clears its loading flag.
 */
package com.tornetro.futurepay.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.ProgressCallback;
import com.tornetro.futurepay.util.UiHelper;

public class OfflineFragment extends Fragment {

    private Button retryButton;
    private NavController navController;
    private FlagCallback hostListener;
    private ProgressCallback bottomBarHost;

    private void onRetryClicked(View v) {
        // Does nothing once the fragment is detached, since getContext() is then null.
        if (getContext() != null) {
            if (UiHelper.isNetworkConnected(getContext())) {
                navController.popBackStack();
            } else {
                UiHelper.navigateHome((AppCompatActivity) getActivity());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each interface is checked separately, so a host may implement either, both or neither.
        if (context instanceof ProgressCallback) {
            bottomBarHost = (ProgressCallback) context;
            bottomBarHost.setProgressVisible(false);
        }
        if (context instanceof FlagCallback) {
            hostListener = (FlagCallback) context;
            hostListener.setLoading(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline, container, false);
        retryButton = view.findViewById(R.id.btn_try_again_fragment_offline);
        navController = NavHostFragment.findNavController(this);
        retryButton.setOnClickListener(this::onRetryClicked);
        return view;
    }
}
