/*
 * Stand-in for the Baidu navigation SDK 3.x (a navigation engine, not rebuilt): init answers on
 * the main thread with start, key check 0 and success, after which isNaviInited() is true;
 * launchNavigator plans no road route: with a start and an end node (at least two nodes) it
 * answers onJumpToNavigator(), so that the app opens its guidance screen, else
 * onRoutePlanFailed(). The guidance shown is the route node's name and coordinates.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class BaiduNaviManager {

    private static final String TAG = "BaiduNaviManager";
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private static boolean naviInited;

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface TTSPlayStateListener {
        void playEnd();

        void playStart();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNaviInited() {
        return naviInited;
    }

    public void init(Activity activity, String sdcardRootPath, String appFolderName,
                     final NaviInitListener listener, BNOuterTTSPlayerCallback ttsCallback,
                     Handler ttsHandler, TTSPlayStateListener ttsStateListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                listener.onAuthResult(0, "");
                naviInited = true;
                listener.initSuccess();
            }
        });
    }

    public void launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference,
                                boolean realNavi, final RoutePlanListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (nodes != null && nodes.size() >= 2) {
                    if (BNOuterLogUtil.logOn) {
                        Log.d(TAG, "route of " + nodes.size() + " nodes");
                    }
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
    }
}
