/*
 * Listener with two notifications: GPS connection timed out, or connected with GpsTask.GpsData.
 */
package com.td.lenovo.packages.util.gps;

public interface GpsTaskCallBack {
    void gpsConnectedTimeOut();

    void gpsConnected(GpsTask.GpsData gpsData);
}
