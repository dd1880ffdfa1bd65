/*
 * Holds the state of a multi-location confirmation step: the LocationInfo entries to fill, a
 * confirmed address and a latitude/longitude pair for each entry, plus message and search text, a
 * business id and a search flag. A state is built from a location list, copied from another state,
 * or rebuilt from a Parcel. The coordinate getters resize their arrays to match the location list.
 * Callers write coordinates by index into those arrays, and getLocationString formats one pair.
 */
package ai.welraro.android.sdk.cabs;

import ai.welraro.android.sdk.data.api.hsl.LocationInfo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class LocationsState implements Parcelable {

    /**
     * Index i of this list and of both coordinate arrays belongs to the LocationInfo at index i.
     */
    private List<String> confirmedAddresses;
    private double[] confirmedLats;
    private double[] confirmedLongs;
    private List<LocationInfo> locationsInfo;
    private String message;
    private String searchedText;
    private boolean fromSearch;
    private String gogoMessage;
    private int businessId;

    public LocationsState(String message,
                          List<LocationInfo> locationsInfo,
                          String gogoMessage,
                          int businessId) {

        this.message = message;
        this.locationsInfo = locationsInfo;
        // locationsInfo must be non-null because its size is read here. Addresses start empty with
        // room for one per entry. Both coordinate arrays start zero-filled at that size, so three
        // locations give two arrays of three 0.0 values. fromSearch keeps its default of false.
        confirmedAddresses = new ArrayList<>(locationsInfo.size());
        confirmedLats = new double[locationsInfo.size()];
        confirmedLongs = new double[locationsInfo.size()];
        searchedText = "";
        this.gogoMessage = gogoMessage;
        this.businessId = businessId;
    }

    public LocationsState(LocationsState locationsState) {
        this.message = locationsState.getMessage();
        // Both lists are new ArrayList instances holding the same elements, so adding or removing
        // entries in the copy leaves the source lists as they were.
        this.locationsInfo = new ArrayList<>(locationsState.getLocationsInfo());
        this.confirmedAddresses = new ArrayList<>(locationsState.getConfirmedAddresses());
        confirmedLats = locationsState.getConfirmedLats();
        confirmedLongs = locationsState.getConfirmedLongs();
        searchedText = locationsState.getSearchedText();
        fromSearch = locationsState.isFromSearch();
        gogoMessage = locationsState.getGogoMessage();
        businessId = locationsState.getBusinessId();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The flag arrives as one byte,
     * and any non-zero value means true.
     */
    protected LocationsState(Parcel in) {
        message = in.readString();
        locationsInfo = in.createTypedArrayList(LocationInfo.CREATOR);
        confirmedAddresses = in.createStringArrayList();
        confirmedLats = in.createDoubleArray();
        confirmedLongs = in.createDoubleArray();
        searchedText = in.readString();
        fromSearch = in.readByte() != 0;
        gogoMessage = in.readString();
        businessId = in.readInt();
    }

    public int getBusinessId() {
        return businessId;
    }

    public List<String> getConfirmedAddresses() {
        return confirmedAddresses;
    }

    public double[] getConfirmedLats() {
        // If the location list has changed length, the array is replaced by a zero-filled one of
        // the new size and the earlier values are dropped. For example, with two stored latitudes
        // and a list now of three, the caller gets three 0.0 values.
        if (confirmedLats.length != getLocationsInfo().size()) {
            confirmedLats = new double[locationsInfo.size()];
        }
        return confirmedLats;
    }

    public double[] getConfirmedLongs() {
        if (confirmedLongs.length != getLocationsInfo().size()) {
            confirmedLongs = new double[locationsInfo.size()];
        }
        return confirmedLongs;
    }

    public String getGogoMessage() {
        return gogoMessage;
    }

    /**
     * Reads the arrays directly rather than through the resizing getters, so index must be valid
     * for the list and both arrays. With latitude key "lat" at 12.5 and longitude key "lng" at
     * 77.1, it returns "lat: 12.5" and "lng: 77.1" on two lines.
     */
    public String getLocationString(int index) {
        return (locationsInfo.get(index).getLatitudeKey() + ": " + confirmedLats[index]) +
                "\n" +
                locationsInfo.get(index).getLongitudeKey() + ": " + confirmedLongs[index];
    }

    public List<LocationInfo> getLocationsInfo() {
        return locationsInfo;
    }

    public String getMessage() {
        return message;
    }

    public String getSearchedText() {
        return searchedText;
    }

    public boolean isFromSearch() {
        return fromSearch;
    }

    public void setConfirmedAddresses(ArrayList<String> confirmedAddresses) {
        this.confirmedAddresses = confirmedAddresses;
    }

    public void setConfirmedLats(double[] confirmedLats) {
        this.confirmedLats = confirmedLats;
    }

    public void setConfirmedLongs(double[] confirmedLongs) {
        this.confirmedLongs = confirmedLongs;
    }

    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }

    public void setLocationsInfo(ArrayList<LocationInfo> locationsInfo) {
        this.locationsInfo = locationsInfo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSearchedText(String searchedText) {
        this.searchedText = searchedText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format that the Parcel constructor reads back, so a change
        // must be made in both places.
        dest.writeString(message);
        dest.writeTypedList(locationsInfo);
        dest.writeStringList(confirmedAddresses);
        dest.writeDoubleArray(confirmedLats);
        dest.writeDoubleArray(confirmedLongs);
        dest.writeString(searchedText);
        dest.writeByte((byte) (fromSearch ? 1 : 0));
        dest.writeString(gogoMessage);
        dest.writeInt(businessId);
    }

    /**
     * Android looks up this static field by name to rebuild a LocationsState from a Parcel.
     */
    public static final Parcelable.Creator<LocationsState> CREATOR = new LocationsStateCreator();
}
