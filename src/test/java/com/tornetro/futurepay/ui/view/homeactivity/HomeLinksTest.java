package com.tornetro.futurepay.ui.view.homeactivity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.FPWebViewActivity;
import com.tornetro.futurepay.ui.view.faq.FAQsFragment;
import com.tornetro.futurepay.ui.view.tnc.TnCFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Links Home opens: F38 the FAQs (screen 26) and terms (screen 27); F40 the partner web apps, an
 * insurance category (screen 13, index 2) and Big Bazaar (screen 34), each in the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLinksTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void helpLinksOpenTheFaqsAndTheTerms() {
        Intent start = new Intent(run.logInToHome(), HomeActivity.class);
        HomeActivity faqs = Robolectric.buildActivity(HomeActivity.class, new Intent(start).putExtra("screen_id", "26")).setup().get();
        assertEquals(FAQsFragment.class, run.awaitShown(faqs, R.id.home_nav_host_fragment, FAQsFragment.class).getClass());
        HomeActivity terms = Robolectric.buildActivity(HomeActivity.class, new Intent(start).putExtra("screen_id", "27")).setup().get();
        assertEquals(TnCFragment.class, run.awaitShown(terms, R.id.home_nav_host_fragment, TnCFragment.class).getClass());
    }

    @Test
    public void partnerLinksOpenTheirWebApps() {
        Intent start = new Intent(run.logInToHome(), HomeActivity.class);
        Robolectric.buildActivity(HomeActivity.class, new Intent(start).putExtra("screen_id", "13").putExtra("index_id", "2")).setup();
        Intent insurance = run.awaitStartedActivity();
        assertEquals(FPWebViewActivity.class.getName(), insurance.getComponent().getClassName());
        assertEquals("http://insurance.example?partner_code=FGNG&category_code=VECTOR&redirect_url=product_landing",
                insurance.getStringExtra("url_to_load"));

        Robolectric.buildActivity(HomeActivity.class, new Intent(start).putExtra("screen_id", "34")).setup();
        Intent bigBazaar = run.awaitStartedActivity();
        assertEquals("https://shop.example?partner_code=BBPWA", bigBazaar.getStringExtra("url_to_load"));
    }
}
