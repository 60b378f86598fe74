package com.fenvirex.UpdateManager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.jcj.tongxinfarming.utils.Version;

// 版本更新：比较安装的版本号和Version中的版本号，有新版本时打开下载地址
public class UpdateManager {
    private Context context;
    /** 已是最新版本时是否提示 */
    private boolean showLatest;

    public UpdateManager(Context context, boolean showLatest) {
        this.context = context;
        this.showLatest = showLatest;
    }

    public void checkUpdate() {
        if (hasNewVersion()) {
            Log.e("UpdateManager", "发现新版本" + Version.versionDesc + ": " + Version.url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Version.url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Log.e("UpdateManager", "已经是最新版本");
            if (showLatest) {
                Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Version.version(内部版本号)大于安装的versionCode且有下载地址时为新版本 */
    private boolean hasNewVersion() {
        if (Version.version.equals("") || Version.url.equals("")) {
            return false;
        }
        try {
            int installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
            return Integer.parseInt(Version.version) > installed;
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            return false;
        }
    }
}
