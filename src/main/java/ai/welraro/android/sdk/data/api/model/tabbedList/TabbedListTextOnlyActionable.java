/*
 * Actionable subtype carrying four extra strings: an emoji plus expired, option-selected and
 * option-unselected texts. TabbedActionDeserializer creates it through the package-private
 * constructor and fills it with the setters. To cross component boundaries, it is written to a
 * Parcel after the Actionable base fields and read back by the Parcel constructor in the same
 * order.
 */
package ai.welraro.android.sdk.data.api.model.tabbedList;

import ai.welraro.android.sdk.data.api.hsl.Actionable;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class TabbedListTextOnlyActionable extends Actionable {

    /**
     * Each Parcelable subclass needs its own CREATOR field, so the Android framework rebuilds this
     * type and not the base Actionable.
     */
    public static final Parcelable.Creator<TabbedListTextOnlyActionable> CREATOR = new TabbedListTextOnlyActionableCreator();
    private String emoji;
    private String expired_text;
    private String option_selected_text;
    private String option_unselected_text;

    /* package */ TabbedListTextOnlyActionable() {
    }

    public String getEmoji() {
        return emoji;
    }

    public String getExpiredText() {
        return expired_text;
    }

    public String getOptionSelectedText() {
        return option_selected_text;
    }

    public String getOptionUnselectedText() {
        return option_unselected_text;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public void setExpiredText(String expired_text) {
        this.expired_text = expired_text;
    }

    public void setOptionSelectedText(String option_selected_text) {
        this.option_selected_text = option_selected_text;
    }

    public void setOptionUnselectedText(String option_unselected_text) {
        this.option_unselected_text = option_unselected_text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first and the four strings follow in this order, matching the Parcel
        // constructor, which calls super(in) before reading them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.emoji);
        dest.writeString(this.expired_text);
        dest.writeString(this.option_selected_text);
        dest.writeString(this.option_unselected_text);
    }

    protected TabbedListTextOnlyActionable(Parcel in) {
        super(in);
        this.emoji = in.readString();
        this.expired_text = in.readString();
        this.option_selected_text = in.readString();
        this.option_unselected_text = in.readString();
    }
}
