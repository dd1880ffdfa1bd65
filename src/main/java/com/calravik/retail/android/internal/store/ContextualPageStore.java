package com.calravik.retail.android.internal.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.calravik.retail.android.internal.util.Optional;

/** The contextual page the last data update gave for where the user is. */
public final class ContextualPageStore {
    private final SharedPreferences prefs;

    public ContextualPageStore(Context context) {
        prefs = context.getSharedPreferences("plot_preferences", Context.MODE_PRIVATE);
    }

    public Optional<String> getContextualPage() {
        return Optional.of(prefs.getString("contextual_page", null));
    }
}
