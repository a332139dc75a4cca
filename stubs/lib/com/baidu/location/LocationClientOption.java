/* Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location.LocationClientOption), written from
   the app's calls. */
package com.baidu.location;

public class LocationClientOption {
    /**
     * Only Hight_Accuracy exists here, unlike the Baidu SDK, which also offers Battery_Saving and
     * Device_Sensors.
     */
    public enum LocationMode {
        Hight_Accuracy
    }

    private int scanSpan;
    private boolean needAddress;
    private boolean openGps;

    /** 坐标系：设备给出的经纬度原样交出，不换算 */
    public void setCoorType(String coorType) {
    }

    /** 定位模式：设备的各种定位方式都取最新的一次 */
    public void setLocationMode(LocationMode mode) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }
}
