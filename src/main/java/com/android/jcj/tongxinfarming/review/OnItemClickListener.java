package com.android.jcj.tongxinfarming.review;

/**
 * Callers in this package treat position -1 as the cancel button.
 */
public interface OnItemClickListener {

    /**
     * 点击事件监听
     *
     * @param o        发送消息的对象
     * @param position 消息item的位置
     */
    void onItemClick(Object o, int position);
}
