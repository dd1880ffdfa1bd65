/*
 * Shows the business's name over five stars. Tapping a star passes its rating, from one to five,
 * to the hosting AgentDetailsActivity. The name arrives through the fragment's arguments, set by
 * newInstance.
 */
package ai.welraro.android.sdk.feedback;

import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Asks the user to rate the business's agent, one to five.
 */
public class AgentDetailsFragment extends Fragment {

    private static final String ARG_BUSINESS_NAME = "business_name";
    /**
     * The order of these ids sets the rating each star sends: index 0 gives 1, and rating_5 at
     * index 4 gives 5.
     */
    private static final int[] STARS = {IdRes.rating_1, IdRes.rating_2, IdRes.rating_3, IdRes.rating_4, IdRes.rating_5};

    static AgentDetailsFragment newInstance(String businessName) {
        AgentDetailsFragment fragment = new AgentDetailsFragment();
        Bundle args = new Bundle();
        // The name goes into the arguments, which the framework keeps when it recreates the
        // fragment, rather than into a field.
        args.putString(ARG_BUSINESS_NAME, businessName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.welraro_fragment_agent_rating, container, false);
        ((TextView) view.findViewById(IdRes.header)).setText(getArguments().getString(ARG_BUSINESS_NAME));
        for (int i = 0; i < STARS.length; i++) {
            // Each listener captures its own copy, so the third star always sends 3.
            final int rating = i + 1;
            // The host must be an AgentDetailsActivity, or this cast fails when a star is tapped.
            view.findViewById(STARS[i]).setOnClickListener(star -> ((AgentDetailsActivity) requireActivity()).setRating(rating));
        }
        return view;
    }
}
