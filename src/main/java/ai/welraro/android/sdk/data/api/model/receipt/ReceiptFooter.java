/*
 * Bottom section of a receipt: a text line, an offer text and a list of Actionable entries. The
 * getter returns the stored list itself, which is null when not set.
 */
package ai.welraro.android.sdk.data.api.model.receipt;

import ai.welraro.android.sdk.data.api.hsl.Actionable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ReceiptFooter {

    List<Actionable> actionables;
    String offer_text;
    String text;

    public List<Actionable> getActionables() {
        return actionables;
    }

    public String getOfferText() {
        return offer_text;
    }

    public String getText() {
        return text;
    }
}
