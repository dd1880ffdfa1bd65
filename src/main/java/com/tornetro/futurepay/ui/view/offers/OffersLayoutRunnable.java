/*
 * Runs once with the screen's inflated view, and stops if the fragment is no longer added. It
 * stores the ViewPager in the fragment's viewPager field, gives it a pager adapter built on the
 * child fragment manager, builds the tabs from that pager, applies the fragment's UI flags and
 * then starts the view model's load.
 */
package com.tornetro.futurepay.ui.view.offers;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.tornetro.futurepay.R;

/** Lays the offers screen out once its view exists: the two pages and their tabs, Home's bars. */
final class OffersLayoutRunnable implements Runnable {
    private final OffersFragment fragment;
    private final View view;

    OffersLayoutRunnable(OffersFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        if (!fragment.isAdded()) {
            return;
        }
        // Other code of the fragment reads viewPager, so the field is set here before anything
        // else uses it.
        fragment.viewPager = view.findViewById(R.id.vp_fragment_offers);
        // The inner adapter needs its outer fragment, hence fragment.new; its pages live in the
        // child fragment manager, so they belong to this screen.
        fragment.viewPager.setAdapter(fragment.new OffersPagerAdapter(fragment.getChildFragmentManager()));
        ((TabLayout) view.findViewById(R.id.tabs_fragment_offers)).setupWithViewPager(fragment.viewPager);
        fragment.applyUiFlags();
        fragment.viewModel.loadAll(null);
    }
}
