/*
 * Scroll listener that asks the offers loader for the next page when the list nears its end. It
 * does nothing when no loader is registered under OffersLoader.LOADER_ID or when a load is already
 * running.
 */
package ai.welraro.android.sdk.offers;

import ai.welraro.android.sdk.internal.WelraroOnScrollListener;

import androidx.loader.content.Loader;

/**
 * Loads the next page of offers when the list nears its end.
 */
class OffersScrollListener extends WelraroOnScrollListener {

    private final OffersActivity activity;

    OffersScrollListener(OffersActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onThresholdHit() {
        Loader<?> loader = activity.getSupportLoaderManager().getLoader(OffersLoader.LOADER_ID);
        if (loader != null && !((OffersLoader) loader).isLoading()) {
            loader.forceLoad();
        }
    }
}
