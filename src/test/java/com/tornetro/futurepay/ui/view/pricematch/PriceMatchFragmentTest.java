/*
 * Walks a first price-match claim from the intro screen to the history. The intro leads to the
 * tutorial, and three next presses lead to the claim fragment, which must also set the
 * tutorial-seen preference. A scan result fills the receipt number, and a submit with the city
 * still empty shows the required-field error. City and store are then picked through list screens,
 * the date dialog is confirmed and the claim is submitted. The history opened by screen 6, index 2
 * must show the same receipt and the date captured from the field.
 */
package com.tornetro.futurepay.ui.view.pricematch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.WhatIsPriceMatchFragment;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.PMTransactionsHistoryActivity;
import com.tornetro.futurepay.ui.view.selecttextfromlist.SelectItemFromListActivity;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A first price-match claim (screen 6): the tutorial, the receipt's scanned code, an empty field
 * refused, then city, store and date picked and the claim submitted; the history lists it by its
 * receipt and date.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceMatchFragmentTest {
    /**
     * The rule supplies login, waits and started-activity capture for the whole test.
     */
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void aClaimIsScannedFilledAndSubmittedAfterTheTutorial() {
        // Home is opened with screen id 6, which shows the price-match intro in its nav host.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(run.logInToHome(), HomeActivity.class)
                .putExtra("screen_id", "6")).setup().get();
        Fragment intro = run.awaitShown(home, R.id.home_nav_host_fragment, WhatIsPriceMatchFragment.class);
        intro.requireView().findViewById(R.id.btn_price_match_now_fragment_wht_is_pm).performClick();
        Fragment tutorial = run.awaitShown(home, R.id.home_nav_host_fragment, PriceMatchTutFragment.class);
        // The tutorial is paged with three presses of next; the claim fragment is awaited only
        // after the last one.
        for (int screen = 1; screen <= 3; screen++) {
            tutorial.requireView().findViewById(R.id.btn_next_fragment_price_match_tut).performClick();
        }
        Fragment claim = run.awaitShown(home, R.id.home_nav_host_fragment, PriceMatchFragment.class);
        // The tutorial-seen flag is stored under the customer_details preferences after the
        // tutorial ends.
        assertTrue(CustomerPrefs.getBoolean(home, "customer_details", "is_pm_tut_seen"));

        // With no receipt yet, this button starts the scanner, whose intent is captured next.
        claim.requireView().findViewById(R.id.btn_scan_bill_submit_fragment_price_match).performClick();
        Intent scan = run.awaitStartedActivity();
        // The scan's result is delivered to home against the scanner's intent. The field then
        // holds the last five characters of the code, so "10420260001187" gives "01187".
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "10420260001187"));
        assertEquals("01187", ((TextView) claim.requireView().findViewById(R.id.et_receipt_no_fragment_price_match)).getText().toString());

        // The same button now submits; with the city empty, the city layout shows the
        // required-field error.
        claim.requireView().findViewById(R.id.btn_scan_bill_submit_fragment_price_match).performClick();
        assertEquals(home.getString(R.string.this_is_req_field),
                ((TextInputLayout) claim.requireView().findViewById(R.id.til_city_fragment_price_match)).getError().toString());

        pick(home, claim, R.id.et_city_fragment_price_match);
        pick(home, claim, R.id.et_visited_store_fragment_price_match);
        // Focusing the date field opens the date dialog, whose OK fills the field.
        claim.requireView().findViewById(R.id.et_dot_fragment_price_match).requestFocus();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_dialog_select_date).performClick();
        // The chosen date is read back so the history check does not depend on which day the test
        // runs.
        String date = ((TextView) claim.requireView().findViewById(R.id.et_dot_fragment_price_match)).getText().toString();
        claim.requireView().findViewById(R.id.btn_scan_bill_submit_fragment_price_match).performClick();
        run.settle(2000);

        ArrayList<View> submitted = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(submitted, home.getString(R.string.price_match_sumitted), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, submitted.size());

        // The history lists the claim by its receipt and date.
        Robolectric.buildActivity(HomeActivity.class, new Intent(home, HomeActivity.class)
                .putExtra("screen_id", "6").putExtra("index_id", "2")).setup();
        // The history activity is built from the intent that the second home started.
        PMTransactionsHistoryActivity history = Robolectric.buildActivity(PMTransactionsHistoryActivity.class, run.awaitStartedActivity()).setup().get();
        // The first history row is the submitted claim.
        View row = run.<RecyclerView>awaitView(history, R.id.rv_pm_transactions_fragment_price_match_history).getChildAt(0);
        assertEquals("01187", ((TextView) row.findViewById(R.id.tv_bill_no_price_match_history_list_item)).getText().toString());
        assertEquals(date, ((TextView) row.findViewById(R.id.tv_bill_date_price_match_history_list_item)).getText().toString());
    }

    /** Taps the field, and picks the first entry of the list screen it opens. */
    private void pick(HomeActivity home, Fragment claim, int field) {
        // Each field opens the list activity; its intent is captured so the result can be matched
        // to it.
        claim.requireView().findViewById(field).performClick();
        Intent request = run.awaitStartedActivity();
        // The list screen is built apart from home, and settle(1500) runs before its first entry
        // is tapped.
        SelectItemFromListActivity list = Robolectric.buildActivity(SelectItemFromListActivity.class, request).setup().get();
        run.settle(1500);
        ((RecyclerView) list.findViewById(R.id.rv_item_names_activity_select_item_from_list)).getChildAt(0).performClick();
        // The list's result intent is delivered to home against the original request, which fills
        // the field.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }
}
