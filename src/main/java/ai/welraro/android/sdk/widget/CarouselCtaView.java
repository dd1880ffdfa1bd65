/*
 * A LinearLayout that finds its cta_text child once inflation finishes and forwards setText to it.
 * setText works only after onFinishInflate, so the view must come from XML that contains that
 * child.
 */
package ai.welraro.android.sdk.widget;

import ai.welraro.android.sdk.IdRes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

@Keep
public class CarouselCtaView extends LinearLayout {
    private TextView tv_ctaText;

    public CarouselCtaView(Context context) {
        this(context, null);
    }

    public CarouselCtaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselCtaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tv_ctaText = (TextView) findViewById(IdRes.cta_text);
    }

    public void setText(CharSequence str) {
        tv_ctaText.setText(str);
    }
}
