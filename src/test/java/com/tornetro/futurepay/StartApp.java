/*
 * Starting from the splash screen, it repeats one step. The show method settles the screen for 1.5
 * s and prints the text of every visible text view. When the screen is the walkthrough or the
 * log-in screen, the loop fills in and submits its form. Then awaitStartedActivity picks the next
 * screen of the app's package, which startActivity builds from the intent's class name. The run
 * ends when no screen starts, or after five screens past the splash.
 */
package com.tornetro.futurepay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tornetro.futurepay.ui.view.SplashRewampActivity;
import com.tornetro.futurepay.ui.view.login.LoginActivity;
import com.tornetro.futurepay.ui.view.walkthrough.WalkthroughRewampActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): runs the back-end stand-in and the app's launcher under Robolectric,
 * follows the screens the app opens and prints each one. On the walkthrough it types the number
 * the stand-in knows, on the log-in screen the code the stand-in sent. Not a test: the host's part.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void run() throws Exception {
        Activity screen = show(Robolectric.buildActivity(SplashRewampActivity.class).setup().get(), run);
        // At most five screens follow the splash, so screens that keep starting each other cannot
        // loop forever.
        for (int i = 0; i < 5 && screen != null; i++) {
            if (screen instanceof WalkthroughRewampActivity) {
                ((EditText) screen.findViewById(R.id.et_mobile_walkthrough_activity)).setText("9876543210");
                screen.findViewById(R.id.ibtn_mobile_walkthrough_activity).performClick();
            } else if (screen instanceof LoginActivity) {
                ((EditText) screen.findViewById(R.id.et_mobile_otp_login_fragment)).setText(run.awaitOtp("9876543210"));
                screen.findViewById(R.id.btn_continue_login_fragment).performClick();
            }
            Intent next = run.awaitStartedActivity();
            screen = next == null ? null : show(startActivity(next), run);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        // awaitStartedActivity returns only intents with a component in the app's package, so
        // getComponent is not null here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Activity show(Activity activity, AppRun run) {
        // Settling first lets the screen's back-end calls fill its views before its texts are
        // read.
        run.settle(1500);
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        return activity;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view's children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are read depth first in their order, so the printed texts follow the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
