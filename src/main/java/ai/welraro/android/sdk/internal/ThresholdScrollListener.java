package ai.welraro.android.sdk.internal;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for more items when a list scrolled down comes near its end.
 */
public abstract class ThresholdScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (dy > 0 && layoutManager instanceof LinearLayoutManager && didHitThreshold((LinearLayoutManager) layoutManager)) {
            onThresholdHit();
        }
    }

    protected abstract boolean didHitThreshold(LinearLayoutManager layoutManager);

    /** The list is near its end: load the next page. */
    protected abstract void onThresholdHit();
}
