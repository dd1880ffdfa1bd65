/*
 * Describes one query result item, with its title, caption, meta, code, action, image URL and
 * QueryPayload, as parsed from JSON. It can also be passed between Android components as a
 * Parcelable. The nested QueryResultsWrapper is the list-level envelope that pairs the items with
 * a should_cache flag.
 */
package ai.welraro.android.sdk.data.api;

import ai.welraro.android.sdk.data.api.hsl.QueryPayload;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QueryResults implements Parcelable {

    @Keep
    private String title;

    @Keep
    private String caption;

    @Keep
    private String meta;

    /**
     * code has no getter, but it is still carried through the Parcel with the other fields.
     */
    @Keep
    private String code;

    @Keep
    private String action;

    @SerializedName("image_url") @Keep
    private String imageUrl;

    @Keep
    private QueryPayload payload;


    public QueryResults() {
    }

    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return caption;
    }

    public String getMeta() {
        return meta;
    }

    public String getAction() {
        return action;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public QueryPayload getPayload() {
        return payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the wire format read back by the Parcel constructor, with the
        // payload last as a nested Parcelable.
        dest.writeString(this.title);
        dest.writeString(this.caption);
        dest.writeString(this.meta);
        dest.writeString(this.code);
        dest.writeString(this.action);
        dest.writeString(this.imageUrl);
        dest.writeParcelable(this.payload, flags);
    }

    /**
     * Sets only the title, and every other field stays null.
     */
    public QueryResults(String title) {
        this.title = title;
    }

    protected QueryResults(Parcel in) {
        this.title = in.readString();
        this.caption = in.readString();
        this.meta = in.readString();
        this.code = in.readString();
        this.action = in.readString();
        this.imageUrl = in.readString();
        // QueryPayload's class loader lets the nested payload's class be resolved while
        // unparcelling.
        this.payload = in.readParcelable(QueryPayload.class.getClassLoader());
    }

    public static final Parcelable.Creator<QueryResults> CREATOR = new QueryResultsCreator();

    /**
     * Parsed list envelope. It is not Parcelable, so only its QueryResults items can travel
     * through a Parcel.
     */
    public static class QueryResultsWrapper {

        @SerializedName("should_cache") @Keep
        private boolean shouldCache;

        @Keep
        private ArrayList<QueryResults> data;

        public boolean isShouldCache() {
            return shouldCache;
        }

        public ArrayList<QueryResults> getData() {
            return data;
        }
    }
}
