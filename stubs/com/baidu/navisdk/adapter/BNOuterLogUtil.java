/*
 * Stand-in for the Baidu navigation SDK 3.x (a navigation engine, not rebuilt): its log switch.
 * The stand-in logs through BaiduNaviManager while the switch is on.
 */
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {

    static boolean logOn;

    public static void setLogSwitcher(boolean on) {
        logOn = on;
    }
}
