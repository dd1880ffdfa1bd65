/*
 * Saved postal address that moves between JSON, a database row and a Parcel. Gson fills the fields
 * from snake_case keys. getAsJsonObject builds JSON from eleven of the fields and leaves out id,
 * active and the timestamps. getContentValues writes every field as a row, and the Cursor
 * constructor reads a row back by column position. Each path lists the fields in its own order, so
 * adding a field means updating the JSON builder, the content values, the cursor indices and both
 * parcel methods.
 */
package ai.welraro.android.sdk.data.api.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class Address implements Parcelable {
    /**
     * Held as a string rather than a boolean, and stored and parcelled without conversion.
     */
    private String active;

    public String getArea() {
        return area;
    }

    private String area;
    private String city;
    private String country;

    @SerializedName("flat_no")
    private String flatNo;

    @SerializedName("formatted_address")
    private String formattedAddress;

    private int id;
    private String landmark;
    private String lat;
    private String lng;

    @SerializedName("nickname")
    private String nickName;

    private String pincode;
    private String state;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("modified_at")
    private String modifiedAt;

    public Address(){

    }

    /**
     * Keys match the SerializedName values and field names that Gson uses, so the result has the
     * same shape as the address JSON. addProperty turns a null field into JSON null instead of
     * skipping it.
     */
    public static JsonObject getAsJsonObject(Address address)
    {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("lat",address.lat);
        jsonObject.addProperty("lng",address.lng);
        jsonObject.addProperty("nickname",address.nickName);
        jsonObject.addProperty("landmark",address.landmark);
        jsonObject.addProperty("formatted_address",address.formattedAddress);
        jsonObject.addProperty("area",address.area);
        jsonObject.addProperty("flat_no",address.flatNo);
        jsonObject.addProperty("city",address.city);
        jsonObject.addProperty("pincode",address.pincode);
        jsonObject.addProperty("state",address.state);
        jsonObject.addProperty("country",address.country);
        return jsonObject;
    }

    public ContentValues getContentValues()
    {
        ContentValues contentValue = new ContentValues();
        // Puts the id under both _id and id, so the row's _id always equals the address id.
        contentValue.put("_id",id);
        contentValue.put("id",id);

        contentValue.put("active",active);
        contentValue.put("area",area);
        contentValue.put("city",city);
        contentValue.put("country",country);
        contentValue.put("created_at",createdAt);
        contentValue.put("flat_no",flatNo);
        contentValue.put("formatted_address",formattedAddress);
        contentValue.put("landmark",landmark);
        contentValue.put("lat",lat);
        contentValue.put("lng",lng);
        contentValue.put("modified_at",modifiedAt);
        contentValue.put("nickname",nickName);
        contentValue.put("pincode",pincode);
        contentValue.put("state",state);
        return contentValue;
    }

    // Column indices follow the saved address table layout; column 0 is skipped
    private void setAddress(Cursor data)
    {
        // The columns must run id, active, area, city, country, created_at, flat_no,
        // formatted_address, landmark, lat, lng, modified_at, nickname, pincode, state. That is
        // alphabetical and matches the order of the puts in getContentValues after the id entries.
        // The cursor must already be positioned on a row.
        id = data.getInt(1);
        active = data.getString(2);
        area = data.getString(3);
        city = data.getString(4);
        country = data.getString(5);
        createdAt = data.getString(6);
        flatNo = data.getString(7);
        formattedAddress = data.getString(8);
        landmark = data.getString(9);
        lat = data.getString(10);
        lng = data.getString(11);
        modifiedAt = data.getString(12);
        nickName = data.getString(13);
        pincode = data.getString(14);
        state = data.getString(15);
    }

    /**
     * Joins the flat number, an optional landmark, the formatted address and an optional pincode.
     * For example, flatNo 12, landmark empty, formattedAddress Main St and pincode 400001 give
     * "12, Main St 400001". With landmark Near Park the result is "12, Near Park, Main St 400001".
     * landmark and pincode must be non-null, because isEmpty is called on them.
     */
    public String getDisplayableAddress()
    {
        String addressLine = "";
        addressLine += flatNo + ", ";
        addressLine += landmark.isEmpty() ? "" : landmark + ", ";
        addressLine += formattedAddress;
        addressLine += pincode.isEmpty() ? "" : " " + pincode;

        return addressLine;
    }
    /**
     * Fills every field from the cursor's current row through setAddress.
     */
    public Address(Cursor data)
    {
        setAddress(data);
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order differs from both the field declarations and the cursor columns. The Parcel
        // constructor must read back in exactly this sequence, with id as the seventh value
        // between formattedAddress and landmark.
        dest.writeString(this.active);
        dest.writeString(this.area);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeString(this.flatNo);
        dest.writeString(this.formattedAddress);
        dest.writeInt(this.id);
        dest.writeString(this.landmark);
        dest.writeString(this.lat);
        dest.writeString(this.lng);
        dest.writeString(this.nickName);
        dest.writeString(this.pincode);
        dest.writeString(this.state);
        dest.writeString(this.createdAt);
        dest.writeString(this.modifiedAt);
    }

    @Override
    public String toString() {
        // The leading newline puts each address on its own line when several are joined, for
        // example when a list is printed.
        return "\n" + "Address{" +
                "active='" + active + '\'' +
                ", area='" + area + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", flatNo='" + flatNo + '\'' +
                ", formattedAddress='" + formattedAddress + '\'' +
                ", id=" + id +
                ", landmark='" + landmark + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", nickName='" + nickName + '\'' +
                ", pincode='" + pincode + '\'' +
                ", state='" + state + '\'' +

                '}';
    }

    public String getFlatNo() {
        return flatNo;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public int getId() {
        return id;
    }

    public String getLandmark() {
        return landmark;
    }

    /**
     * Returns the coordinate as the stored string, without parsing it.
     */
    public String getLatitude() {
        return lat;
    }

    public String getLongitude() {
        return lng;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPincode() {
        return pincode;
    }

    /**
     * Mirrors writeToParcel field for field. Any change to one method needs the same change in the
     * other.
     */
    protected Address(Parcel in) {
        this.active = in.readString();
        this.area = in.readString();
        this.city = in.readString();
        this.country = in.readString();
        this.flatNo = in.readString();
        this.formattedAddress = in.readString();
        this.id = in.readInt();
        this.landmark = in.readString();
        this.lat = in.readString();
        this.lng = in.readString();
        this.nickName = in.readString();
        this.pincode = in.readString();
        this.state = in.readString();
        this.createdAt = in.readString();
        this.modifiedAt = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Setters change only the in-memory object, so a changed address reaches storage only through
     * a new getContentValues. There is no setter for active or the timestamps, which come only
     * from JSON, a cursor or a Parcel.
     */
    public void setArea(String area){
        this.area = area;
    }

    public void setCity(String city){
        this.city = city;
    }

    public void setCountry(String country){
        this.country = country;
    }

    public void setFlatNo(String flatNo){
        this.flatNo = flatNo;
    }

    public void setFormattedAddress(String formattedAddress){
        this.formattedAddress = formattedAddress;
    }

    public void setLatitude(String lat){
        this.lat = lat;
    }

    public void setLongitude(String lng){
        this.lng = lng;
    }

    public void setLandmark(String landmark){
        this.landmark = landmark;
    }

    public void setNickName(String nickName){
        this.nickName = nickName;
    }

    public void setPincode(String pincode){
        this.pincode = pincode;
    }

    public void setId(int id){
        this.id = id;
    }

    public void setState(String state){
        this.state = state;
    }

    /**
     * Android looks up this static field by name when it recreates an Address from a Parcel.
     */
    public static final Parcelable.Creator<Address> CREATOR = new AddressCreator();
}
