/*
 * Shows an explainer screen with a flow image and a video thumbnail, both loaded with Glide from
 * addresses built by the static_content string resource. A saved customer preference sets where
 * the two taps lead and which analytics event names are sent. Once the tutorial has been seen, the
 * action button pops back; otherwise it opens the tutorial at screen 1. The thumbnail opens
 * YoutubePlayerActivity either way. onAttach turns off the host's progress and loading indicators
 * when the host implements those callbacks, and onDetach drops the references.
 */
package com.tornetro.futurepay.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.ProgressCallback;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.MoEngageTracker;

public class WhatIsPriceMatchFragment extends Fragment implements Dismissable {

    private FlagCallback flagCallback;
    private ProgressCallback progressCallback;
    private ImageView iv,flowImage;
    private Button btn;
    private NavController navController;
    private boolean tutorialSeen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wht_is_pm,container,false);
        navController = NavHostFragment.findNavController(this);
        iv = view.findViewById(R.id.iv_fragment_wht_is_pm);
        btn = view.findViewById(R.id.btn_price_match_now_fragment_wht_is_pm);
        flowImage = view.findViewById(R.id.iv_pm_flow_fragment_wht_is_pm);
        // The flag is read once each time the view is created, so a change to the preference made
        // while this view exists is not seen until onCreateView runs again.
        tutorialSeen= CustomerPrefs.getBoolean(getContext(),"customer_details","is_pm_tut_seen");
        iv.setOnClickListener((View v)->onVideoClick(v));
        btn.setOnClickListener((View v)->onPriceMatchClick(v));
        // The static_content format string takes the file name as its argument, so both images
        // differ only in that name.
        com.bumptech.glide.Glide.with(getContext()).load(getString(R.string.static_content, "price_match_flow.png")).into(flowImage);
        com.bumptech.glide.Glide.with(getContext()).load(getString(R.string.static_content, "video_thumbnail.png")).into(iv);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each callback is optional: the host gets its indicator switched off only if it
        // implements that interface.
        if (context instanceof ProgressCallback) {
            progressCallback = (ProgressCallback) context;
            progressCallback.setProgressVisible(false);
        }

        if (context instanceof FlagCallback) {
            flagCallback = (FlagCallback) context;
            flagCallback.setLoading(false);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (progressCallback != null) {
            progressCallback = null;
        }

        if (flagCallback != null) {
            flagCallback = null;
        }
    }


    private void onPriceMatchClick(View v){
        if(tutorialSeen) {
            MoEngageTracker.trackEvent(getContext(), "fp_pricematch__now_initiated_click");
            // Going back rather than forward returns to whatever screen sits below this one on the
            // navigation stack.
            navController.popBackStack();
        }
        else {
            MoEngageTracker.trackEvent(getContext(), "fp_pricematch_initial_screen_initiatied_click");
            Bundle b= new Bundle();
            // The tutorial destination receives screen number 1 under tut_screen_no, so it opens
            // at its first screen.
            b.putInt("tut_screen_no",1);
            navController.navigate(R.id.dst_price_match_tut_fragment,b);
        }
    }

    private void onVideoClick(View v){
        MoEngageTracker.trackEvent(getContext(),tutorialSeen? "fp_pricematch_video_inititated_click":"fp_pricematch_initial_video_initiatied_click");
        Intent i = new Intent(getActivity(),YoutubePlayerActivity.class);
        startActivity(i);
    }


    @Override
    public void dismiss2() {
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_pricematch_learnt_completed_click");
    }
}
