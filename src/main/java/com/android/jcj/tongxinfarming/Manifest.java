/*
 * Holds the app's custom JPush message permission name as a string constant.
 */
package com.android.jcj.tongxinfarming;

/**
 * 限制其他应用收到推送
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.android.jcj.tongxinfarming.permission.JPUSH_MESSAGE";
  }
}
