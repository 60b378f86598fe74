/*
 * Each time the broadcast arrives, stops every trace held in StaticData by calling stopTrace on
 * the client at each index with the trace at the same index, then empties both lists. Results are
 * only logged.
 */
package com.fenvirex.LaunchActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.jcj.tongxinfarming.home.StaticData;
import com.baidu.trace.OnStopTraceListener;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("定时任务", "进入！");
        if (StaticData.clients != null && StaticData.clients.size() > 0) {
            for (int i = 0; i < StaticData.clients.size(); i++) {
                OnStopTraceListener stopTraceListener = new OnStopTraceListener() {

                    // 轨迹服务停止成功
                    public void onStopTraceSuccess() {
                        Log.d("定时任务", "停止成功！");
                    }

                    // 轨迹服务停止失败
                    public void onStopTraceFailed(int arg0, String arg1) {
                        Log.d("定时任务", "错误码：" + arg0 + "消息：" + arg1);
                    }

                };
                // clients and traces are parallel lists, so traces needs at least as many entries
                // as clients; clearing both afterwards means the next broadcast finds nothing left
                // to stop.
                StaticData.clients.get(i).stopTrace(StaticData.traces.get(i), stopTraceListener);
            }
            StaticData.clients.clear();
            StaticData.traces.clear();
        }
        Log.e("定时任务", "执行完成");
    }
}
