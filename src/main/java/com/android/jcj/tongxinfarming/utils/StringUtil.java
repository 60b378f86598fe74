package com.android.jcj.tongxinfarming.utils;

/**
 * 字符串判断
 */
public class StringUtil {

    /**
     * null 或 "" 为空；文字 "null" 不算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 为空或只有空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * The entry at position, or null while the array is not loaded or has no entry there
     */
    public static String itemAt(String[] items, int position) {
        return items != null && position < items.length ? items[position] : null;
    }
}
