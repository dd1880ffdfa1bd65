/*
 * Takes a typed reason and, when send is tapped, passes it to the hosting AgentDetailsActivity's
 * showThankYou.
 */
package ai.welraro.android.sdk.feedback;

import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

/**
 * Asks an average rating what could be better, and sends it with the rating.
 */
public class RatingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.welraro_fragment_feedback_reason, container, false);
        EditText reason = view.findViewById(IdRes.custom_text);
        view.findViewById(IdRes.send).setOnClickListener(send ->
                ((AgentDetailsActivity) requireActivity()).showThankYou(reason.getText().toString().trim()));
        return view;
    }
}
