/*
 * Stand-in for the Baidu navigation SDK 3.x (a navigation engine, not rebuilt): the guidance
 * settings. The stand-in's guidance shows no road conditions and speaks nothing, so the settings
 * are taken and change nothing.
 */
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {

    public static void setShowTotalRoadConditionBar(int mode) {
    }

    public static void setVoiceMode(int mode) {
    }

    public static void setRealRoadCondition(int mode) {
    }
}
