/*
 * Stand-in for MoEngage's GeoLocation model (com.moengage:moe-android-sdk, not served by any registry): a latitude and
 * longitude. Only the members called.
 */
package com.moe.pushlibrary.models;

public class GeoLocation {
    public double latitude;
    public double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoLocation)) return false;
        GeoLocation that = (GeoLocation) o;
        return Double.compare(latitude, that.latitude) == 0 && Double.compare(longitude, that.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }

    @Override
    public String toString() {
        return "{latitude: " + latitude + ", longitude: " + longitude + "}";
    }
}
