/*
 * Stand-in for the Baidu trace SDK v2 (a tracking service, not rebuilt): the location mode the
 * app sets on LBSTraceClient.
 */
package com.baidu.trace;

public enum LocationMode {
    High_Accuracy
}
