/*
 * Shows a pull-to-refresh list of daily inspection tasks fetched from "/sup_daily_back", filtered
 * by a task status picked from a popup and a date picked from a dialog. Every load goes through
 * getNetData, which sends the current taskStatus and date fields and, on success, swaps in a new
 * adapter built from the returned JSON array. The pull gesture, onResume, refreshData, the
 * reminder view's retry and each filter choice all call it. Tapping a row opens
 * MissionDetailActivity with that row's id, type and uids. Static fields hold the live instance
 * and whether it is in the foreground.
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

public class DailyActivity extends BaseActivity {
    private FriendlyReminderView viewFriend;
    private PullToRefreshListView listView;
    private LMTitleView titleLayout;
    private DailyAdapter adapter;
    private JSONArray jsonArray = new JSONArray();
    private LinearLayout llCode,llStatus,llTime;
    private ImageView ivCode,ivStatus,ivTime;
    private Animation animIn, animOut;
    /**
     * statusClick records whether the status popup is open, so the next tap on the status header
     * closes it instead of opening it again.
     */
    private boolean statusClick,codeClick,TimeClick;
    private PopupWindow popupWindow;
    //任务状态
    private String taskStatus;
    //日期
    private String date;
    /**
     * True only between onResume and onPause of an instance of this activity.
     */
    public static boolean isDailyForeground = false;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this instance, so a
     * newer instance that registered first is not wiped out.
     */
    public static DailyActivity dailyInstance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);
        dailyInstance = this;
        // Both filters are still null here, so the first request carries no status or date value.
        getNetData(taskStatus,date);
        animIn = AnimationUtils.loadAnimation(this, R.anim.anim_home_arrow_in);
        animOut = AnimationUtils.loadAnimation(this, R.anim.anim_home_arrow_out);
        // Fill-after keeps the arrow in the animation's end pose, so it stays turned while the
        // popup is open instead of snapping back.
        animOut.setFillEnabled(true);
        animOut.setFillAfter(true);
        animIn.setFillEnabled(true);
        animIn.setFillAfter(true);
        llCode= (LinearLayout) findViewById(R.id.ll_daily_code);
        llStatus= (LinearLayout) findViewById(R.id.ll_daily_status);
        llTime= (LinearLayout) findViewById(R.id.ll_daily_time);
        viewFriend = (FriendlyReminderView) findViewById(R.id.view_friend);
        ivCode= (ImageView) findViewById(R.id.iv_daily_code);
        ivStatus= (ImageView) findViewById(R.id.iv_daily_status);
        ivTime= (ImageView) findViewById(R.id.iv_daily_time);
        listView = (PullToRefreshListView)findViewById(R.id.listview);
        titleLayout = (LMTitleView)findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        // Only a pull from the top of the list starts a reload.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getNetData(taskStatus,date);

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(jsonArray!=null) {
                    // The item is the JSONObject the adapter holds at that position, and optString
                    // gives an empty string for any key the row lacks.
                    JSONObject object = (JSONObject) parent.getAdapter().getItem(position);
                    String taskId = object.optString("id");
                    String taskType = object.optString("taskType");
                    String taskUids=object.optString("taskUids");
                    Intent intent = new Intent(DailyActivity.this, MissionDetailActivity.class);
                    // 是否添加顶部状态详情标记
                    intent.putExtra("flag",true);
                    intent.putExtra("taskId",taskId);
                    intent.putExtra("taskUids",taskUids);
                    intent.putExtra("taskType",taskType);

                    // The endpoint path goes along as a plain string extra together with the row's
                    // identifiers.
                    intent.putExtra("url","/sup_daily_back_dlist");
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
                // Any reminder state other than hidden starts a reload with the current filters,
                // so the reminder view doubles as a retry control.
                if(friendlyReminderState != FriendlyReminderView.FriendlyReminderState.FriendlyReminderState_Hide) {
                    getNetData(taskStatus,date);
                }
            }
        });
        View popupView = LayoutInflater.from(this).inflate(R.layout.view_pop, null, false);
        // focusable is false, so the popup is closed by the dismiss calls in MyClickListen and
        // onDestroy.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        TextView tvFinish=(TextView) popupView.findViewById(R.id.tv_finish);
        TextView tvUnFinish=(TextView) popupView.findViewById(R.id.tv_unfinish);
        TextView tvFinishing=(TextView) popupView.findViewById(R.id.tv_finishing);
        TextView tvAll=(TextView) popupView.findViewById(R.id.tv_all);
        // One listener class serves both the header rows and the popup items, telling them apart
        // by view id.
        tvAll.setOnClickListener(new MyClickListen());
        tvFinishing.setOnClickListener(new MyClickListen());
        tvFinish.setOnClickListener(new MyClickListen());
        tvUnFinish.setOnClickListener(new MyClickListen());
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDailyForeground = true;
        // The isRefreshing check stops a second request while one is running, and the indicator
        // shown here is cleared by onRefreshComplete in the request callback.
        if(!listView.isRefreshing()) {
            listView.setRefreshing();
            getNetData(taskStatus,date);
        }
    }

    /**
     * Public reload with the same guard as onResume, keeping the current status and date filters.
     */
    public void refreshData() {
        if(!listView.isRefreshing()) {
            listView.setRefreshing();
            getNetData(taskStatus,date);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isDailyForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the popup so its window does not outlive the activity.
        popupWindow.dismiss();
        if (dailyInstance == this) {
            dailyInstance = null;
        }
    }

    private class MyClickListen implements View.OnClickListener{
        @Override
        public void onClick(View view) {

            switch (view.getId()){
                case R.id.ll_daily_status:
                    // The first tap turns the arrow with animIn and drops the popup below the
                    // status row; the next tap reverses both.
                    if(statusClick==false){
                        statusClick=true;
                        ivStatus.startAnimation(animIn);
                        popupWindow.showAsDropDown(llStatus);
                    }else {
                        statusClick=false;
                        ivStatus.startAnimation(animOut);
                        popupWindow.dismiss();}
                    break;
                case R.id.ll_daily_time:
                    // The picker's callback stores the chosen date string and reloads, keeping
                    // whatever status filter is set.
                    DatePickUtil dateTimePicKDialog=new DatePickUtil(DailyActivity.this,null);
                    dateTimePicKDialog.dateTimePicKDialog(new DatePickUtil.OnResultListen() {
                        @Override
                        public void getTime(String time) {
                            date=time;
                            getNetData(taskStatus,date);
                        }
                    });
                    break;
                case R.id.tv_all:
                    // "All" clears the date as well as the status, while the other three items
                    // leave the date unchanged.
                    taskStatus=null;
                    date=null;
                    statusClick=false;
                    ivStatus.startAnimation(animOut);
                    popupWindow.dismiss();
                    getNetData(taskStatus,date);
                    break;
                case R.id.tv_unfinish:
                    // tv_unfinish sends "1", tv_finishing "2" and tv_finish "3". Each item also
                    // resets statusClick and turns the arrow back, so the next header tap opens
                    // the popup again.
                    taskStatus="1";
                    statusClick=false;
                    ivStatus.startAnimation(animOut);
                    popupWindow.dismiss();
                    getNetData(taskStatus,date);
                    break;
                case R.id.tv_finishing:
                    taskStatus="2";
                    statusClick=false;
                    ivStatus.startAnimation(animOut);
                    popupWindow.dismiss();
                    getNetData(taskStatus,date);
                    break;
                case R.id.tv_finish:
                    taskStatus="3";
                    statusClick=false;
                    ivStatus.startAnimation(animOut);
                    popupWindow.dismiss();
                    getNetData(taskStatus,date);
                    break;
                default: break;
            }
        }
    }

    private void getNetData(String taskStatus,String date) {
        Map<String, String> param = new HashMap<>();
        // The request always has tasktype "1". Null filters are still put as keys, which HashMap
        // allows.
        param.put("userId", UserInfo.getInstance().getId());
        param.put("tasktype","1");
        param.put("taskStatus",taskStatus);
        param.put("date",date);
        AsynchronizationPos.request(DailyActivity.this, "日常巡查", "/sup_daily_back", param,null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String s) {

                // Each outcome that ends a request calls onRefreshComplete. Without it, the
                // refresh guard in onResume and refreshData would block every later reload.
                switch (asynchronousPostState){
                    case AsynchronousPostState_Succeed:
                        // The refresh indicator is stopped before parsing, so it ends even when
                        // the body is not a valid JSON array. In that case the old list stays on
                        // screen and the reminder tells of the failure.
                        viewFriend.setFriendlyReminderStateHide();
                        listView.onRefreshComplete();
                        try {
                            JSONArray array=new JSONArray(s);
                            // jsonArray is replaced only after the body parses, so a bad body
                            // keeps the previous rows.
                            jsonArray = array;
                            // A new adapter is built on every successful load, and the list picks
                            // it up through setAdapter.
                            adapter = new DailyAdapter(DailyActivity.this,jsonArray);
                            listView.setAdapter(adapter);
                    }catch (JSONException e){
                        e.printStackTrace();
                        viewFriend.setFriendlyReminderStateFailure("数据解析错误");
                    }
                        break;
                    // Failure and timeout are handled the same way: the indicator stops and s is
                    // shown on the reminder as the error message.
                    case AsynchronousPostState_Failure:
                    case AsynchronousPostState_Overtime:
                        listView.onRefreshComplete();
                        viewFriend.setFriendlyReminderStateFailure(s);
                        break;
                    default:
                        break;
                }

            }
        });
    }
    }
