/*
 * Holds one tabbed-list entry: caption, emoji, message, meta text, title, a price, and an
 * information emoji with its URL, all read through getters only. The two information fields take
 * their values from the snake-case keys named in SerializedName.
 */
package ai.welraro.android.sdk.data.api.model.tabbedList;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TabItem {

    private String caption;

    private String emoji;

    @SerializedName("information_emoji")
    private String informationEmoji;

    @SerializedName("information_url")
    private String informationUrl;

    private String message;

    private String meta;

    /**
     * This is a boxed Integer, so a missing price is null rather than 0 and must be checked before
     * unboxing.
     */
    private Integer price;

    private String title;

    public String getCaption() {
        return caption;
    }

    public String getEmoji() {
        return emoji;
    }

    public String getInformationEmoji() {
        return informationEmoji;
    }

    public String getInformationUrl() {
        return informationUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getMeta() {
        return meta;
    }

    public Integer getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
