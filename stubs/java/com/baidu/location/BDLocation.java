/*
 * Stand-in for Baidu Location SDK's BDLocation: one fix made by the stand-in LocationClient -
 * coordinates plus address parts (null when the client's option does not ask for an address).
 */
package com.baidu.location;

public class BDLocation {

    double latitude;
    double longitude;
    String addrStr;
    String province;
    String city;
    String cityCode;
    String district;
    String street;

    BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The whole address. */
    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    @Override
    public String toString() {
        return "BDLocation(" + latitude + ", " + longitude + ", " + addrStr + ")";
    }
}
