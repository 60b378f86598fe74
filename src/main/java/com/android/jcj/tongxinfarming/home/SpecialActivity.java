/*
 * Lists special inspection tasks, with tasktype "3", for the current user from /sup_daily_back.
 * The screen has a pull-to-refresh list, a status filter in a drop-down PopupWindow and a date
 * filter from a date picker. The fields taskStatus and date hold the current filters, and every
 * reload sends both of them, whether it comes from a pull, a resume, refreshData, the reminder
 * view or a filter click. Each successful reply replaces jsonArray and installs a new
 * DailyAdapter. A row tap opens SpecialMissionActivity with the row's id, taskType and taskUids.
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

/**
 * Static state is shared across instances. A newer instance overwrites specialInstance in
 * onCreate, and onDestroy clears it only if it still points to the instance being destroyed, so an
 * older instance finishing later cannot clear a newer one.
 */
public class SpecialActivity extends BaseActivity {
    // 靠静态变量传递信息
    public static boolean isSpecialForeground = false;  // 是否处于当前页面
    /**
     * Assigned in onCreate and cleared in onDestroy. isSpecialForeground is true only between
     * onResume and onPause.
     */
    public static SpecialActivity specialInstance;           // 获得当前Activity实例

    private LMTitleView titleLayout;                    // 标题栏
    private PullToRefreshListView listView;             // 显示数据
    /**
     * Both filters start null, so the first request sends null for status and date, the same as
     * picking 全部. The status values "1", "2" and "3" come from the three popup entries.
     */
    private String taskStatus;                          // 任务状态
    private String date;                                // 日期
    private PopupWindow popupWindow;                    // PopupWindow
    private DailyAdapter adapter;                       // 适配器
    private Animation animIn;                           // 动画-旋转
    private Animation animOut;                          // 动画-旋转
    /**
     * Tracks whether the status popup is open, so the next tap on llStatus closes it instead of
     * opening it again; every status choice resets it to false.
     */
    private boolean statusClick = false;                // 点击状态
    private boolean TimeClick = false;                  // 点击时间
    private boolean codeClick = false;                  // 点击代码
    private LinearLayout llCode;                        // "代码"布局
    private LinearLayout llStatus;                      // "状态"布局
    private LinearLayout llTime;                        // "时间"布局
    private ImageView ivCode;                           // "代码"箭头
    private ImageView ivStatus;                         // "状态"箭头
    private ImageView ivTime;                           // "时间"箭头
    private FriendlyReminderView viewFriend;            // 提示空数据

    private JSONArray jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality);
        specialInstance = this;

        // Sent with both filters still null and before listView and viewFriend are found. The
        // reply's callback uses both views, so they must be assigned by the time it arrives.
        getNetData(taskStatus, date);

        animIn = AnimationUtils.loadAnimation(this, R.anim.anim_home_arrow_in);        // "箭头"控件-旋转动画-往上
        animOut = AnimationUtils.loadAnimation(this, R.anim.anim_home_arrow_out);     // "箭头"控件-旋转动画-往下
        animOut.setFillEnabled(true);                                         // 使控件停留在旋转后的位置
        animOut.setFillAfter(true);                                           // 使控件停留在旋转后的位置
        animIn.setFillEnabled(true);                                          // 使控件停留在旋转后的位置
        animIn.setFillAfter(true);                                            // 使控件停留在旋转后的位置

        llCode = (LinearLayout) findViewById(R.id.ll_daily_code);
        llStatus = (LinearLayout) findViewById(R.id.ll_daily_status);
        llTime = (LinearLayout) findViewById(R.id.ll_daily_time);
        viewFriend = (FriendlyReminderView) findViewById(R.id.view_friend);
        ivCode = (ImageView) findViewById(R.id.iv_daily_code);
        ivStatus = (ImageView) findViewById(R.id.iv_daily_status);
        ivTime = (ImageView) findViewById(R.id.iv_daily_time);
        // 初始化控件
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setTitleName("专项检查");
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);

        // 标题栏-设置点击事件
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the pull-down gesture at the top is enabled; a pull reloads with the current
        // filters rather than resetting them.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getNetData(taskStatus, date);
            }
        });

        // 列表-设置点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (jsonArray != null) {
                    // The row element is read back through the adapter the list is showing;
                    // optString gives empty strings for any missing key.
                    JSONObject obj = (JSONObject) parent.getAdapter().getItem(position);
                    final String taskId = obj.optString("id");
                    final String taskType = obj.optString("taskType");
                    final String taskUids = obj.optString("taskUids");
                    Intent intent = new Intent(SpecialActivity.this, SpecialMissionActivity.class);
                    intent.putExtra("flag", false);
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("taskUids", taskUids);
                    intent.putExtra("taskType",taskType);
                    // The list endpoint for the next screen is passed as an extra together with
                    // flag false.
                    intent.putExtra("url", "/sup_sup_special_backlist");
                    startActivity(intent);
                }
            }
        });

        llTime.setOnClickListener(new MyClickListen());
        llStatus.setOnClickListener(new MyClickListen());
        llCode.setOnClickListener(new MyClickListen());

        viewFriend.setOnListener(new FriendlyReminderView.OnListener() {
            @Override
            public void result(FriendlyReminderView.FriendlyReminderState friendlyReminderState) {
                // Any reported state other than Hide triggers a reload with the current filters.
                if (friendlyReminderState != FriendlyReminderView.FriendlyReminderState.FriendlyReminderState_Hide) {
                    getNetData(taskStatus, date);
                }
            }
        });

        //初始化PopupWindow
        View views = LayoutInflater.from(SpecialActivity.this).inflate(R.layout.view_pop, null, false);
        // Created non-focusable. It is opened and closed only by the status handling in
        // MyClickListen and dismissed in onDestroy.
        popupWindow = new PopupWindow(views, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        TextView tvFinish = (TextView) views.findViewById(R.id.tv_finish);
        TextView tvUnFinish = (TextView) views.findViewById(R.id.tv_unfinish);
        TextView tvFinishing = (TextView) views.findViewById(R.id.tv_finishing);
        TextView tvAll = (TextView) views.findViewById(R.id.tv_all);                // 全部
        // 设置点击事件
        tvAll.setOnClickListener(new MyClickListen());
        tvFinishing.setOnClickListener(new MyClickListen());
        tvFinish.setOnClickListener(new MyClickListen());
        tvUnFinish.setOnClickListener(new MyClickListen());
    }

    @Override
    protected void onResume() {
        super.onResume();
        isSpecialForeground = true;      // 返回当前页面

        // The isRefreshing guard keeps a resume during an ongoing load from sending a second
        // request. setRefreshing shows the indicator that the reply's onRefreshComplete later
        // clears.
        if (!listView.isRefreshing()) {
            listView.setRefreshing();
            getNetData(taskStatus, date);
        }
    }

    /**
     * The same guarded reload as onResume, without touching isSpecialForeground; while a refresh
     * is in progress the call does nothing.
     */
    public void refreshData(){
        if (!listView.isRefreshing()) {
            listView.setRefreshing();
            getNetData(taskStatus, date);       // 初始化网络请求数据
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isSpecialForeground = false;     // 不在当前页面
    }

    @Override
    protected void onDestroy() {
        // Dismissed here because the popup can still be showing when the activity is destroyed.
        popupWindow.dismiss();
        if (specialInstance == this) {
            specialInstance = null;
        }
        super.onDestroy();
    }

    /**
     * 专项检查模块网络请求
     *
     * @param taskStatus
     * @param date
     */
    private void getNetData(String taskStatus, String date) {
        // 创建参数集合
        Map<String, String> map = new HashMap<>();              // 请求参数
        // HashMap accepts null values, so a null status or date is put into the map as is;
        // tasktype is fixed to "3" for this screen.
        map.put("userId", UserInfo.getInstance().getId());                  // 用户ID
        map.put("tasktype", "3");                               // 任务类型
        map.put("taskStatus", taskStatus);                      // 检查的状态
        map.put("date", date);                                  // 检查的时间

        AsynchronizationPos.request(this, "专项检查", "/sup_daily_back", map, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed:
                        // The reminder is hidden and the indicator cleared before parsing. A body
                        // that is not a JSON array leaves the old list under a parse error
                        // reminder.
                        viewFriend.setFriendlyReminderStateHide();
                        listView.onRefreshComplete();
                        try {
                            JSONArray array = new JSONArray(dataString);
                            jsonArray = array;
                            adapter = new DailyAdapter(SpecialActivity.this, jsonArray);
                            listView.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            viewFriend.setFriendlyReminderStateFailure("数据解析错误");
                        }

                        break;
                    // Failure and timeout share one path: the indicator is cleared and the
                    // response text itself is shown as the reminder message, while the list keeps
                    // its previous data.
                    case AsynchronousPostState_Failure:
                    case AsynchronousPostState_Overtime:
                        listView.onRefreshComplete();

                        viewFriend.setFriendlyReminderStateFailure(dataString);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Handles the filter bar and the popup entries in one switch on the clicked view's id; ids not
     * listed fall to default and do nothing.
     */
    private class MyClickListen implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //按钮调用PopupWindow
                case R.id.ll_daily_status:
                    if (!statusClick) { // 向下弹出
                        statusClick = true;
                        // animIn turns the arrow up and holds that position because of
                        // setFillAfter; animOut turns it back and holds likewise.
                        ivStatus.startAnimation(animIn);

                        popupWindow.showAsDropDown(llStatus);

                    } else {                    // 隐藏
                        statusClick = false;
                        ivStatus.startAnimation(animOut);

                        popupWindow.dismiss();
                    }

                    break;
                case R.id.ll_daily_time:
                    // 显示时间选择器
                    DatePickUtil dateTimePicKDialog = new DatePickUtil(SpecialActivity.this, null);
                    // Each picked date replaces date and reloads right away, keeping the current
                    // status filter; the picker's string is sent unchanged.
                    dateTimePicKDialog.dateTimePicKDialog(new DatePickUtil.OnResultListen() {
                        @Override
                        public void getTime(String str) {
                            date = str;
                            getNetData(taskStatus, date);
                        }
                    });

                    break;
                // 点击"全部"
                case R.id.tv_all:
                    // 全部 clears both filters, so it also drops any picked date, unlike the three
                    // status entries, which change taskStatus only.
                    taskStatus = null;
                    date = null;
                    statusClick = false;
                    ivStatus.startAnimation(animOut);
                    popupWindow.dismiss();

                    getNetData(taskStatus, date);

                    break;
                case R.id.tv_unfinish:
                    // Each status entry sets its code, resets statusClick, turns the arrow down,
                    // closes the popup and reloads with the current date kept.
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
                default:
                    break;
            }
        }
    }
}
