/*
 * A fragment that only inflates the coming_soon layout for its container, without attaching it,
 * and holds no state or logic.
 */
package com.tornetro.futurepay.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tornetro.futurepay.R;

public class ComingSoon extends Fragment {

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstance) {
        return inflater.inflate(R.layout.coming_soon, container, false);
    }
}
