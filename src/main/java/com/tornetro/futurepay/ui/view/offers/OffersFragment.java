/*
 * Top-level offers screen. In onCreate it builds an OffersViewModel through a factory that holds
 * the app database, along with a progress dialog, an OffersObserver and the NavController.
 * onCreateView then hands layout work to an OffersLayoutRunnable posted on the main thread. In
 * onAttach the fragment picks up the host's progress, list-state and flag callbacks when the
 * context implements them, and applyUiFlags pushes fixed values to whichever ones are present.
 * OffersPagerAdapter supplies two OffersListFragment pages, built with false and true, titled all
 * offers and saved offers.
 */
package com.tornetro.futurepay.ui.view.offers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.ProgressCallback;
import com.tornetro.futurepay.callback.StateCallback;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.ui.viewmodel.OffersViewModel;
import com.tornetro.futurepay.util.UiHelper;

public class OffersFragment extends Fragment implements OffersView {
    NavController navController;
    private ProgressDialog progressDialog;
    private ProgressCallback progressListener;
    OffersViewModel viewModel;
    private StateCallback listListener;
    private FlagCallback flagListener;
    ViewPager viewPager;
    private OffersObserver observer;

    public OffersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppDatabase database = AppDatabase.getInstance(getContext());
        ViewModelDbFactory factory = new ViewModelDbFactory(getActivity().getApplication(), database);
        // The ViewModel is scoped to this fragment, so the provider returns the same instance for
        // as long as this fragment's ViewModel store lives.
        viewModel = ViewModelProviders.of(this, factory).get(OffersViewModel.class);

        progressDialog = UiHelper.createProgressDialog(getContext());
        observer = new OffersObserver(this);
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offers, container, false);

        Handler uiHandler = new Handler(Looper.getMainLooper());
        // Posting defers the runnable until after onCreateView has returned the inflated view, so
        // it runs on a later pass of the main thread.
        uiHandler.post(new OffersLayoutRunnable(this, view));

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each callback is optional and checked on its own, so a host that implements none leaves
        // all three null and applyUiFlags then does nothing.
        if (context instanceof ProgressCallback) {
            progressListener = (ProgressCallback) context;
        }
        if (context instanceof StateCallback) {
            listListener = (StateCallback) context;
        }
        if (context instanceof FlagCallback) {
            flagListener = (FlagCallback) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Every value is fixed: refreshing, enabled, selected and progress are set to true, and open
     * is set to false. Each listener is skipped when it is null.
     */
    final void applyUiFlags() {
        if (listListener != null) {
            listListener.setRefreshing(true);
            listListener.setOpen(false);
        }
        if (flagListener != null) {
            flagListener.setEnabled(true);
            flagListener.setSelected(true);
        }

        if (progressListener != null) {
            progressListener.setProgressVisible(true);
        }
    }

    @Override
    public void showProgress(boolean makeVisible) {
        // Relies on the dialog created in onCreate, so this must not be called before then.
        if (makeVisible) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    public class OffersPagerAdapter extends FragmentPagerAdapter {
        public OffersPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            OffersListFragment fragment;
            // Any index other than 0 or 1 falls back to the false variant, like page 0. Because
            // getCount returns 2, the pager asks only for indexes 0 and 1.
            switch (i) {
                case 0:
                    fragment = OffersListFragment.newInstance(false);
                    break;
                case 1:
                    fragment = OffersListFragment.newInstance(true);
                    break;
                default:
                    fragment = OffersListFragment.newInstance(false);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // This count must stay in step with the cases handled in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0:
                    // Resolves the string through the outer fragment, so the fragment must be
                    // attached when titles are requested.
                    title = OffersFragment.this.getString(R.string.all_offers);
                    break;
                case 1:
                    title = OffersFragment.this.getString(R.string.saved_offers);
                    break;
                default:
                    title = OffersFragment.this.getString(R.string.all_offers);
            }
            return title;
        }
    }

    @Override
    public void showMessage(String message) {

    }
}
