package ai.welraro.android.sdk.share;

import android.content.pm.ResolveInfo;

import java.util.Comparator;

/**
 * Orders the apps to share with by the priority ShareUtils gave them, lowest first.
 */
class PriorityComparator implements Comparator<ResolveInfo> {

    @Override
    public int compare(ResolveInfo first, ResolveInfo second) {
        return Integer.compare(first.priority, second.priority);
    }
}
