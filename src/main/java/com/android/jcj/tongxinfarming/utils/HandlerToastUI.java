/*
 * Shows a short toast through runOnUiThread, which runs immediately on the UI thread and queues
 * the toast from any other thread.
 */
package com.android.jcj.tongxinfarming.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * 在界面线程上显示提示
 */
public class HandlerToastUI {

    public static void getHandlerToastUI(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
