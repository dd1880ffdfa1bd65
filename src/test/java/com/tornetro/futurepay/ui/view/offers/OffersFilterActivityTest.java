/*
 * Seeds two banner formats straight into the database and starts the filter activity with an empty
 * applied list. It checks that both formats are listed, checks Fashion and applies. It then reads
 * the activity's result through its shadow: RESULT_OK with only Fashion in the applied list.
 */
package com.tornetro.futurepay.ui.view.offers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.dto.BannerFormat;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The offers filter lists the banner formats the app keeps (nothing in the app writes them, so
 * the test does); the formats checked are handed back when applied.
 */
@RunWith(RobolectricTestRunner.class)
public class OffersFilterActivityTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void theCheckedFormatIsHandedBack() throws Exception {
        // No activity exists yet, so the database is opened from the application context.
        AppDatabase database = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The rows are written with raw SQL on a separate thread, as (id, name) in the table's
        // column order; get() waits until both are stored.
        Executors.newSingleThreadExecutor().submit(() -> {
            database.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO banner_format VALUES (?, ?)", new Object[]{3, "Food"});
            database.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO banner_format VALUES (?, ?)", new Object[]{4, "Fashion"});
        }).get();
        // An explicit intent names the filter activity; the empty applied_filters list is the
        // extra that the activity reads back.
        OffersFilterActivity filter = Robolectric.buildActivity(OffersFilterActivity.class,
                new Intent(Intent.ACTION_MAIN)
                        .setClassName("com.tornetro.futurepay", OffersFilterActivity.class.getName())
                        .putParcelableArrayListExtra("applied_filters", new ArrayList<BannerFormat>())).setup().get();
        RecyclerView formats = run.awaitView(filter, R.id.rv_filters_fragment_offers_filter);
        assertEquals(2, formats.getAdapter().getItemCount());
        CheckBox fashion = null;
        // Each row is itself a CheckBox; the loop keeps the one labelled Fashion, so the last
        // match wins. If none matches, fashion stays null and the click below throws.
        for (int i = 0; i < formats.getChildCount(); i++) {
            CheckBox row = (CheckBox) formats.getChildAt(i);
            fashion = row.getText().toString().equals("Fashion") ? row : fashion;
        }
        fashion.performClick();
        // Applying finishes the activity with its result, which the shadow keeps for the checks
        // below.
        filter.findViewById(R.id.btn_apply_fragment_offers_filter).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        ArrayList<BannerFormat> applied = shadowOf(filter).getResultIntent().getParcelableArrayListExtra("applied_filters");
        // One entry is expected because only Fashion was checked and Food was left as listed.
        assertEquals(1, applied.size());
        assertEquals("Fashion", applied.get(0).getName());
    }
}
