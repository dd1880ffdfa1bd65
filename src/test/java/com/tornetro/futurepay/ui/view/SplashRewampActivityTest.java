package com.tornetro.futurepay.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tornetro.futurepay.ui.view.walkthrough.WalkthroughRewampActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import standin.BackendStandIn;

/** F1: a new install starts on the splash, which opens the walkthrough. */
@RunWith(RobolectricTestRunner.class)
public class SplashRewampActivityTest {
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aNewInstallGoesFromSplashToTheWalkthrough() {
        SplashRewampActivity splash = Robolectric.buildActivity(SplashRewampActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WalkthroughRewampActivity.class.getName(), next.getComponent().getClassName());
    }
}
