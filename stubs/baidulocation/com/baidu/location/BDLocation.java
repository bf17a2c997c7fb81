// Stand-in for Baidu Location (com.baidu.location): reports the device's last known fix from android.location.LocationManager, no made-up coordinates.
package com.baidu.location;

import android.location.Address;
import android.location.Location;

/** A fix as reported by the platform (WGS84 degrees; no conversion to other coordinate types), with the address Geocoder found for it, if any. */
public class BDLocation {
    private final Location location;
    private final Address address;

    public BDLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public String getCountry() {
        return address == null ? null : address.getCountryName();
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }

    public String getStreet() {
        return address == null ? null : address.getThoroughfare();
    }

    public String getLocationDescribe() {
        return address == null ? null : address.getAddressLine(0);
    }
}
