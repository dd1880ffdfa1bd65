/*
 * Fragment base that supplies its view only to a logged-in customer, judged by whether a mobile
 * number is stored in customer preferences.
 */
package com.tornetro.futurepay.customes;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tornetro.futurepay.util.CustomerPrefs;

public class LoggedInFragment extends Fragment {

    private boolean loggedIn;

    public LoggedInFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Login state is read once, on attach. An empty or missing stored mobile number
        // counts as logged out.
        loggedIn = !TextUtils.isEmpty(CustomerPrefs.getString(context, "customer_details", "mobile"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When logged out, onDetach is invoked directly and null is returned, so the fragment
        // shows no view. The flag set on attach is not re-read here.
        if (loggedIn)
            return super.onCreateView(inflater, container, savedInstanceState);

        onDetach();
        return null;
    }
}
