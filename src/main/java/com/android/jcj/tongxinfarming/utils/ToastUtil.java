/*
 * Shows a short toast using the application context. It shows the toast directly when already on
 * the main thread, and otherwise posts it to a handler bound to the main looper.
 */
package com.android.jcj.tongxinfarming.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具。也会在 Service 和 SDK 回调的线程里调用，所以总在主线程显示。
 */
public class ToastUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void show(Context context, final String msg) {
        // The application context keeps no Activity referenced while a posted toast waits.
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
