package ai.welraro.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The SDK's text view, the base of its styled texts.
 */
public class WelraroTextView extends AppCompatTextView {

    public WelraroTextView(Context context) {
        super(context);
    }

    public WelraroTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WelraroTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Where a subclass reads its own attributes; the SDK's text view has none of its own. */
    protected void init(Context context, AttributeSet attrs) {
    }
}
