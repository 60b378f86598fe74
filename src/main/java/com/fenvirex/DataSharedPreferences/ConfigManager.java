/*
 * A process-wide wrapper around the private SharedPreferences file "config", created lazily and
 * storing and reading string values.
 */
package com.fenvirex.DataSharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

// 保存配置数据(如上次登录的账号)的类 ConfigManager
public class ConfigManager {
    private SharedPreferences preferences;

    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ConfigManager instance;

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    // The application context is stored, so the first caller's Activity is not
                    // kept alive by the singleton.
                    instance = new ConfigManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private ConfigManager(Context context) {
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // commit writes to storage synchronously on the calling thread; its success result is not
        // checked.
        preferences.edit().putString(key, value).commit();
    }

    /**
     * @param key 关键词
     * @return 关键词对应的数据，没有时返回null
     */
    public String loadString(String key) {
        return preferences.getString(key, null);
    }
}
