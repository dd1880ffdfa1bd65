/*
 * Shows one tutorial screen at a time, from a starting screen number until the third. screenNo is
 * the only state: showScreen draws it, and onNextClicked moves it forward or ends the flow.
 */
package com.tornetro.futurepay.ui.view.pricematch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.util.CustomerPrefs;

/**
 * The price-match tutorial: screens pm_tut1 to pm_tut3, starting at "tut_screen_no". After the
 * last one the tutorial is stored as seen ("is_pm_tut_seen") and the claim screen shows again.
 */
public class PriceMatchTutFragment extends Fragment {
    private static final int SCREENS = 3;

    private int screenNo;
    private ImageView image;
    private TextView screenText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_price_match_tut, container, false);
        image = view.findViewById(R.id.iv_fragment_price_match_tut);
        screenText = view.findViewById(R.id.tv_screen_no_fragment_price_match_tut);
        // Without arguments, or without the key, the tutorial starts at screen 1.
        screenNo = getArguments() != null ? getArguments().getInt("tut_screen_no", 1) : 1;
        view.findViewById(R.id.btn_next_fragment_price_match_tut).setOnClickListener(this::onNextClicked);
        showScreen();
        return view;
    }

    private void showScreen() {
        screenText.setText(getString(R.string.tut_screen_zz_of_zz, screenNo, SCREENS));
        // The image name comes from the number, for example screen 2 gives "pm_tut2.png", inserted
        // into the static_content string.
        Glide.with(this).load(getString(R.string.static_content, "pm_tut" + screenNo + ".png")).into(image);
    }

    private void onNextClicked(View v) {
        // Starting at 2: a tap moves to 3, and the next tap stores the seen flag and pops back.
        if (screenNo < SCREENS) {
            screenNo++;
            showScreen();
        } else {
            CustomerPrefs.putBoolean(getContext(), "customer_details", "is_pm_tut_seen", true);
            // With false, the price-match destination itself stays on the back stack and becomes
            // the shown screen.
            NavHostFragment.findNavController(this).popBackStack(R.id.dst_price_match_fragment, false);
        }
    }
}
