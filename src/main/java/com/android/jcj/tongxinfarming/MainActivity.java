/*
 * Main screen. It sets up a title bar and handles the back key so that two presses within two
 * seconds end the process. startExecution logs the package version and starts an update check.
 * When a stored account and password both exist, it also starts a background thread that logs a
 * line every five seconds until LMApplication.IS_LOGIN becomes true.
 */
package com.android.jcj.tongxinfarming;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.fenvirex.DataSharedPreferences.DataSharedPreferences;
import com.fenvirex.LMApplication.LMApplication;
import com.fenvirex.LMTitleView.LMTitleView;
import com.fenvirex.UpdateManager.UpdateManager;

/**
 * 描述： 主界面
 */
public class MainActivity extends BaseActivity {

    private LMTitleView titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //标题布局
        titleLayout = (LMTitleView) findViewById(R.id.layout_title);
        // Both title icons use the launcher image, and the click handlers below do nothing.
        titleLayout.setLeftImageViewImage(R.mipmap.ic_launcher);
        titleLayout.setRightImageViewImage(R.mipmap.ic_launcher);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        titleLayout.setRightRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    public void MyClickListen(View view) {
        switch (view.getId()) {
        }
    }

    //两次退出
    long exitTime;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's ACTION_DOWN is handled here; its ACTION_UP and all other keys go to
        // super.dispatchKeyEvent, and so to the focused view.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For example, a press at 10000 ms with exitTime 0 gives 10000 > 2000, so the prompt
            // shows and exitTime becomes 10000; a second press at 11500 gives 1500 and exits.
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                Toast.makeText(MainActivity.this, "再按一次退出程序",   Toast.LENGTH_SHORT).show();

                exitTime = System.currentTimeMillis();

            } else {

                finish();

                // After finish, System.exit ends the whole process, not just this activity.
                System.exit(0);

            }

            // Returning true consumes the press, so the default back handling never runs.
            return true;

        }

        return super.dispatchKeyEvent(event);
    }
    /*开始执行*/
    public void startExecution() {
        try {
            // A lookup failure is only logged, so the update check below still runs.
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            Log.e("软件版本", info.versionName);
            Log.e("编译版本", info.versionCode + "");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        final UpdateManager mUpdateManager = new UpdateManager(this, false);
        mUpdateManager.checkUpdate();
        final String account = DataSharedPreferences.getInstance(MainActivity.this).load("account");
        final String password = DataSharedPreferences.getInstance(MainActivity.this).load("password");

        // Both stored values must be non-null, because equals is called on them directly.
        if (account.equals("") || password.equals("")) {
            Log.e("自动登录取消", "无账户和密码");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (LMApplication.IS_LOGIN == false) {
                            // Each round posts its log line to the UI thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Log.e("请直接调用登录界面中的登录方法", "帐号:" + account + ",密码******" + ",是否显示等待框:" + false);

                                }
                            });

                            // Checks the flag every 5000 ms; an interrupt leaves the loop and ends
                            // the thread.
                            Thread.sleep(5000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }


    }





}
