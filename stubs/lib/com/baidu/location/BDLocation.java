/* Stand-in for the Baidu location SDK's BDLocation (com.baidu.location.BDLocation), written from the app's calls:
   a position with the province it lies in. */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String province;

    public BDLocation(double latitude, double longitude, String province) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** 省份，无法解析地址时为 null */
    public String getProvince() {
        return province;
    }
}
