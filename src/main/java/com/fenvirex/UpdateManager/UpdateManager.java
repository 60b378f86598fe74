/*
 * Asks the server for the latest app version and offers it when the server's number is above the
 * installed versionCode. checkUpdate posts the platform and market to /appversion through
 * AsynchronizationPos and parses the reply as JSON. On a newer version it stores the download url
 * in Version.url and shows a dialog whose OK button opens that url. Otherwise it logs and, only if
 * showLatest is set, shows a toast. A failed request or a bad reply shows nothing.
 */
package com.fenvirex.UpdateManager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.jcj.tongxinfarming.utils.Version;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.MyAlertDialog.LMAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

// 版本更新：向服务器查询最新版本，高于安装的版本号时提示打开下载地址
public class UpdateManager {
    /**
     * Used for the request, the toast, the dialog and startActivity.
     */
    private Context context;
    /** 已是最新版本时是否提示 */
    private boolean showLatest;

    /**
     * showLatest affects only the "already latest" toast.
     */
    public UpdateManager(Context context, boolean showLatest) {
        this.context = context;
        this.showLatest = showLatest;
    }

    public void checkUpdate() {
        Map<String, String> param = new HashMap<>();
        param.put("platform", Version.platform);
        param.put("market", Version.market);
        AsynchronizationPos.request(context, "版本更新", "/appversion", param, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState state, String newOut) {
                // Any state other than success returns without a message from this class.
                if (state != AsynchronizationPos.AsynchronousPostState.AsynchronousPostState_Succeed) {
                    return;
                }
                try {
                    JSONObject latest = new JSONObject(newOut);
                    // Example: a reply version of 12 with versionCode 11 shows the dialog, while
                    // 11 counts as already latest. A missing or non-numeric version throws
                    // JSONException and shows nothing.
                    if (latest.getInt("version") > installedVersion()) {
                        // Stored in a static field that the OK button reads when it is clicked.
                        Version.url = latest.getString("url");
                        Log.e("UpdateManager", "发现新版本" + latest.getInt("version") + ": " + Version.url);
                        // optString gives an empty string when updateContent is missing, leaving
                        // the dialog title blank.
                        showUpdate(latest.optString("updateContent"));
                    } else {
                        Log.e("UpdateManager", "已经是最新版本");
                        if (showLatest) {
                            Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** 提示更新内容，确定后打开下载地址 */
    private void showUpdate(String updateContent) {
        LMAlertDialog.getInstance(context).setTitle(updateContent)
                .setCancelButton("取消", null)
                .setOkButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the stored url to whatever app handles ACTION_VIEW for it.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Version.url)));
                    }
                }).show();
    }

    /** 安装的内部版本号(versionCode) */
    private int installedVersion() {
        try {
            // If the package is not found, the result is 0, so any positive server version counts
            // as newer.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
