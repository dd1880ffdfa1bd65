/*
 * Describes one carousel card, filled by Gson from JSON keys (sub_title, mini_actionable,
 * tool_name and the plain field names) and passed between components as a Parcel. writeToParcel
 * and the Parcel constructor must keep the same field order: actionables list, meta, description,
 * title, thumbnail, toolName, subTitle, miniActionable.
 */
package ai.welraro.android.sdk.data.api.model.carousel;

import ai.welraro.android.sdk.data.api.hsl.Actionable;
import ai.welraro.android.sdk.data.api.model.Thumbnail;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CarouselItem implements Parcelable {

    /**
     * Rebuilds instances through the Parcelable contract, working together with writeToParcel and
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<CarouselItem> CREATOR = new CarouselItemCreator();
    String description;
    String meta;
    String title;
    @SerializedName("sub_title")
    String subTitle;
    Thumbnail thumbnail;
    @SerializedName("mini_actionable")
    Actionable miniActionable;

    List<Actionable> actionables;

    @SerializedName("tool_name")
    String toolName;

    public CarouselItem() {
    }

    public List<Actionable> getActionables() {
        return actionables;
    }

    public String getDescription() {
        return description;
    }

    public String getMeta() {
        return meta;
    }

    public String getSubtitle() {
        return subTitle;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public Actionable getMiniActionable(){
        return miniActionable;
    }

    public String getToolName() {
        return toolName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first as a generic list, so each Actionable is written as a Parcel value
        // and is read back later with Actionable's class loader.
        dest.writeList(this.actionables);
        dest.writeString(this.meta);
        dest.writeString(this.description);
        dest.writeString(this.title);
        dest.writeParcelable(this.thumbnail, flags);
        dest.writeString(this.toolName);
        dest.writeString(this.subTitle);
        dest.writeParcelable(this.miniActionable, flags);
    }

    protected CarouselItem(Parcel in) {
        // The list is created before readList fills it, so this field is never null after
        // unparceling. A Gson-built item whose JSON lacked actionables would instead hold null
        // here.
        this.actionables = new ArrayList<Actionable>();
        in.readList(this.actionables, Actionable.class.getClassLoader());
        this.meta = in.readString();
        this.description = in.readString();
        this.title = in.readString();
        this.thumbnail = in.readParcelable(Thumbnail.class.getClassLoader());
        this.toolName = in.readString();
        this.subTitle = in.readString();
        this.miniActionable = in.readParcelable(Actionable.class.getClassLoader());
    }
}
