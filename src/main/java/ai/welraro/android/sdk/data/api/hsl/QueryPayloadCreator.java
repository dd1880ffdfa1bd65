package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link QueryPayload} from the parcel that {@link QueryPayload#writeToParcel} wrote. */
class QueryPayloadCreator implements Parcelable.Creator<QueryPayload> {

    @Override
    public QueryPayload createFromParcel(Parcel in) {
        return new QueryPayload(in);
    }

    @Override
    public QueryPayload[] newArray(int size) {
        return new QueryPayload[size];
    }
}
