/*
 * Runs a Baidu trace client inside an Android started service, so that positions are collected and
 * reported while the service lives. onCreate builds one client and a default service ID.
 * onStartCommand copies the extras into fields and calls startTrack, unless the static state flag
 * says a trace is already running. startTrack builds a Trace, sets collection and upload
 * parameters, and starts it; a successful start appends the client and trace to the shared
 * StaticData lists. onDestroy calls stopTrack, which clears the flag and stops the trace held in
 * the field.
 */
package com.android.jcj.tongxinfarming.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.jcj.tongxinfarming.home.StaticData;
import com.android.jcj.tongxinfarming.utils.ToastUtil;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.Trace;

public class TrackService extends Service {

    // 轨迹服务ID
    private long serviceId;
    // 任务ID
    private String task_id;
    // 轨迹服务类型（0 : 不上传位置数据，所有轨迹均保存在本地；1 : 设备进行定位并实时上传位置数据到轨迹服务端，但不保存轨迹，地图实时监控；
    // 2 : 设备进行实时定位，实时上传定位结果，地图实时监控，同时开启轨迹服务，服务端进行轨迹数据存储（最常见的轨迹上报类型）
    private int traceType = 2;
    // 鹰眼服务客户端
    private LBSTraceClient client;
    // 轨迹
    private Trace trace;
    private String entityName;

    private static String ACTIVITY_TAG = "TrackService";

    /**
     * Static, so other classes can read it and it outlives a single service instance; only
     * startTrack sets it and only stopTrack clears it.
     */
    public static boolean state = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One client per service instance, shared by startTrack and stopTrack so that stop reaches
        // the same client that started.
        client = new LBSTraceClient(getApplicationContext());
        // 默认轨迹服务ID
        serviceId = 161142;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // While a trace is marked running, a new start request changes nothing; the earlier extras
        // stay in effect. A sticky restart brings a null intent, with no extras to start from.
        if (state) {
            ToastUtil.show(this, "执法轨迹已经在运行，请先关闭!");
        } else if (intent != null) {
            task_id = intent.getStringExtra("task_id");
            // When the extra is absent, the ID set in onCreate is kept.
            serviceId = intent.getLongExtra("serviceId", serviceId);
            entityName = intent.getStringExtra("entityName");
            // A missing extra falls back to type 2, the upload-and-store mode described on the
            // field.
            traceType = intent.getIntExtra("traceType", 2);
            startTrack();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void startTrack() {
        // Set before the start result arrives, so a second start request during startup is already
        // refused.
        state = true;
        // Each start replaces the field, and stopTrack stops whichever trace was created last.
        trace = new Trace(getApplicationContext(), serviceId, entityName,
                traceType);
        // 位置采集周期
        int gatherInterval = 10;
        // 位置上传周期
        int packInterval = 60;
        // 设置定位和上传位置相关参数
        client.setInterval(gatherInterval, packInterval);
        // Gathering every 10 and packing every 60, in the same unit, means each upload carries
        // about 6 collected positions.
        client.setLocationMode(LocationMode.High_Accuracy);
        client.setProtocolType(1);
        // 开启轨迹服务
        OnStartTraceListener startTraceListener = new OnStartTraceListener() {
            // 开启服务回调
            @Override
            public void onTraceCallback(int arg0, String arg1) {
                // 开启成功时记录客户端和轨迹；已经开启时只提示
                if (0 == arg0) {
                    // Only result 0 records the pair, so a 10006 answer (already started) shows
                    // the same toast without adding duplicates to the shared lists.
                    StaticData.clients.add(client);
                    StaticData.traces.add(trace);
                    ToastUtil.show(TrackService.this,"执法轨迹定位已开启!");
                } else if (10006 == arg0) {
                    ToastUtil.show(TrackService.this,"执法轨迹定位已开启!");
                }
                // Every result code is logged; codes other than 0 and 10006 produce no toast.
                Log.d(ACTIVITY_TAG, "错误码：" + arg0 + "消息：" + arg1);
            }

            // 轨迹服务推送接口（用于接收服务端推送消息，如轨迹上传成功、失败等状态消息）
            @Override
            public void onTracePushCallback(byte arg0, String arg1) {
                // Push messages from the trace server are only logged.
                Log.d(ACTIVITY_TAG, "消息类型：" + arg0 + "消息：" + arg1);
            }
        };
        // 开启实时服务
        client.startTrace(trace, startTraceListener);
    }

    public void stopTrack() {
        // Cleared before the stop result, so a new start is accepted even if stopping then fails.
        state = false;
        OnStopTraceListener stopTraceListener = new OnStopTraceListener() {
            // 轨迹服务停止成功
            @Override
            public void onStopTraceSuccess() {
                Log.d(ACTIVITY_TAG, "停止成功！");
                ToastUtil.show(TrackService.this, "执法轨迹已关闭!");
            }

            // 轨迹服务停止失败（arg0 : 错误编码，arg1 : 消息内容）
            @Override
            public void onStopTraceFailed(int arg0, String arg1) {
                Log.d(ACTIVITY_TAG, "错误码：" + arg0 + "消息：" + arg1);
                ToastUtil.show(TrackService.this, "执法轨迹关闭失败!");
            }
        };
        // 停止服务
        client.stopTrace(trace, stopTraceListener);
    }

    @Override
    public void onDestroy() {
        // Destroying the service always attempts to stop the trace, tying the trace's life to the
        // service.
        stopTrack();
        super.onDestroy();
    }
}
