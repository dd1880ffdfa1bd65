package ai.welraro.android.sdk.data.api;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link QueryResults} from the parcel that {@link QueryResults#writeToParcel} wrote. */
class QueryResultsCreator implements Parcelable.Creator<QueryResults> {

    @Override
    public QueryResults createFromParcel(Parcel in) {
        return new QueryResults(in);
    }

    @Override
    public QueryResults[] newArray(int size) {
        return new QueryResults[size];
    }
}
