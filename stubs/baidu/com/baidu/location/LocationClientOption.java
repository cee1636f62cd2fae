// Stand-in for the Baidu Location SDK (com.baidu.location): what the client is asked for.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;
    boolean needAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** fixes are plain latitude/longitude whatever the type asked for */
    public void setCoorType(String coorType) {
    }

    /** ms between fixes; under 1000 means one fix only */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedAltitude(boolean needAltitude) {
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
    }
}
