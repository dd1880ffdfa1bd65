/*
 * Shows two FAQ pages in a tabbed ViewPager, each page a WebViewFragment loading a URL built from
 * the zz_faqs string with a base address and a section key. onAttach takes the host's progress and
 * toolbar callbacks, onCreate reads the initial tab and the opening class from the arguments, and
 * onCreateView wires the adapter, the tabs and a page listener. The fromClass value is shared by
 * the page listener and dismiss2 to pick which event name goes to MoEngageTracker. Neither sends
 * anything when fromClass is null or any class other than HomeActivity or PriceMatchFragment.
 */
package com.tornetro.futurepay.ui.view.faq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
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

public class FAQsFragment extends Fragment implements Dismissable {
    /**
     * Class that opened this screen, read from the "from_class" argument; only HomeActivity and
     * PriceMatchFragment lead to events.
     */
    private Class fromClass;
    private ProgressCallback bottomNavHost;
    private FlagCallback toolbarHost;
    /**
     * Initial page index; stays 0 when there are no arguments or the key is absent, since
     * Bundle.getInt defaults to 0.
     */
    private int selectedTab;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    public FAQsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each host interface is optional: a host implementing neither leaves both fields null,
        // and later uses check for null.
        if(context instanceof ProgressCallback){
            bottomNavHost = (ProgressCallback)context;
            bottomNavHost.setProgressVisible(false);
        }

        if(context instanceof FlagCallback){
            toolbarHost = (FlagCallback)context;
            toolbarHost.setEnabled(false);
            toolbarHost.setLoading(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on onAttach having run first, which the Fragment lifecycle guarantees, so
        // toolbarHost is already set here if the host provides it.
        if(toolbarHost != null){
            toolbarHost.setBackVisible(true);
            toolbarHost.setSelected(false);
        }

        if(getArguments() != null){
            selectedTab = getArguments().getInt("selected_tab_position");
            fromClass = (Class) getArguments().getSerializable("from_class");
        }
    }

    // Two tabs: FuturePay FAQs and Price Match FAQs, each shown in a web view
    public final class FAQPagerAdapter extends FragmentPagerAdapter {

        public FAQPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            String urlToLoad;
            // Position 0 loads the "fp" section and 1 the "pricematch" section; the default branch
            // repeats position 0, so any other index falls back to the FuturePay page.
            switch(position) {
                case 0:
                    urlToLoad = getString(R.string.zz_faqs, "https://cdn.example/", "fp");
                    break;
                case 1:
                    urlToLoad = getString(R.string.zz_faqs, "https://cdn.example/", "pricematch");
                    break;
                default:
                    urlToLoad = getString(R.string.zz_faqs, "https://cdn.example/", "fp");
                    break;
            }
            return WebViewFragment.newInstance(urlToLoad, getClass());
        }

        @Override
        public int getCount() {
            // Fixed at 2, so the pager only asks getItem and getPageTitle for positions 0 and 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles must line up with getItem: 1 is Price Match, and 0 (or anything else) is
            // FuturePay.
            switch(position){
                case 1:
                    return getString(R.string.price_match);
                default:
                    return getString(R.string.future_pay);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faqs, container, false);

        tabLayout = (TabLayout) view.findViewById(R.id.tab_fragment_faqs);
        viewPager = (ViewPager) view.findViewById(R.id.vp_fragment_faqs);

        viewPager.setAdapter(new FAQPagerAdapter(getChildFragmentManager()));
        // Binds the tabs to the adapter first, so their titles come from getPageTitle before the
        // initial page is selected.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(selectedTab);
        // Attached after setCurrentItem, so the jump to selectedTab is not reported and only later
        // page changes send an event. Moving in either direction sends the same event name for a
        // given origin.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (fromClass != null) {
                    if (fromClass == HomeActivity.class) {
                        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_more_faq_pricematch_futurepay_toggle_initiated_click");
                    }
                    if (fromClass == PriceMatchFragment.class) {
                        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_pricematch_faq_pricematch_futurepay_toggle_initiated_click");
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    @Override
    public void dismiss2() {
        if(fromClass != null){
            if(fromClass == HomeActivity.class){
                MoEngageTracker.trackEvent(FPApplication.getInstance(),"fp_more_faq_back_completed_click");
            }

            if(fromClass == PriceMatchFragment.class){
                MoEngageTracker.trackEvent(FPApplication.getInstance(),"fp_pricematch_faq_back_completed_click");
            }
        }
    }
}
