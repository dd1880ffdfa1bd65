package ai.welraro.android.sdk.data.api.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link PaymentSmartAction} from the parcel that {@link PaymentSmartAction#writeToParcel} wrote. */
class PaymentSmartActionCreator implements Parcelable.Creator<PaymentSmartAction> {

    @Override
    public PaymentSmartAction createFromParcel(Parcel in) {
        return new PaymentSmartAction(in);
    }

    @Override
    public PaymentSmartAction[] newArray(int size) {
        return new PaymentSmartAction[size];
    }
}
