package ai.welraro.android.sdk.widget;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The system font family a name gives (such as "sans-serif-medium").
 */
public final class TypefaceHelper {

    private TypefaceHelper() {
    }

    public static Typeface getTypeface(Context context, String family) {
        return Typeface.create(family, Typeface.NORMAL);
    }
}
