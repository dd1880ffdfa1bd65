/*
 * Carries a message text with an integer message type and passes both through a Parcel.
 */
package ai.welraro.android.sdk.data.api.model.banner;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class GogoMeta implements Parcelable {

    public static final Parcelable.Creator<GogoMeta> CREATOR = new GogoMetaCreator();
    private int msg_type;
    private String message;

    public GogoMeta() {
    }

    public String getMessage() {
        return message;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int is written before the string, and the Parcel constructor reads them back in the
        // same order, so the two methods must change together.
        dest.writeInt(this.msg_type);
        dest.writeString(this.message);
    }

    protected GogoMeta(Parcel in) {
        this.msg_type = in.readInt();
        this.message = in.readString();
    }
}
