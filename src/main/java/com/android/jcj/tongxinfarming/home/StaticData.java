package com.android.jcj.tongxinfarming.home;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * 储藏变量
 */

public class StaticData {

	/**
	 * LBSTraceClient 集合
	 */
	public static List<LBSTraceClient> clients = new ArrayList<LBSTraceClient>();
	
	/**
	 * Trace集合
	 */
	public static List<Trace> traces = new ArrayList<Trace>();
}
