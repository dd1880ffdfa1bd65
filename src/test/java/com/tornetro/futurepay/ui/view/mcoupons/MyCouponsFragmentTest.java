package com.tornetro.futurepay.ui.view.mcoupons;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Home's toolbar bell opens My coupons with the customer's coupons from the back end; a
 * coupon's details offer Redeem, which without a redeem link shows the code to scan.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsFragmentTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void theBellListsTheCouponsAndRedeemShowsTheCodeToScan() {
        HomeActivity home = run.logInToHome();
        RecyclerView coupons = run.openTab(home, R.id.iv_notification_activity_home, R.id.rv_my_coupons);
        // The loaded list hides the load's progress bar.
        View progress = AppRun.shownIn(home, R.id.home_nav_host_fragment).requireView().findViewById(R.id.pb_load);
        assertEquals(View.GONE, progress.getVisibility());
        coupons.getChildAt(0).performClick();
        TextView code = home.findViewById(R.id.vg_coupon_detail).findViewById(R.id.tv_coupon_code);
        assertEquals("FPWELCOME", code.getText().toString());

        for (int i = 0; i < 100 && !home.findViewById(R.id.btn_coupon_redeem_now).isEnabled(); i++) {
            run.settle(100);
        }
        home.findViewById(R.id.btn_coupon_redeem_now).performClick();
        Fragment scan = run.awaitShown(home, R.id.home_nav_host_fragment, CouponScanFragment.class);
        assertEquals("FPWELCOME", ((TextView) scan.requireView().findViewById(R.id.tv_coupon_code)).getText().toString());
    }
}
