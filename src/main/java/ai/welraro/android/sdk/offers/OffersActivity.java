/*
 * Shows a paged list of offer banners. onCreate sets up the toolbar, a RecyclerView with
 * OffersAdapter and a scroll listener, and starts a loader whose results arrive in onLoadFinished
 * and pass to deliverBanners. deliverBanners appends non-empty pages, sets the toolbar title with
 * the offer count once, and turns an empty or null result into an error row through showError. The
 * cached total offer count is reset to zero each time the screen is created.
 */
package ai.welraro.android.sdk.offers;

import ai.welraro.android.sdk.WelraroCache;
import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.SdkBaseActivity;
import ai.welraro.android.sdk.banner.BannerClickHandler;
import ai.welraro.android.sdk.data.api.model.banner.BannerItem;
import ai.welraro.android.sdk.internal.WelraroOnScrollListener;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.common.NetworkChecker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class OffersActivity extends SdkBaseActivity implements LoaderManager.LoaderCallbacks<List<BannerItem>> {

    private Toolbar toolbar;
    OffersAdapter adapter;
    /**
     * Guards the title update so the offer count is written only on the first non-empty page.
     */
    private boolean offersCountShown;
    private WelraroOnScrollListener scrollListener = new OffersScrollListener(this);
    BannerClickHandler screenTracker;

    private void showError(String error) {
        adapter.setErrorText(error);
        adapter.setNoDataFound();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.welraro_activity_offers);
        toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(IdRes.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OffersAdapter(new OffersItemListener(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        // Loader id 7 with null args; onCreateLoader ignores both and always builds an
        // OffersLoader.
        getSupportLoaderManager().initLoader(7, null, this);
        WelraroCache.INSTANCE.setTotalOfferCount(0);
        screenTracker = new BannerClickHandler(getString(WelraroResources.welraro_analytics_screen_name_offers));
    }

    @Override
    public Loader<List<BannerItem>> onCreateLoader(int id, Bundle args) {
        return new OffersLoader(this, 3);
    }

    public void deliverBanners(Loader<List<BannerItem>> loader, List<BannerItem> data) {
        // A null list marks a failed load and is told apart from an empty page.
        if (data != null) {
            if (!data.isEmpty()) {
                adapter.addTransactionData(data);
                if (!offersCountShown) {
                    toolbar.setTitle(getString(WelraroResources.welraro_offers_count,PrefUtils.getTotalOffersCount(this)));
                    offersCountShown = true;
                }
            } else {
                // An empty page with nothing loaded yet means there are no offers at all. With
                // data already shown, the end-of-list message appears only when item count minus
                // one is a multiple of three; e.g. 7 items gives 6 % 3 == 0 and shows it, while 8
                // gives 7 % 3 == 1 and shows nothing.
                if (!adapter.hasData()) {
                    showError(getString(WelraroResources.welraro_no_offers_found));
                } else if (((adapter.getItemCount() - 1) % 3) == 0) {
                    showError(getString(WelraroResources.welraro_no_more_offers));
                }
            }
        } else {
            // A failed load is reported as a network error when no network is available, and as a
            // generic load failure otherwise.
            if (!NetworkChecker.isNetworkAvailable(this)) {
                showError(getString(WelraroResources.no_network_error));
            } else {
                showError(getString(WelraroResources.welraro_failed_to_load_offers));
            }
        }

    }

    @Override
    public void onLoadFinished(Loader<List<BannerItem>> loader, List<BannerItem> data) {
        deliverBanners(loader, data);
    }

    /**
     * Nothing is released on reset; the adapter keeps its current items.
     */
    @Override
    public void onLoaderReset(Loader<List<BannerItem>> loader) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
