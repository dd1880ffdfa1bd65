/*
 * Reports the threshold once the visible window ends within THRESHOLD items of the end: 5 visible
 * items starting at position 85 of 100 give 90 >= 90.
 */
package ai.welraro.android.sdk.internal;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;

@Keep
public abstract class WelraroOnScrollListener extends ThresholdScrollListener {

    private static final int THRESHOLD = 10;

    @Override
    protected boolean didHitThreshold(LinearLayoutManager layoutManager) {
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        return visibleItemCount + firstVisibleItem >= totalItemCount - THRESHOLD;
    }
}
