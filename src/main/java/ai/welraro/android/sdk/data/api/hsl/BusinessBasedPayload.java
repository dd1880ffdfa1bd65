/*
 * Message payload that adds a list of CarouselModel items, parcelled after the fields of
 * MessageBasedPayload.
 */
package ai.welraro.android.sdk.data.api.hsl;

import ai.welraro.android.sdk.data.api.model.carousel.CarouselModel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class BusinessBasedPayload extends MessageBasedPayload {
    private ArrayList<CarouselModel> items;

    public BusinessBasedPayload() {
    }

    public ArrayList<CarouselModel> getItems() {
        return items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written with writeList and read back with readArrayList using CarouselModel's class
        // loader. The items must therefore be values a Parcel can write, and the parent's fields
        // must stay first on both sides.
        dest.writeList(this.items);
    }

    public BusinessBasedPayload(Parcel in) {
        super(in);
        this.items = in.readArrayList(CarouselModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BusinessBasedPayload> CREATOR = new BusinessBasedPayloadCreator();
}
