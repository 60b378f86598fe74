/*
 * Shows one task's header details and a pull-to-refresh list of its sites, and lets the user start
 * or stop a background tracking service. onCreate reads the task id, user ids, task type and list
 * endpoint from the launching intent. It loads the task header once from a fixed endpoint and
 * wires the listeners. onResume, pull-to-refresh and the reminder view each refetch the site list
 * from the intent's endpoint. Header values saved by getBaseNetData are later forwarded to the
 * site detail screen and the tracking service, so those extras are null until that request has
 * succeeded.
 */
package com.android.jcj.tongxinfarming.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.beans.UserInfo;
import com.android.jcj.tongxinfarming.service.TrackService;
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

public class SpecialMissionActivity extends BaseActivity {
    private PullToRefreshListView   listView;
    private LMTitleView             titleLayout;
    private FriendlyReminderView    viewFriend;

    /**
     * Starts empty and is replaced as a whole on each successful list fetch; the adapter built at
     * the same time holds this same array.
     */
    private JSONArray               jsonArray = new JSONArray();
    private MyAdapter               adapter;

    private TextView                tvNumber;
    private TextView                tvArea;
    private TextView                tvTime;
    private TextView                tvMisson;
    private TextView                yyName;
    private String                  yyName_str;
    private String                  area;
    private String                  content;
    private String                  taskNo;
    /**
     * Exactly one of the two buttons is visible at a time: starting hides start and shows stop,
     * and stopping does the reverse.
     */
    private Button start_task_btn,stop_task_btn;

    private String                  taskId;
    private String                  taskUids;
    private String                  taskType;//任务类型
    /**
     * Static, so these values are shared by every instance of this activity, and launching another
     * instance replaces the endpoint that an earlier instance refreshes from.
     */
    private static boolean                  flag;
    /**
     * Filled from the header's yyName in getBaseNetData and passed to the tracking service; it is
     * null if start is tapped before the header has loaded.
     */
    private String entityName;// 轨迹名称
    private int traceType;//轨迹类型

    private boolean                 isPullToRefresh;

    private int                     curPage;

    private static String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mission_detail);

        Intent i = getIntent();
        taskId = i.getStringExtra("taskId");
        taskUids = i.getStringExtra("taskUids");
        taskType = i.getStringExtra("taskType");
        flag = i.getBooleanExtra("flag",false);
        url = i.getStringExtra("url");
        // Fixed at 2 and passed unchanged to the tracking service.
        traceType=2;

        // The header request starts before the views below are looked up; its callback writes into
        // them, so this relies on the callback running after onCreate has finished these lookups.
        getBaseNetData();

        start_task_btn = (Button)findViewById(R.id.start_task_btn);
        yyName = (TextView)findViewById(R.id.yyName);
        stop_task_btn= (Button)findViewById(R.id.stop_task_btn);
        // This is only the initial state; the final button visibility is set at the end of
        // onCreate from TrackService.state.
        stop_task_btn.setVisibility(View.INVISIBLE);
        tvNumber = (TextView) findViewById(R.id.tv_mission_detail_number);
        tvArea = (TextView) findViewById(R.id.tv_mission_detail_area);
        tvTime = (TextView) findViewById(R.id.tv_mission_detail_time);
        tvMisson = (TextView) findViewById(R.id.tv_mission_detail_content);

        viewFriend = (FriendlyReminderView) findViewById(R.id.view_friend);
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.lv_mission_detail_listview);
        // Only a pull from the top is enabled, and it reloads the whole list, because getNetData
        // sends just the user and task ids with no page number.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getNetData(url);
            }
        });
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                                    PullToRefreshBase.Mode direction) {
                if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
                    isPullToRefresh = true;
                } else if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                    isPullToRefresh = false;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the JSONObject stored at this position in the adapter's array.
                JSONObject jsonObject = (JSONObject) parent.getAdapter().getItem(position);
                String dot_name = jsonObject.optString("dotname");
                String dailyId = jsonObject.optString("taskid");
                String basid = jsonObject.optString("basid");
                String specialid = jsonObject.optString("specialid");
                String dailyStatus = jsonObject.optString("dailystatus");
                Intent i = new Intent();
                i.setClass(SpecialMissionActivity.this, SpecialContainActivity.class);
                // Reads the same specialid key as above, so the dailyid and specialid extras carry
                // the same value.
                String dailyid = jsonObject.optString("specialid");
                // area, content and taskNo come from the header response and are null here if that
                // request has not yet succeeded.
                i.putExtra("area", area);
                i.putExtra("dailyid", dailyid);
                i.putExtra("dot_name", dot_name);
                i.putExtra("taskUids", taskUids);
                i.putExtra("taskType", taskType);
                i.putExtra("missionID", taskId);
                i.putExtra("basid", basid);
                i.putExtra("dailyStatus", dailyStatus);
                i.putExtra("specialid", specialid);
                i.putExtra("content",content);
                i.putExtra("taskNo",taskNo);
                startActivity(i);
            }
        });
        viewFriend.setOnListener(new FriendlyReminderView.OnListener() {
            @Override
            public void result(FriendlyReminderView.FriendlyReminderState friendlyReminderState) {
                // Whenever the reminder reports any state other than hidden, both the site list
                // and the header are requested again.
                if (friendlyReminderState != FriendlyReminderView.FriendlyReminderState.FriendlyReminderState_Hide)  {
                    getNetData(url);
                    getBaseNetData();
                }
            }
        });
        start_task_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动轨迹服务
                Intent si = new Intent(SpecialMissionActivity.this, TrackService.class);
                si.putExtra("task_id",taskId);
                // A fixed literal sent together with the task id, entity name and trace type.
                si.putExtra("serviceId",129784L);
                si.putExtra("entityName", entityName);
                si.putExtra("traceType", traceType);
                // Started through the application context; stopping it later needs only an intent
                // for the same service class, because the extras play no part in matching.
                getApplicationContext().startService(si);
                start_task_btn.setVisibility(View.INVISIBLE);
                stop_task_btn.setVisibility(View.VISIBLE);
            }
        });
        stop_task_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 停止轨迹服务
                Intent si = new Intent(SpecialMissionActivity.this, TrackService.class);
                // stopService matches the service by class, so this intent needs no extras.
                getApplicationContext().stopService(si);
                start_task_btn.setVisibility(View.VISIBLE);
                stop_task_btn.setVisibility(View.INVISIBLE);
            }
        });
        // Because this static state is not checked against taskId, a service started from any task
        // shows the stop button when this screen opens.
        if (TrackService.state){
            start_task_btn.setVisibility(View.INVISIBLE);
            stop_task_btn.setVisibility(View.VISIBLE);
        }else {
            start_task_btn.setVisibility(View.VISIBLE);
            stop_task_btn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is first loaded here rather than in onCreate, and it reloads each time the
        // screen returns, for example after a site detail screen closes, so row statuses stay
        // current.
        getNetData(url);
    }

    /**
     * The parameter shadows the static field of the same name; every caller in this activity
     * passes that field.
     */
    private void  getNetData(String url){
        Map<String, String> param = new HashMap<>();
        // The user id comes from the UserInfo singleton, not from the taskUids extra.
        param.put("uids",UserInfo.getInstance().getId());
        param.put("taskid",taskId);
        AsynchronizationPos.request(this, "任务详情网点列表", url, param, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed: {
                        // On success, the reminder is hidden and the refresh indicator is stopped
                        // before parsing, so a parse error then shows its own reminder.
                        viewFriend.setFriendlyReminderStateHide();
                        listView.onRefreshComplete();
                        try {
                            // A successful parse replaces the list and builds a new adapter. If
                            // parsing fails, the previous list stays on screen under a parse
                            // error reminder.
                            JSONArray jsonArrays = new JSONArray(dataString);
                            jsonArray = jsonArrays;
                            adapter = new MyAdapter(SpecialMissionActivity.this, jsonArray);
                            listView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            viewFriend.setFriendlyReminderStateFailure("数据解析错误");
                        }
                        break;
                    }
                    // Failure and timeout both stop the refresh indicator and show the returned
                    // text as the reminder; the current list stays as it is.
                    case AsynchronousPostState_Failure:
                    case AsynchronousPostState_Overtime: {
                        listView.onRefreshComplete();
                        viewFriend.setFriendlyReminderStateFailure(dataString);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    private void getBaseNetData(){

        Map<String, String> param = new HashMap<>();
        param.put("taskid",taskId);
        // Uses a fixed path rather than the intent's url, and sends only the task id.
        AsynchronizationPos.request(this, "任务详情基本情况", "/sup_daily_back_details", param, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                // Only success is handled; on failure or timeout the header texts keep their
                // current values and no reminder is shown.
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed: {
                        try {
                            JSONObject jsonObject = new JSONObject(dataString);
                            // getJSONObject throws if area is missing or is not an object; the
                            // catch then skips every assignment below, so content, taskNo and
                            // entityName also keep their earlier values. The optString calls
                            // instead yield an empty string for a missing key.
                            JSONObject areaObject = jsonObject.getJSONObject("area");
                            area = areaObject.optString("name");
                            String startTime = jsonObject.optString("taskSdate");
                            String endTime = jsonObject.optString("taskEdate");
                            content = jsonObject.optString("taskExp");
                            taskNo = jsonObject.optString("taskNo");
                            yyName_str  =jsonObject.optString("yyName");
                            entityName  =yyName_str;
                            tvMisson.setText(content);
                            // Start and end are joined with a dash, so taskSdate "a" and taskEdate
                            // "b" show as "a-b", and if both are missing the text is just "-".
                            tvTime.setText(startTime+"-"+endTime);
                            tvArea.setText(area);
                            tvNumber.setText(taskNo);
                            yyName.setText(yyName_str);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds list rows straight from the JSONArray it is given; a new adapter is created for each
     * successful fetch instead of updating an existing one.
     */
    private class MyAdapter extends BaseAdapter {
        private Context     context;
        private JSONArray   data;

        public MyAdapter(Context context, JSONArray data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.length();
        }

        @Override
        public Object getItem(int position) {
            // Stays null if the array has no value at this position, because JSONArray.get then
            // throws JSONException.
            Object object = null;
            try {
                object = data.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // When the list recycles a row view, its ViewHolder is read back from the tag rather
            // than looking up the text views again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated with a null parent and attachToRoot false; the list view attaches the
                // returned row itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_mission_detail, null, false);
                viewHolder.tvArea = (TextView) convertView.findViewById(R.id.tv_addr);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();
            try {
                JSONObject object = data.getJSONObject(position);
                // optInt gives 0 when dailystatus is missing or not numeric, and 0 falls to the
                // blank default label; a numeric string such as "4" converts to 4.
                int status = object.optInt("dailystatus");
                String area = object.optString("dotaddr");
                String name  =object.optString("dotname");
                viewHolder.tvArea.setText(area);
                viewHolder.tvName.setText(name);

                // Status codes 1 through 9 map to fixed labels. Any other value falls to default
                // and clears the label, so a recycled row keeps no earlier status.
                switch (status) {
                    case 1:
                        viewHolder.tvStatus.setText("未检查");
                        break;
                    case 2:
                        viewHolder.tvStatus.setText("已完成检查");
                        break;
                    case 3:
                        viewHolder.tvStatus.setText("立案申请中");
                        break;
                    case 4:
                        viewHolder.tvStatus.setText("已立案");
                        break;
                    case 5:
                        viewHolder.tvStatus.setText("不同意立案");
                        break;
                    case 6:
                        viewHolder.tvStatus.setText("执法完成");
                        break;
                    case 7:
                        viewHolder.tvStatus.setText("已修改立案");
                        break;
                    case 8:
                        viewHolder.tvStatus.setText("检测中");
                        break;
                    case 9:
                        viewHolder.tvStatus.setText("检测完成");
                        break;
                    default:
                        viewHolder.tvStatus.setText("");
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Caches the three text views of one row so getView avoids repeated findViewById calls.
         */
        private class ViewHolder {
            private TextView tvArea;
            private TextView tvName;
            private TextView tvStatus;
        }
    }

}
