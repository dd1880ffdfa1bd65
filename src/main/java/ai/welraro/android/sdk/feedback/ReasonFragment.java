/*
 * Offers to rate the app. Rating marks the user as having rated, tries to open the app's store
 * page and closes the screen. Later closes the screen without marking anything.
 */
package ai.welraro.android.sdk.feedback;

import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.internal.AnalyticUtils;
import ai.welraro.android.sdk.internal.PrefUtils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * After a high rating, asks the user, once, to rate the app in its store.
 */
public class ReasonFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.welraro_fragment_rate_app, container, false);
        view.findViewById(IdRes.update_button).setOnClickListener(rate -> {
            // The flag is set before the store is opened, so it stays set even when no app can
            // open the store link.
            PrefUtils.setRated(requireContext(), true);
            try {
                // Builds the store link from this app's package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().getPackageName())));
            } catch (ActivityNotFoundException e) {
                // With no app to handle the market scheme, the error is logged and nothing is
                // opened.
                AnalyticUtils.logException(e);
            }
            // The screen closes whether or not the store opened.
            requireActivity().finish();
        });
        // Later leaves the rated flag unset.
        view.findViewById(IdRes.dismiss_button).setOnClickListener(later -> requireActivity().finish());
        return view;
    }
}
