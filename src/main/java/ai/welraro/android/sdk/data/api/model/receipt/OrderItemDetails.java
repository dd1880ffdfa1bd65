/*
 * Read-only holder of one receipt item detail: header, title, body text and an image URL, each
 * null when not set.
 */
package ai.welraro.android.sdk.data.api.model.receipt;

import androidx.annotation.Keep;

@Keep
public class OrderItemDetails {

    String body;
    String header;
    String image_url;
    String title;

    public String getBody() {
        return body;
    }

    public String getHeader() {
        return header;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getTitle() {
        return title;
    }
}
