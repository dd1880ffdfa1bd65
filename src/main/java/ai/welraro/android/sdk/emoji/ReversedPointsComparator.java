package ai.welraro.android.sdk.emoji;

import android.graphics.Point;

import java.util.Comparator;

/**
 * Orders text ranges (x start, y end) from the last to the first, so removing them one by one
 * leaves the offsets of the rest as they were.
 */
class ReversedPointsComparator implements Comparator<Point> {

    ReversedPointsComparator(EmojiLoader loader) {
    }

    @Override
    public int compare(Point first, Point second) {
        return Integer.compare(second.x, first.x);
    }
}
