package ai.welraro.android.sdk.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link Thumbnail} from the parcel that {@link Thumbnail#writeToParcel} wrote. */
class ThumbnailCreator implements Parcelable.Creator<Thumbnail> {

    @Override
    public Thumbnail createFromParcel(Parcel in) {
        return new Thumbnail(in);
    }

    @Override
    public Thumbnail[] newArray(int size) {
        return new Thumbnail[size];
    }
}
