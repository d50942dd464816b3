/*
 * Stand-in for Baidu Location SDK's LocationClientOption: how a LocationClient reports. The
 * coordinate type is only kept (the stand-in's fix is given in the app's own, Baidu, coordinates);
 * scan span is the period of repeated fixes in ms while started (below 1000: one fix per start
 * or request); need-address decides whether fixes carry address parts.
 */
package com.baidu.location;

public class LocationClientOption {

    String coorType = "gcj02";
    int scanSpan;
    boolean needAddress;

    public LocationClientOption() {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
