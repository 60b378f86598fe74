/*
 * Stores and reads string values in one private preferences file named "nxfarming", reached
 * through a single lazily created shared instance. save writes through one reused editor and
 * commits synchronously, and load reads straight from the preferences.
 */
package com.fenvirex.DataSharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

// 保存轻量型数据的类 DataSharedPreferences
public class DataSharedPreferences {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DataSharedPreferences instance;

    public static DataSharedPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (DataSharedPreferences.class) {
                if (instance == null) {
                    instance = new DataSharedPreferences(context);
                }
            }
        }
        return instance;
    }

    private DataSharedPreferences(Context context) {
        preferences = context.getSharedPreferences("nxfarming", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void save(String key, String value) {
        // 提交数据
        editor.putString(key, value);
        editor.commit();
    }
    /**
     *
     * @param key   关键词
     * @return      关键词对应的数据
     */
    public String load(String key) {
        // A key that was never saved comes back as an empty string, not null.
        String data = preferences.getString(key, "");
        return  data;
    }
}
