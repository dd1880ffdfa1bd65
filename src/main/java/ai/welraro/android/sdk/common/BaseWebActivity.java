package ai.welraro.android.sdk.common;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that shows a web page, titled by the page it shows.
 */
public abstract class BaseWebActivity extends AppCompatActivity {

    /** Titles the screen with the url's host. */
    protected void applyTitleForUrl(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host != null) {
            setTitle(host);
        }
    }
}
