/*
 * Four text values of a receipt subheader, two headers and two bodies, exposed through getters
 * only. Any value that was not set stays null.
 */
package ai.welraro.android.sdk.data.api.model.receipt;

import androidx.annotation.Keep;

@Keep
public class ReceiptSubheader {

    String body_one;
    String body_two;
    String header_one;
    String header_two;

    public String getBodyOne() {
        return body_one;
    }

    public String getBodyTwo() {
        return body_two;
    }

    public String getHeaderOne() {
        return header_one;
    }

    public String getHeaderTwo() {
        return header_two;
    }
}
