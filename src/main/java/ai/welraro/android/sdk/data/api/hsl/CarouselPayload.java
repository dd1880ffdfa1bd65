/*
 * Payload for a carousel card: images, title, sub title, description, an optional menu URL and its
 * own list of Actionables. It extends the base parcel format with these fields, and toString lists
 * them.
 */
package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class CarouselPayload extends BasePayload {

    List<String> images;
    String sub_title;
    String description;
    /**
     * Nested actionables make the structure recursive, since each card action carries a payload of
     * its own.
     */
    List<Actionable> actionables;
    String title;

    @SerializedName("menu_url")
    String menuUrl;

    public CarouselPayload() {
    }

    public List<Actionable> getActionables() {
        return actionables;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImages() {
        return images;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    public String getSubTitle() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // Omits base fields such as gogoMessage and link.
        return "CarouselPayload{" +
                "images=" + images +
                ", sub_title='" + sub_title + '\'' +
                ", description='" + description + '\'' +
                ", actionables=" + actionables +
                ", title='" + title + '\'' +
                ", menuUrl='" + menuUrl + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields come first, then the carousel fields in the order the Parcel constructor
        // reads them. actionables travel as a typed list rebuilt with Actionable.CREATOR.
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.images);
        dest.writeString(this.sub_title);
        dest.writeString(this.description);
        dest.writeTypedList(this.actionables);
        dest.writeString(this.title);
        dest.writeString(this.menuUrl);
    }

    protected CarouselPayload(Parcel in) {
        super(in);
        this.images = in.createStringArrayList();
        this.sub_title = in.readString();
        this.description = in.readString();
        this.actionables = in.createTypedArrayList(Actionable.CREATOR);
        this.title = in.readString();
        this.menuUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CarouselPayload> CREATOR = new CarouselPayloadCreator();
}
