package ai.welraro.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The progress shown while the user is signed up.
 */
public class WelraroSignupProgessView extends ProgressBar {

    public WelraroSignupProgessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
