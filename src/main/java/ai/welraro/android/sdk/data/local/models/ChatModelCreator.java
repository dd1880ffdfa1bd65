package ai.welraro.android.sdk.data.local.models;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link ChatModel} from the parcel that {@link ChatModel#writeToParcel} wrote. */
class ChatModelCreator implements Parcelable.Creator<ChatModel> {

    @Override
    public ChatModel createFromParcel(Parcel in) {
        return new ChatModel(in);
    }

    @Override
    public ChatModel[] newArray(int size) {
        return new ChatModel[size];
    }
}
