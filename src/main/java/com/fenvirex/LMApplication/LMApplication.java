/*
 * Application subclass that sets up push messaging, location and maps when the process starts, and
 * publishes itself through a static field for code that has no Context. onCreate first runs
 * initPush, which registers a high-priority broadcast receiver unless the static receiver field is
 * already set, then starts JPush. Aliases and tags are sent to JPush with callbacks; on a timeout
 * result the callback posts the same value to mHandler, which sends it again a minute later
 * through the same callback. The three push fields refer to each other only inside method bodies,
 * so their declaration order does not matter.
 */
package com.fenvirex.LMApplication;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.jcj.tongxinfarming.utils.ExampleUtil;
import com.baidu.location.service.LocationService;
import com.baidu.mapapi.SDKInitializer;

import java.util.Map;
import java.util.Set;

public class LMApplication extends Application {

    //用户是否登录
    public static Boolean IS_LOGIN=false;
    public static String UID="";
    public static Map<String, Long> TimeButton_Time;
    public LocationService locationService;
    public Vibrator mVibrator;
    /**
     * Assigned in the constructor, so it is already non-null when the framework builds the
     * Application, before onCreate runs.
     */
    public static LMApplication sInstance;

    public LMApplication() {
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //极光推送初始化
        JPushInterface.setDebugMode(true);    // 设置开启日志,发布时请关闭日志
        // Runs before the location and map setup; the receiver is only registered while the static
        // mMessageReceiver is still null.
        initPush();
        /***
         * 初始化定位sdk
         */
        locationService = new LocationService(getApplicationContext());
        mVibrator = (Vibrator) getApplicationContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
        // The Baidu map SDK is given the application context, not an activity, so it holds no
        // short-lived Context.
        SDKInitializer.initialize(getApplicationContext());
    }

    private void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // For ordered broadcasts of this action, SYSTEM_HIGH_PRIORITY places this receiver ahead
        // of receivers with normal priority.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // Registered on the Application itself, so it stays active until unregistReceiver removes
        // it.
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * Only unregisters when a receiver is registered, and forgets it, so a second call does nothing.
     */
    public void unregistReceiver(){
        if (mMessageReceiver!=null){
            unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
    }

    /************pushMessage******/
    //for receive customer msg from jpush server
    public static final String MESSAGE_RECEIVED_ACTION = "com.android.jcj.tongxinfarming.MESSAGE_RECEIVED_ACTION";
    /**
     * This field is static, so the null check in initPush registers a receiver only while none is
     * registered.
     */
    public static MessageReceiver mMessageReceiver;
    public static String mStrMsg;
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Message codes for mHandler: 1001 resends an alias and 1002 resends a tag set.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * 注册极光推送服务
     */
    public void initPush(){
        if (mMessageReceiver == null) {
            registerMessageReceiver();  // used for receive msg
        }
        JPushInterface.init(getApplicationContext());
    }

    /**
     * 暂停极光推送服务
     */
    public void stopPush(){
        // Pauses JPush for the whole app until resumePush is called.
        JPushInterface.stopPush(getApplicationContext());
    }

    /**
     * 重启极光推送
     */
    public void resumePush(){
        JPushInterface.resumePush(getApplicationContext());
    }

    /**
     * 设置别名
     */
    public void setAlias(String alias){
        // Passing null for the tags sets only the alias; the result goes to mAliasCallback, which
        // may schedule a retry.
        JPushInterface.setAliasAndTags(getApplicationContext(), alias,null, mAliasCallback);
    }


    /**
     * Code 0 means success and 6002 means a timeout. On a timeout, and only when ExampleUtil
     * reports a connection, the alias is posted to mHandler for another attempt. That attempt uses
     * this same callback, so retries continue while timeouts keep coming.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        // 1000 * 60 ms is 60 000 ms, one minute; the alias travels in msg.obj.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
        }
    };

    /**
     * A Handler built without a Looper binds to the thread that constructs the Application, the
     * main thread, so delayed retries run there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // msg.obj holds the String alias that mAliasCallback stored.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    // mTagsCallback posts MSG_SET_TAGS with the tag set it received, which makes
                    // this unchecked cast match; the alias is null, so only the tags are resent.
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
                default:
            }
        }
    };

    /**
     * Uses the same retry rule as mAliasCallback, but resends the tag set through MSG_SET_TAGS.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
