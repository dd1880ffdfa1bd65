/*
 * Shows the terms and conditions in two tabs, each a WebViewFragment for the FuturePay or the
 * price-match content, and reports analytics events tagged by the screen that opened it. onAttach
 * sets up any host implementing ProgressCallback or FlagCallback. onCreate reads the initial tab
 * and the opening class from the arguments, and onCreateView builds the tabs and selects that tab.
 * Tab switches and dismissal send events only when the opening class is HomeActivity or
 * PriceMatchFragment.
 */
package com.tornetro.futurepay.ui.view.tnc;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.ProgressCallback;
import com.tornetro.futurepay.ui.view.WebViewFragment;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.pricematch.PriceMatchFragment;
import com.tornetro.futurepay.util.MoEngageTracker;

public class TnCFragment extends Fragment implements Dismissable {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FlagCallback hostListener;
    private ProgressCallback drawerHost;
    private int selectedTab;
    /**
     * Holds the class passed as from_class; when it is null or any other class, no events are
     * sent.
     */
    private Class fromClass;

    /**
     * Sends only the back-completed event for the opening screen; this fragment does no other
     * teardown here.
     */
    @Override
    public void dismiss2() {

        if (fromClass != null) {
            if (fromClass == HomeActivity.class) {
                MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_more_tandc_back_completed_click");
            }
            if (fromClass == PriceMatchFragment.class) {
                MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_pricematch_tandc_back_completed_click");
            }
        }
    }

    /**
     * Hides the host's progress indicator and sets the host up for this screen: loading true, not
     * enabled and not selected.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof ProgressCallback) {
            drawerHost = (ProgressCallback) context;
            drawerHost.setProgressVisible(false);
        }
        if (context instanceof FlagCallback) {
            hostListener = (FlagCallback) context;
            hostListener.setLoading(true);
            hostListener.setEnabled(false);
            hostListener.setSelected(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hostListener is set in onAttach, which runs before onCreate, so the back button can be
        // shown here.
        if (hostListener != null)
            hostListener.setBackVisible(true);

        // Without arguments the first tab (0) is shown and no events are tracked.
        if (getArguments() != null) {
            selectedTab = getArguments().getInt("selected_tab_position");
            fromClass = (Class) getArguments().getSerializable("from_class");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View nView = inflater.inflate(R.layout.fragment_tnc, container, false);
        tabLayout = nView.findViewById(R.id.tab_fragment_tnc);
        viewPager = nView.findViewById(R.id.vp_fragment_tnc);

        TnCPagerAdapter adapter = new TnCPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The initial tab is selected before the page listener is set, so opening on a tab sends
        // no toggle event.
        viewPager.setCurrentItem(selectedTab);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (fromClass != null) {
                    if (fromClass == HomeActivity.class) {
                        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_more_tandc_pricematch_futurepay_toggle_initiated_click");
                    }
                    if (fromClass == PriceMatchFragment.class) {
                        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_pricematch_tandc_pricematch_futurepay_toggle_initiated_click");
                    }
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        return nView;
    }

    /**
     * Positions 0 and 1 map to the fp and pricematch content, with titles in the same order;
     * getCount is 2, so the default branches only fall back to fp.
     */
    public final class TnCPagerAdapter extends FragmentStatePagerAdapter {

        public TnCPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Inside this adapter getClass() yields the TnCPagerAdapter class, and that is what each
         * WebViewFragment receives.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: {
                    return WebViewFragment.newInstance(getString(R.string.zz_tnc,
                            "https://tnc-content.example/", "fp"), getClass());
                }
                case 1: {
                    return WebViewFragment.newInstance(getString(R.string.zz_tnc,
                            "https://tnc-content.example/", "pricematch"), getClass());
                }

                default: {
                    return WebViewFragment.newInstance(getString(R.string.zz_tnc,
                            "https://tnc-content.example/", "fp"), getClass());
                }
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.future_pay);
                case 1:
                    return getString(R.string.price_match);
                default:
                    return getString(R.string.future_pay);
            }
        }
    }
}
