/*
 * Carries a payment request taken from a chat message: amount, convenience fee, platform, business
 * ids, expiry, user, remark, merchant and an optional JSON object. getFrom strips the payment tags
 * from a chat and lets the shared Gson instance map the remaining JSON onto the fields. Callers
 * can also start from the constructor and chain the setters, each of which returns this.
 * writeToParcel and the Parcel constructor move the same ten values in one fixed order, with the
 * JSON object carried as text.
 */
package ai.welraro.android.sdk.data.api.model.payment;

import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.messaging.SmartActionsHelper;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

@Keep
public final class PaymentSmartAction implements Parcelable {

    public static final Parcelable.Creator<PaymentSmartAction> CREATOR = new PaymentSmartActionCreator();
    float amount = 0.0f;
    int platform = 0;
    int business_id;
    int origin_business_id;
    float convenienceFee;
    String expiry_time;
    String user_id;
    String remark;
    String merchant;
    JsonObject data;

    /**
     * Only the business id is taken here. Origin id and fee start at 0 and every text and JSON
     * field at null, while amount and platform keep their 0 initializers.
     */
    public PaymentSmartAction(int businessId) {
        business_id = businessId;
        origin_business_id = 0;
        convenienceFee = 0.0f;
        expiry_time = null;
        user_id = null;
        remark = null;
        merchant = null;
        data = null;
    }

    /**
     * The class has no no-argument constructor, so Gson creates the instance without running any
     * constructor, and every key missing from the JSON leaves its field at 0 or null.
     */
    public static PaymentSmartAction getFrom(Chat chat) {
        String smartActionText = SmartActionsHelper.stripPaymentTags(chat);
        return JsonManager.getInstance().getGson().fromJson(smartActionText, PaymentSmartAction.class);
    }

    /**
     * Setters return this so a request can be built in one chain, for example new
     * PaymentSmartAction(7).amount(250f).merchant(name).
     */
    public PaymentSmartAction amount(float amount) {
        this.amount = amount;
        return this;
    }

    public PaymentSmartAction convenienceFee(float convenienceFee) {
        this.convenienceFee = convenienceFee;
        return this;
    }

    public PaymentSmartAction data(JsonObject data) {
        this.data = data;
        return this;
    }

    public PaymentSmartAction expiryTime(String expiryTime) {
        this.expiry_time = expiryTime;
        return this;
    }

    public float getAmount() {
        return amount;
    }

    public int getBusinessId() {
        return business_id;
    }

    public float getConvenienceFee() {
        return convenienceFee;
    }

    public JsonObject getData() {
        return data;
    }

    public String getExpiryTime() {
        return expiry_time;
    }

    public String getMerchant() {
        return merchant;
    }

    public int getOriginBusinessId() {
        return origin_business_id;
    }

    public int getPlatform() {
        return platform;
    }

    public String getRemark() {
        return remark;
    }

    public String getUserId() {
        return user_id;
    }

    public PaymentSmartAction merchant(String merchant) {
        this.merchant = merchant;
        return this;
    }

    public PaymentSmartAction originBusinessId(int originBusinessId) {
        this.origin_business_id = originBusinessId;
        return this;
    }

    public PaymentSmartAction platform(int platform) {
        this.platform = platform;
        return this;
    }

    public PaymentSmartAction remark(String remark) {
        this.remark = remark;
        return this;
    }

    public PaymentSmartAction userId(String userId) {
        this.user_id = userId;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly. A
        // Parcel stores no field names, so swapping two writes of the same type silently swaps the
        // values.
        parcel.writeFloat(this.amount);
        parcel.writeInt(this.platform);
        parcel.writeInt(this.business_id);
        parcel.writeInt(this.origin_business_id);
        parcel.writeString(this.expiry_time);
        parcel.writeString(this.user_id);
        parcel.writeString(this.remark);
        parcel.writeString(this.merchant);
        parcel.writeString(this.data == null ? null : this.data.toString());
        parcel.writeFloat(this.convenienceFee);
    }

    protected PaymentSmartAction(Parcel in) {
        amount = in.readFloat();
        platform = in.readInt();
        business_id = in.readInt();
        origin_business_id = in.readInt();
        expiry_time = in.readString();
        user_id = in.readString();
        remark = in.readString();
        merchant = in.readString();
        String dataJson = in.readString();
        // The text always comes from a JsonObject's toString, so parsing it back yields an object
        // again, and a written null stays null.
        data = dataJson == null ? null : new JsonParser().parse(dataJson).getAsJsonObject();
        convenienceFee = in.readFloat();
    }
}
