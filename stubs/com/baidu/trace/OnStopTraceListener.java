/*
 * Stand-in for the Baidu trace SDK v2 (a tracking service, not rebuilt): the answer to
 * LBSTraceClient.stopTrace.
 */
package com.baidu.trace;

public interface OnStopTraceListener {

    void onStopTraceSuccess();

    void onStopTraceFailed(int code, String message);
}
