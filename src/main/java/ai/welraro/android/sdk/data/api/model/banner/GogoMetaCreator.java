package ai.welraro.android.sdk.data.api.model.banner;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link GogoMeta} from the parcel that {@link GogoMeta#writeToParcel} wrote. */
class GogoMetaCreator implements Parcelable.Creator<GogoMeta> {

    @Override
    public GogoMeta createFromParcel(Parcel in) {
        return new GogoMeta(in);
    }

    @Override
    public GogoMeta[] newArray(int size) {
        return new GogoMeta[size];
    }
}
