/*
 * Ends a full-screen image's loading state: the layout's flag is cleared and its progress is
 * hidden, then the image is shown on success or the error holder on failure.
 */
package ai.welraro.android.sdk.details;

import ai.welraro.android.sdk.image.ImageLoader;

import android.view.View;

/**
 * A full-screen image has loaded, or shows that it can't.
 */
class LoadCallback implements ImageLoader.LoadCallback {

    private final FullScreenImageLayout layout;

    LoadCallback(FullScreenImageLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSuccess() {
        layout.loading = false;
        layout.progressBar.setVisibility(View.GONE);
        layout.image.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailed() {
        layout.loading = false;
        layout.progressBar.setVisibility(View.GONE);
        layout.errorViewHolder.setVisibility(View.VISIBLE);
    }
}
