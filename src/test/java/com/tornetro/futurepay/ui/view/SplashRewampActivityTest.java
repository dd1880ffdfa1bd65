/*
 * Builds the splash, advances the main looper by one second, and checks that the walkthrough is
 * the activity the splash started.
 */
package com.tornetro.futurepay.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.ui.view.walkthrough.WalkthroughRewampActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A new install starts on the splash, which opens the walkthrough. */
@RunWith(RobolectricTestRunner.class)
public class SplashRewampActivityTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void aNewInstallGoesFromSplashToTheWalkthrough() {
        SplashRewampActivity splash = Robolectric.buildActivity(SplashRewampActivity.class).setup().get();
        // The splash moves on only after its delay runs, so the looper's clock is advanced; a
        // delay longer than a second would leave no started Intent, and getComponent would throw.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        // getNextStartedActivity removes the Intent it returns, so a second call would give the
        // next recorded start or null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WalkthroughRewampActivity.class.getName(), next.getComponent().getClassName());
    }
}
