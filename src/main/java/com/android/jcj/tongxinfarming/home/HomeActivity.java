/*
 * Home screen. On every resume it fetches the current user's latest notice and shows its text in
 * tvNews, and tapping that text fetches the full notice and opens it in SendNoticeActivity. The
 * tile buttons each open one check screen through starsActivity. On creation it also starts the
 * navigation engine, but only after initDirs finds mounted external storage and prepares a folder
 * there; initNavi passes that path in, and the engine's success callback then applies initSetting.
 * Each instance adds itself to the shared static activityList and removes itself in onDestroy.
 */
package com.android.jcj.tongxinfarming.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.beans.UserInfo;
import com.android.jcj.tongxinfarming.notice.SendNoticeActivity;
import com.android.jcj.tongxinfarming.utils.ToastUtil;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 首页
 */
public class HomeActivity extends BaseActivity {
    /**
     * Used both as the tag handed to the navigation engine and as the name of the folder initDirs
     * creates under external storage.
     */
    private static final String ACTIVITY_TAG = "HomeActivity";
    //添加进栈集合
    public static List<Activity> activityList = new LinkedList<Activity>();
    /**
     * Shows the latest notice text, or the fallback text when the request fails or times out; it
     * gets a click listener only after a successful fetch.
     */
    private TextView tvNews;
    /**
     * Notice text from the last successful fetch; checkNetData uses its own local of the same
     * name, not this field.
     */
    private String content;
    //百度地图导航所用
    private String mSDCardPath = null;
    /**
     * Set inside onAuthResult just before the Runnable is posted, and read by that Runnable on the
     * UI thread.
     */
    String authinfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tvNews = (TextView) findViewById(R.id.tv_home_news);
        // Runs on every creation, including re-creation; onDestroy takes the screen out again.
        activityList.add(this);

        //初始化百度地图导航数据
        if (initDirs()) {
            // Skipped when initDirs returns false, so without mounted storage the screen works
            // with no navigation engine.
            initNavi();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, not only on creation, so the notice is current each time the
        // user comes back here.
        getNetData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityList.remove(this);
    }

    /**
     * Maps the clicked view's id to a check screen; ids not listed match no case and do nothing.
     */
    public void MyClickListen(View view){
        switch (view.getId()) {
            case R.id.rl_main_daily_check:
                starsActivity(DailyActivity.class);
                break;
            case R.id.rl_main_quality_check:
                starsActivity(QualityActivity.class);
                break;
            case R.id.rl_main_special_check:
                starsActivity(SpecialActivity.class);
                break;
            case R.id.rk_main_case_check:
                starsActivity(CaseActivity.class);
                break;
            case R.id.rl_main_complain_check:
                starsActivity(ComplainActivity.class);
                break;
            case R.id.rl_main_check_result:
                starsActivity(CheckResultActivity.class);
                break;
        }
    }

    /**
     * Posts the user id to /sup_noticelistmax and reads the reply as one JSON object: contentext
     * becomes the shown text and noticechid is captured for the click handler. Each successful
     * fetch replaces the previous listener with one bound to the newest notice id; malformed JSON
     * is only printed, leaving the old text and listener in place.
     */
    private void getNetData(){
        Map<String,String> param = new HashMap<>();
        param.put("uids",UserInfo.getInstance().getId());
        AsynchronizationPos.request(HomeActivity.this, "首页公告", "/sup_noticelistmax", param, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Failure:
                    case AsynchronousPostState_Overtime: {
                        tvNews.setText("暂无动态");
                    }
                    break;
                    case AsynchronousPostState_Succeed: {
                        try {
                            JSONObject objec = new JSONObject(dataString);
                            content = objec.optString("contentext");
                            tvNews.setText(content);
                            final String noticeId = objec.optString("noticechid");
                            tvNews.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkNetData(noticeId);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * 跳转页面 参数1.XXXActivity.class
     *
     * @param tClass
     */
    private void starsActivity(Class tClass) {
        // tClass must be an Activity subclass declared in the manifest; the new screen opens on
        // top of this one.
        Intent intent = new Intent(HomeActivity.this, tClass);
        startActivity(intent);
    }

    /**
     * Fetches one notice by id from /sup_noticeConn, showing the "请稍后..." progress text while
     * waiting; on failure or timeout the reply text is shown as a toast.
     */
    private void checkNetData(final String noticechid){
        Map<String,String> param = new HashMap<>();
        param.put("uids",UserInfo.getInstance().getId());
        param.put("noticechid",noticechid);
        AsynchronizationPos.request(HomeActivity.this, "查阅公告信息", "/sup_noticeConn", param,"请稍后...", new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Failure:
                    case AsynchronousPostState_Overtime: {
                        ToastUtil.show(HomeActivity.this,dataString);
                    }
                    break;
                    case AsynchronousPostState_Succeed: {
                        try {
                            JSONObject object = new JSONObject(dataString);
                            String title = object.optString("title");
                            String time = object.optString("updateDate");
                            String content = object.optString("contentext");
                            // optString turns missing keys into empty strings, so the detail
                            // screen always receives all three text extras alongside the
                            // isNoticeDetail flag.
                            Intent intent = new Intent(HomeActivity.this,SendNoticeActivity.class);
                            intent.putExtra("isNoticeDetail",true);
                            intent.putExtra("title",title);
                            intent.putExtra("time",time);
                            intent.putExtra("content",content);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        });
    }

    //百度地图
    private Handler ttsHandler = new Handler() {
        // Handed to the navigation engine in initNavi; its switch holds only a default branch, so
        // every message is dropped.
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                default:
                    break;
            }
        }
    };

    /**
     * Passed to the engine in initNavi; both callbacks have empty bodies, so playback start and
     * end cause no action here.
     */
    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener =
            new BaiduNaviManager.TTSPlayStateListener() {

                @Override
                public void playEnd() {

                }

                @Override
                public void playStart() {

                }
            };

    /**
     * Starts the engine with the same storage root and tag that initDirs used; results arrive
     * through the listener below, and only initSuccess goes on to initSetting.
     */
    private void initNavi() {
        BaiduNaviManager.getInstance().init(this, mSDCardPath, ACTIVITY_TAG, new BaiduNaviManager.NaviInitListener() {
            public void onAuthResult(int status, String msg) {
                // A status of 0 counts as a passed key check; any other status is shown with the
                // engine's message appended.
                if (0 == status) {
                    authinfo = "";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
                // This callback posts its toast to the UI thread, while the other callbacks call
                // Toast directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HomeActivity.this, authinfo, Toast.LENGTH_LONG).show();
                    }
                });

            }

            public void initSuccess() {
                Toast.makeText(HomeActivity.this, "百度导航引擎初始化成功", Toast.LENGTH_SHORT).show();
                // Settings are applied only after the engine reports success, never after
                // initFailed.
                initSetting();
            }

            public void initStart() {
                Toast.makeText(HomeActivity.this, "百度导航引擎初始化开始", Toast.LENGTH_SHORT).show();
            }

            public void initFailed() {
                Toast.makeText(HomeActivity.this, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
            }


        }, null, ttsHandler, ttsPlayStateListener);

    }

    /**
     * Returns false when storage is not mounted or creating the folder throws; an existing folder
     * is reused as is.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, ACTIVITY_TAG);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private String getSdcardDir() {
        // Compared ignoring case against MEDIA_MOUNTED; any other state, such as read-only or
        // removed, yields null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Called only from initSuccess; the numeric arguments go to the settings manager unchanged.
     */
    private void initSetting() {
        // 全程路况条
        BNaviSettingManager.setShowTotalRoadConditionBar(0);
        BNaviSettingManager.setVoiceMode(1);
        // 是否开启路况叠加
        BNaviSettingManager.setRealRoadCondition(1);
    }

}
