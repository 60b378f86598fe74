package com.android.jcj.tongxinfarming.review;

/**
 * Dismissal callback; o is the object that raised it.
 */
public interface OnDismissListener {
    /**
     * 点击窗口外部监听，消失时回调
     *
     * @param o 发送消息的对象
     */
    void onDismiss(Object o);
}
