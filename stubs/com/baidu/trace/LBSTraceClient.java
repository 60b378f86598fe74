/*
 * Stand-in for the Baidu trace SDK v2 client (a tracking service, not rebuilt): nothing is
 * gathered or uploaded. startTrace and stopTrace change the trace's running state at once and
 * answer later on the main thread, as the SDK does: a start gives code 0, or 10006 when the trace
 * is already running; a stop succeeds for a running trace and fails otherwise.
 */
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LBSTraceClient {

    private static final int CODE_STARTED = 0;
    private static final int CODE_ALREADY_STARTED = 10006;
    private static final int CODE_NOT_STARTED = 11002;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public LBSTraceClient(Context context) {
    }

    public void setInterval(int gatherInterval, int packInterval) {
        // 不采集位置：仅接受设置
    }

    public void setLocationMode(LocationMode mode) {
        // 不采集位置：仅接受设置
    }

    public void setProtocolType(int protocolType) {
        // 不上传位置：仅接受设置
    }

    public void startTrace(Trace trace, final OnStartTraceListener listener) {
        final boolean wasRunning = trace.running;
        trace.running = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (wasRunning) {
                    listener.onTraceCallback(CODE_ALREADY_STARTED, "轨迹服务已开启");
                } else {
                    listener.onTraceCallback(CODE_STARTED, "开启轨迹服务成功");
                }
            }
        });
    }

    public void stopTrace(Trace trace, final OnStopTraceListener listener) {
        final boolean wasRunning = trace != null && trace.running;
        if (wasRunning) {
            trace.running = false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (wasRunning) {
                    listener.onStopTraceSuccess();
                } else {
                    listener.onStopTraceFailed(CODE_NOT_STARTED, "轨迹服务未开启");
                }
            }
        });
    }
}
