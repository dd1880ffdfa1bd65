/*
 * Shows a congratulations message and then moves on by itself. onCreateView shows the
 * "congrats_msg" argument and turns off the bottom nav's loading state. Each onResume starts a
 * two-second Timer. If the fragment is still attached when the Timer fires, navigateNext is posted
 * to run one second later. onPause cancels both the Timer and the posted runnable, so leaving
 * before about three seconds stops the navigation, and resuming starts the full wait again.
 */
package com.tornetro.futurepay.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.link.LinkLoyaltyActivity;
import com.tornetro.futurepay.ui.view.signup.SignUpActivity;
import com.tornetro.futurepay.ui.view.subwallets.SubWalletsActivity;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.Timer;
import java.util.TimerTask;

public class CongratulationsFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach. The Timer task reads it so it does not navigate
     * after the fragment has detached.
     */
    private boolean isAttached;
    private NavController navController;
    private LinearLayout signUpLayout;
    private String congratsMessage, walletId;
    private boolean wasFromBbpc, wasFromPayback;
    private FlagCallback bottomNavController;
    private TextView messageText;
    private Timer timer;
    /**
     * The same Runnable instance is kept in this field so that onPause can remove what postDelayed
     * queued.
     */
    private final Runnable navigateRunnable = this::navigateNext;

    private void navigateAfterDelay() {
        // The Timer task runs on a background thread. Posting through the view moves navigation
        // onto the main thread, one second later.
        signUpLayout.postDelayed(navigateRunnable, 1000);
    }

    /**
     * Open the next screen after waiting for specified time.
     */
    private void navigateNext() {
        if (getActivity() == null) {
            return;
        }

        // From sign-up, the "is_pm_tut_seen" flag is cleared and HomeActivity starts in a fresh
        // task with the loyalty dialog requested. The host activity is then finished below.
        if (getActivity() instanceof SignUpActivity) {
            if (getContext() != null) {
                CustomerPrefs.putBoolean(getContext(),
                        "customer_details",
                        "is_pm_tut_seen", false);
            }
            Intent intentHome = new Intent(getActivity(), HomeActivity.class);
            intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intentHome.putExtra("show_loyalty_dialog", true);
            startActivity(intentHome);
        } else if (!(getActivity() instanceof LinkLoyaltyActivity)) {
            Intent intentHome = new Intent(getActivity(), SubWalletsActivity.class);
            intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intentHome.putExtra("wallet_id", walletId);
            startActivity(intentHome);
            return; //without finishing
        }

        getActivity().finish();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_congratulations, container, false);
        // bottomNavController was set in onAttach, which runs before this method.
        if (bottomNavController != null) {
            bottomNavController.setLoading(false);
        }
        messageText = view.findViewById(R.id.tv_message_fragment_congratulations);
        if (congratsMessage != null) {
            messageText.setText(congratsMessage);
        }
        navController = NavHostFragment.findNavController(this);
        signUpLayout = view.findViewById(R.id.ll_congratulation_sign_up);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
        // Puts the loading state back to true, undoing the change made in onCreateView.
        if (bottomNavController != null) {
            bottomNavController.setLoading(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new Timer is made on each resume. onPause cancels it and clears the field, so tasks do
        // not pile up.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isAttached) {
                    navigateAfterDelay();
                }
            }
        };

        // Added to the one-second post, the delay before navigating is three seconds in total,
        // e.g. 2000 ms + 1000 ms.
        timer.schedule(timerTask, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // signUpLayout is null if the view was never created, in which case nothing was posted.
        if (signUpLayout != null) {
            signUpLayout.removeCallbacks(navigateRunnable);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            congratsMessage = getArguments().getString("congrats_msg");
            wasFromBbpc = getArguments().getBoolean("was_from_bbpc");
            wasFromPayback = getArguments().getBoolean("was_from_payback");
            walletId = getArguments().getString("wallet_id");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttached = true;
        if (context instanceof FlagCallback) {
            bottomNavController = (FlagCallback) context;
        }
    }
}
