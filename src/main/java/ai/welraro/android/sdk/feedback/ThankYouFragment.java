/*
 * Shows the closing thanks screen; its done button finishes the hosting activity.
 */
package ai.welraro.android.sdk.feedback;

import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Thanks the user for the rating; done closes the screen.
 */
public class ThankYouFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.welraro_fragment_feedback_done, container, false);
        // Finishing the activity closes the whole feedback flow, not only this fragment.
        view.findViewById(IdRes.done).setOnClickListener(done -> requireActivity().finish());
        return view;
    }
}
