// Stand-in for the legacy Play services Places API (removed from Play services; no registry serves
// it here).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
