/*
 * Stand-in for the Baidu location SDK's LocationService helper (a device, not rebuilt): start()
 * takes the device's last known location from Android's LocationManager (GPS first, then the
 * network provider) and turns it from WGS84 into BD09LL (through GCJ-02), the coordinates the
 * navigation takes. sNode is that point as the route's start, eNode the same point as its end;
 * both stay null while the device has no location.
 */
package com.baidu.location.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

public class LocationService {

    private static final String NODE_NAME = "我的位置";
    // Krasovsky 1940 ellipsoid, as GCJ-02 uses
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private final Context context;
    public BNRoutePlanNode sNode;
    public BNRoutePlanNode eNode;

    public LocationService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 定位：取设备最近一次的位置作为起点和终点
     */
    public void start() {
        Location location = lastKnownLocation();
        if (location == null) {
            return;
        }
        double[] gcj = wgs84ToGcj02(location.getLongitude(), location.getLatitude());
        double[] bd = gcj02ToBd09(gcj[0], gcj[1]);
        sNode = new BNRoutePlanNode(bd[0], bd[1], NODE_NAME, null, BNRoutePlanNode.CoordinateType.BD09LL);
        eNode = new BNRoutePlanNode(bd[0], bd[1], NODE_NAME, null, BNRoutePlanNode.CoordinateType.BD09LL);
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (SecurityException e) {
            // 没有定位权限时视为没有位置
            return null;
        }
    }

    /** WGS84 -> GCJ-02 ({lon, lat}). */
    private static double[] wgs84ToGcj02(double lon, double lat) {
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lon + dLon, lat + dLat};
    }

    /** GCJ-02 -> BD09 ({lon, lat}). */
    private static double[] gcj02ToBd09(double lon, double lat) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
