/*
 * Stand-in for the Baidu trace SDK v2 (a tracking service, not rebuilt): one trace of an entity
 * in a trace service. Nothing is uploaded, so it keeps only whether it is running;
 * LBSTraceClient starts and stops it.
 */
package com.baidu.trace;

import android.content.Context;

public class Trace {

    boolean running;

    public Trace(Context context, long serviceId, String entityName, int traceType) {
    }
}
