/*
 * Stand-in for the Baidu map SDK's initializer: no map engine is rebuilt, and the app shows no
 * map, so there is nothing to set up. It takes the call so that the app starts.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        // 地图引擎的替身：无需初始化
    }
}
