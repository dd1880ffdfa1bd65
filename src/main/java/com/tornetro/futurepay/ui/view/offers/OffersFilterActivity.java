/*
 * Hosts the offer filter screen and serves as the filter fragment's listener, so the filter list
 * comes in through the launching Intent and goes back out as an activity result. The fragment
 * reads the current selection with getAppliedFilters, which takes the "applied_filters" parcelable
 * list from the starting Intent. It returns a choice through applyFilters, which puts the list
 * under the same key in a new Intent, sets RESULT_OK and finishes. The toolbar's custom back arrow
 * logs a tracking event before going back.
 */
package com.tornetro.futurepay.ui.view.offers;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.customes.BaseFPActivity;
import com.tornetro.futurepay.dto.BannerFormat;
import com.tornetro.futurepay.util.MoEngageTracker;

import java.util.ArrayList;

public class OffersFilterActivity extends BaseFPActivity implements OffersFilterFragment.OnFragmentInteractionListener {
    private ImageView backView;
    private TextView titleView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offers_filter);

        toolbar = findViewById(R.id.toolbar_activity);
        titleView = findViewById(R.id.tv_title_toolbar);
        backView = findViewById(R.id.iv_back_iv_actionbar_text);

        titleView.setText(R.string.filter);
        final OffersFilterActivity activity = this;
        setSupportActionBar(toolbar);
        // The support action bar title is blanked so that only the custom TextView title shows.
        getSupportActionBar().setTitle("");
        backView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(view -> {
            MoEngageTracker.trackEvent(activity, "fp_top_strip_back_initiated_click", new PayloadBuilder()
                    .putAttrString("fp_source_page", "Offers Filter"));
            activity.onBackPressed();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so the menu event counts as handled even when it is not the
        // home button.
        return true;
    }

    @Override
    public ArrayList<BannerFormat> getAppliedFilters() {
        Intent intent = getIntent();
        if (intent != null) {
            // This is null when the Intent carries no list under the key; the fragment then swaps
            // null for an empty list.
            return intent.getParcelableArrayListExtra("applied_filters");
        }
        return null;
    }

    @Override
    public void applyFilters(ArrayList<BannerFormat> filters) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("applied_filters", filters);
        // Uses the same key as the one read in getAppliedFilters, so the result has the same shape
        // as the input.
        setResult(RESULT_OK, intent);
        finish();
    }
}
