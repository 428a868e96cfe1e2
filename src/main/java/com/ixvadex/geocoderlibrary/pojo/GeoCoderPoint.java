/*
 * An immutable place as the geocoder's search builds it: a short name, a full address and
 * coordinates, read through getters only.
 */
package com.ixvadex.geocoderlibrary.pojo;

/**
 * A place found by the geocoder: its name, its full address and its coordinates.
 */
public class GeoCoderPoint {

    private final String locationName;
    private final String address;
    private final double latitude;
    private final double longitude;

    public GeoCoderPoint(String locationName, String address, double latitude, double longitude) {
        this.locationName = locationName;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLocationName() { return locationName; }
    public String getAddress() { return address; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }

    @Override
    public String toString() {
        // Example: address "Paris, France" at 48.8566, 2.3522 prints "Paris, France (48.8566,
        // 2.3522)".
        return address + " (" + latitude + ", " + longitude + ")";
    }
}
