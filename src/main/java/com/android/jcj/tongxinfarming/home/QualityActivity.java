/*
 * Lists quality-inspection tasks for the signed-in user and lets them filter by status and by
 * date. getNetData is the single loader: it posts the user id, a fixed task type and the current
 * taskStatus and date fields, then replaces the list adapter with the parsed array. Loads start on
 * create and on resume, and also come from pull-to-refresh, the reminder view, the filter popup
 * and the date picker. Other code can trigger one through the static qualityInstance via
 * refreshData. Tapping a row opens MissionDetailActivity with that task's id, type and user ids.
 */
package com.android.jcj.tongxinfarming.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.beans.UserInfo;
import com.android.jcj.tongxinfarming.utils.DatePickUtil;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.FriendlyReminderView.FriendlyReminderView;
import com.fenvirex.LMTitleView.LMTitleView;
import com.fenvirex.PullView.PullToRefreshBase;
import com.fenvirex.PullView.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualityActivity extends BaseActivity {

    /**
     * True while the status popup is open. It decides whether the next tap on the status row opens
     * or closes the popup, and each status choice resets it.
     */
    private boolean statusClick;
    private boolean codeClick;
    private boolean TimeClick;
    private LinearLayout llCode;
    private LinearLayout llStatus;
    private LinearLayout llTime;
    private ImageView ivStatus;
    private PopupWindow popupWindow;
    private PullToRefreshListView listView;
    private LMTitleView titleLayout;
    private FriendlyReminderView viewFriend;
    private ImageView ivCode;
    private ImageView ivTime;
    private Animation animIn;
    private Animation animOut;
    /**
     * Holds the last successfully parsed list. A failed parse or request leaves it and the
     * displayed adapter unchanged.
     */
    private JSONArray jsonArray = new JSONArray();
    private DailyAdapter adapter;
    /**
     * These are the current filters. Both start null, meaning no filter is chosen, and they are
     * sent with every load so refreshes keep the active filter.
     */
    private String taskStatus;
    private String date;
    /**
     * Set in onCreate so other code can reach refreshData on this screen; cleared in onDestroy.
     */
    public static QualityActivity qualityInstance;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality);

        qualityInstance = this;

        getNetData(taskStatus, date);

        animIn = AnimationUtils.loadAnimation(this, R.anim.anim_home_arrow_in);
        animOut = AnimationUtils.loadAnimation(this, R.anim.anim_home_arrow_out);
        // Fill-after keeps the arrow at the end state of whichever animation ran last.
        animOut.setFillEnabled(true);
        animOut.setFillAfter(true);
        animIn.setFillEnabled(true);
        animIn.setFillAfter(true);

        llCode = findViewById(R.id.ll_daily_code);
        llStatus = findViewById(R.id.ll_daily_status);
        llTime = findViewById(R.id.ll_daily_time);
        viewFriend = findViewById(R.id.view_friend);
        ivCode = findViewById(R.id.iv_daily_code);
        ivStatus = findViewById(R.id.iv_daily_status);
        ivTime = findViewById(R.id.iv_daily_time);
        listView = findViewById(R.id.listview);
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);

        titleLayout.setTitleName("质量检测");
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // Only pull-down from the top is enabled, so there is no loading from the bottom of the
        // list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getNetData(taskStatus, date);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (jsonArray != null) {
                    // The row object comes from the adapter rather than from jsonArray, so it
                    // matches what is displayed at that position.
                    JSONObject object = (JSONObject) parent.getAdapter().getItem(position);
                    String taskId = object.optString("id");
                    String taskType = object.optString("taskType");
                    String taskUids = object.optString("taskUids");
                    Intent intent = new Intent(QualityActivity.this, MissionDetailActivity.class);
                    // MissionDetailActivity receives these extras for a task opened from this
                    // list, including a fixed false flag and an endpoint path.
                    intent.putExtra("flag", false);
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("taskUids", taskUids);
                    intent.putExtra("taskType", taskType);
                    intent.putExtra("url", "/sup_super_inspect_backlist");
                    startActivity(intent);
                }
            }
        });

        llTime.setOnClickListener(new MyClickListen());
        llStatus.setOnClickListener(new MyClickListen());
        llCode.setOnClickListener(new MyClickListen());

        viewFriend.setOnListener(new FriendlyReminderView.OnListener() {
            @Override public void result(FriendlyReminderView.FriendlyReminderState state) {
                // Any reported state other than Hide triggers a reload with the current filters.
                if (state != FriendlyReminderView.FriendlyReminderState.FriendlyReminderState_Hide) {
                    getNetData(taskStatus, date);
                }
            }
        });

        View view = LayoutInflater.from(this).inflate(R.layout.view_pop, null, false);
        // The popup is created non-focusable. It closes only through its own items, a second tap
        // on the status row, or onDestroy.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, false);
        TextView tvFinish = view.findViewById(R.id.tv_finish);
        TextView tvUnFinish = view.findViewById(R.id.tv_unfinish);
        TextView tvFinishing = view.findViewById(R.id.tv_finishing);
        TextView tvAll = view.findViewById(R.id.tv_all);

        // The four popup items share MyClickListen, which tells them apart by view id.
        tvAll.setOnClickListener(new MyClickListen());
        tvFinishing.setOnClickListener(new MyClickListen());
        tvFinish.setOnClickListener(new MyClickListen());
        tvUnFinish.setOnClickListener(new MyClickListen());

    }

    /**
     * True between onResume and onPause, so other code can tell whether this screen is in front.
     */
    public static  boolean isQualityForeground=false;

    @Override
    protected void onResume() {
        super.onResume();
        isQualityForeground=true;
        // The isRefreshing check keeps a reload that is already running from being started twice.
        // setRefreshing shows the refresh header while the request runs.
        if (!listView.isRefreshing()) {
            listView.setRefreshing();
            getNetData(taskStatus, date);
        }
    }

    /**
     * 刷新列表
     */
    public void refreshData() {
        if (!listView.isRefreshing()) {
            listView.setRefreshing();
            getNetData(taskStatus, date);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isQualityForeground=false;
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed so it does not stay attached after the activity's window goes
        // away. The static reference is cleared only if it still points at this instance, because
        // a newer QualityActivity may have replaced it.
        popupWindow.dismiss();
        if (qualityInstance == this) {
            qualityInstance = null;
        }
        super.onDestroy();
    }

    /**
     * The parameters shadow the fields of the same name, and every caller passes those fields. A
     * null filter is put into the map as null.
     */
    private void getNetData(String taskStatus, String date) {
        Map<String, String> param = new HashMap<>();
        param.put("userId", UserInfo.getInstance().getId());
        param.put("tasktype", "2");
        param.put("taskStatus", taskStatus);
        param.put("date", date);

        AsynchronizationPos.request(this, "质量检测", "/sup_daily_back", param, null,
            new AsynchronizationPos.OnListener() {
                @Override
                public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState,
                    String dataString) {
                    switch (asynchronousPostState) {
                        case AsynchronousPostState_Succeed:
                            // The reminder is hidden and the refresh header stopped before
                            // parsing. If parsing then fails, the catch below shows the reminder
                            // again with its own message.
                            viewFriend.setFriendlyReminderStateHide();
                            listView.onRefreshComplete();
                            try {
                                // The adapter is rebuilt on each success. If parsing fails, the
                                // previous list stays on screen under a parse error reminder.
                                JSONArray array = new JSONArray(dataString);
                                jsonArray = array;
                                adapter = new DailyAdapter(QualityActivity.this, jsonArray);
                                listView.setAdapter(adapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                viewFriend.setFriendlyReminderStateFailure("数据解析错误");
                            }
                            break;
                        case AsynchronousPostState_Failure:
                        case AsynchronousPostState_Overtime:
                            listView.onRefreshComplete();
                            // On failure or timeout, dataString carries the error text, which is
                            // shown in the reminder while the old list stays.
                            viewFriend.setFriendlyReminderStateFailure(dataString);
                            break;
                        default:
                            break;
                    }
                }
            });
    }

    private class MyClickListen implements View.OnClickListener {
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_daily_status:
                    // The first tap opens the popup under the status row and plays animIn, and a
                    // second tap closes it with animOut.
                    if (!statusClick) {
                        statusClick = true;
                        ivStatus.startAnimation(animIn);
                        popupWindow.showAsDropDown(llStatus);
                    } else {
                        statusClick = false;
                        ivStatus.startAnimation(animOut);
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.ll_daily_time:
                    // Picking a date keeps the current status filter and reloads, sending the
                    // picked time string unchanged.
                    DatePickUtil dateTimePicKDialog = new DatePickUtil(QualityActivity.this, null);
                    dateTimePicKDialog.dateTimePicKDialog(new DatePickUtil.OnResultListen() {
                        @Override public void getTime(String time) {
                            date = time;
                            getNetData(taskStatus, date);
                        }
                    });
                    break;
                case R.id.tv_all:
                    // "All" clears both the status and the date filter, then closes the popup like
                    // the other items.
                    taskStatus = null;
                    date = null;
                    statusClick = false;
                    ivStatus.startAnimation(animOut);
                    popupWindow.dismiss();
                    getNetData(taskStatus, date);
                    break;
                case R.id.tv_unfinish:
                    // The status items send codes "1", "2" and "3" for tv_unfinish, tv_finishing
                    // and tv_finish, and keep any chosen date.
                    taskStatus = "1";
                    statusClick = false;
                    ivStatus.startAnimation(animOut);
                    popupWindow.dismiss();
                    getNetData(taskStatus, date);
                    break;
                case R.id.tv_finishing:
                    taskStatus = "2";
                    statusClick = false;
                    ivStatus.startAnimation(animOut);
                    popupWindow.dismiss();
                    getNetData(taskStatus, date);
                    break;
                case R.id.tv_finish:
                    taskStatus = "3";
                    statusClick = false;
                    ivStatus.startAnimation(animOut);
                    popupWindow.dismiss();
                    getNetData(taskStatus, date);
                    break;
            }
        }
    }
}
