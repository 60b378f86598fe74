/*
 * Holds two unrelated helpers: one hides the soft keyboard for a view's window, the other resolves
 * a folder under the external storage root, creating it if needed.
 */
package com.android.jcj.tongxinfarming.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * 杂项工具
 */
public class ToolUtil {

    /**
     * 关闭软键盘
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view's window token tells the input method which window to close the keyboard
            // for.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * SD卡上的文件夹(不存在就创建)，路径以分隔符结尾；没有SD卡或创建失败时返回 null
     *
     * @param relativePath 相对SD卡根目录的路径，如 "cache/uploadcache"
     */
    public static String getAppSdcardDateFolder(String relativePath) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), relativePath);
        // mkdirs also creates missing parents. Checking exists first matters because mkdirs
        // returns false for a folder that already exists.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        // For example, "cache/uploadcache" becomes the absolute folder path with a trailing
        // separator, so file names can be appended directly.
        return folder.getAbsolutePath() + File.separator;
    }
}
