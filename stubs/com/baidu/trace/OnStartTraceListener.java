/*
 * Stand-in for the Baidu trace SDK v2 (a tracking service, not rebuilt): the answer to
 * LBSTraceClient.startTrace.
 */
package com.baidu.trace;

public interface OnStartTraceListener {

    /** 0: started; 10006: already running */
    void onTraceCallback(int code, String message);

    void onTracePushCallback(byte type, String message);
}
