/*
 * Shows one task's details: a header filled from a base-info request, a pull-to-refresh list of
 * dots loaded from the url passed in the launching intent, and navigation through those dots.
 * onCreate reads the task id, flag and url from the intent, starts the shared location service,
 * fires the base-info and dot-coordinate requests, and wires the views. The list itself loads in
 * onResume. Tapping a row opens the daily or the quality screen depending on flag, and an OK
 * result refreshes the matching list screen. The title's right button plans a route from the
 * location service's start node through every dot that has coordinates to its end node, while the
 * start and stop buttons start or stop TrackService.
 */
package com.android.jcj.tongxinfarming.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.beans.UserInfo;
import com.android.jcj.tongxinfarming.service.TrackService;
import com.baidu.location.service.LocationService;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.FriendlyReminderView.FriendlyReminderView;
import com.fenvirex.LMApplication.LMApplication;
import com.fenvirex.LMTitleView.LMTitleView;
import com.fenvirex.PullView.PullToRefreshBase;
import com.fenvirex.PullView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled in stages: intent extras in onCreate, then the asynchronous responses, then
 * row taps. Any value read before its response arrives is still null.
 */
public class MissionDetailActivity extends BaseActivity{

    private static  final String ACTIVITY_TAG ="MissionDetailActivity";
    private boolean isPullToRefresh; // 是否是上拉刷新 true是上拉 false是下拉和第一次访问
    private LMTitleView titleLayout;
    private TextView tvArea,tvTime,tvMisson,tvNumber,yyName;
    /**
     * Text of the yyName field from the base-info response, also copied into entityName for the
     * track service.
     */
    private String yyName_str;
    private Button start_task_btn,stop_task_btn;

    private TrackService trackService;
    private PullToRefreshListView listView;
    /**
     * taskId, taskUids and taskType come from the intent; area, content and taskNo come from the
     * base-info response; dailystatus is taken from the last tapped row. All are forwarded as
     * extras when a row is opened.
     */
    private String taskId,taskUids,taskType,area,content,taskNo,dailystatus;
    /**
     * Each instance keeps its own flag and url, which list refreshes and result handling read.
     */
    private boolean flag;
    private String url;
    private FriendlyReminderView viewFriend;

    /**
     * Waypoints between the start and end nodes, rebuilt by getDots. It stays null until the first
     * successful response, and routeplanToNavi allows for that.
     */
    private List<BNRoutePlanNode> list;
    /**
     * Shared instance held by the application; routeplanToNavi takes the route endpoints from its
     * sNode and eNode.
     */
    private LocationService locationService;
    /**
     * Static, so every instance sees the same list; onJumpToNavigator scans it for a running guide
     * screen by class name.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();
    public static final String RESET_END_NODE = "resetEndNode";
    public static final String VOID_MODE = "voidMode";
    public static final String SHOW_CUSTOM_ITEM = "showCustomItem";
    /**
     * Bundle key under which the route start node is handed to PathMapActivity.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";

    private String mSDCardPath = null;

    private int curPage;
    private MyAdapter adapter;
    /**
     * Rows currently shown. Each successful list load replaces it entirely and builds a new
     * adapter around it.
     */
    private JSONArray jsonArray=new JSONArray();
    /**
     * Set from yyName in the base-info response and sent to TrackService; it is still null if
     * tracking starts before that response.
     */
    private String entityName;
    private long serviceId;
    /**
     * 传给{@link TrackService}的轨迹类型
     */
    private int traceType = 2;

    /**
     * 导航语音播报回调，仅打印日志
     */
    private BNOuterTTSPlayerCallback mTTSCallback = new BNOuterTTSPlayerCallback() {
        @Override
        public void stopTTS() {
            Log.e("test_TTS", "stopTTS");
        }

        @Override
        public void resumeTTS() {
            Log.e("test_TTS", "resumeTTS");
        }

        @Override
        public void releaseTTSPlayer() {
            Log.e("test_TTS", "releaseTTSPlayer");
        }

        @Override
        public int playTTSText(String speech, int bPreempt) {
            Log.e("test_TTS", "playTTSText_" + speech + "_" + bPreempt);
            return 1;
        }

        @Override
        public void phoneHangUp() {
            Log.e("test_TTS", "phoneHangUp");
        }

        @Override
        public void phoneCalling() {
            Log.e("test_TTS", "phoneCalling");
        }

        @Override
        public void pauseTTS() {
            Log.e("test_TTS", "pauseTTS");
        }

        @Override
        public void initTTSPlayer() {
            Log.e("test_TTS", "initTTSPlayer");
        }

        @Override
        public int getTTSState() {
            Log.e("test_TTS", "getTTSState");
            return 1;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_detail);
        Intent intent = getIntent();
        taskId = intent.getStringExtra("taskId");
        taskUids =intent.getStringExtra("taskUids");
        taskType =intent.getStringExtra("taskType");
        // A missing extra gives false, which selects the quality branch for row taps and results.
        flag =intent.getBooleanExtra("flag", false);
        url =intent.getStringExtra("url");

        // The cast needs the application class to be LMApplication; otherwise it throws
        // ClassCastException here.
        locationService = ((LMApplication)getApplication()).locationService;
        //获取locationservice实例
        locationService.start();
        // Both calls return at once and fill fields from their callbacks later. The dot list is
        // not requested here because onResume, which always follows onCreate, loads it.
        getBaseNetData();
        getDots();

        tvArea= (TextView) findViewById(R.id.tv_mission_detail_area);
        tvTime= (TextView) findViewById(R.id.tv_mission_detail_time);
        tvMisson= (TextView) findViewById(R.id.tv_mission_detail_content);
        yyName= (TextView) findViewById(R.id.yyName);
        tvNumber= (TextView) findViewById(R.id.tv_mission_detail_number);

        start_task_btn=(Button)findViewById(R.id.start_task_btn);
        stop_task_btn=(Button)findViewById(R.id.stop_task_btn);
        stop_task_btn.setVisibility(View.INVISIBLE);
        viewFriend = (FriendlyReminderView)findViewById(R.id.view_friend);
        titleLayout = (LMTitleView)findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);

        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setRightTextViewName("导航");
        titleLayout.setRightRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The log switch is turned on with every tap; planning only happens once the
                // navigation SDK reports itself initialised, so before that a tap does nothing.
                BNOuterLogUtil.setLogSwitcher(true);

                if (BaiduNaviManager.isNaviInited()) {
                    routeplanToNavi(BNRoutePlanNode.CoordinateType.BD09LL);
                }

            }
        });


        listView = (PullToRefreshListView)findViewById(R.id.lv_mission_detail_listview);
        // Only pull-down is enabled, and each refresh reloads the whole list from url with no
        // paging.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getNetData(url);
            }
        });

        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                                    PullToRefreshBase.Mode direction) {

                if(direction == PullToRefreshBase.Mode.PULL_FROM_END){//上拉
                    isPullToRefresh = true;
                }else if(direction == PullToRefreshBase.Mode.PULL_FROM_START){//下拉
                    isPullToRefresh = false;
                }
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                // Rows are JSONObjects because the adapter returns elements of the response array.
                JSONObject obj=(JSONObject) adapterView.getAdapter().getItem(i);
                String dot_name=obj.optString("dotname");
                String taskIDd =obj.optString("taskid");
                String basid =obj.optString("basid");
                String inspectid =obj.optString("inspectid");

                Intent intent = new Intent();
                dailystatus =obj.optString("dailystatus");
                String dailyid ;
                // flag true opens the daily screen with the row's dailyid. flag false opens the
                // quality screen and sends inspectid under the dailyid key, so that screen gets
                // inspectid under both keys.
                if (flag){
                    intent.setClass(MissionDetailActivity.this, DailyContainActivity.class);
                     dailyid =obj.optString("dailyid");


                }else {
                    intent.setClass(MissionDetailActivity.this, QualityContainActivity.class);
                     dailyid =obj.optString("inspectid");
                }
                intent.putExtra("dailystatus", dailystatus);
                intent.putExtra("area", area);
                intent.putExtra("dailyid", dailyid);
                intent.putExtra("dot_name", dot_name);
                intent.putExtra("taskUids", taskUids);
                intent.putExtra("taskType", taskType);
                intent.putExtra("missionID", taskId);
                intent.putExtra("basid", basid);
                intent.putExtra("inspectid", inspectid);
                intent.putExtra("content",content);
                intent.putExtra("taskNo", taskNo);
                // onActivityResult checks only resultCode, so this request code is not used to
                // tell results apart.
                startActivityForResult(intent,1002);

            }
        });

        viewFriend.setOnListener(new FriendlyReminderView.OnListener() {
            @Override
            public void result(FriendlyReminderView.FriendlyReminderState friendlyReminderState) {
                // Every state except Hide reloads both the dot list and the header.
                if (friendlyReminderState != FriendlyReminderView.FriendlyReminderState.FriendlyReminderState_Hide) {
                    getNetData(url);
                    getBaseNetData();
                }
            }
        });
        start_task_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 启动轨迹服务
                Intent intent = new Intent(MissionDetailActivity.this, TrackService.class);

                intent.putExtra("task_id", taskId);
                intent.putExtra("serviceId", 161142L);
                intent.putExtra("entityName", entityName);
                intent.putExtra("traceType", traceType);
                getApplicationContext().startService(intent);

                start_task_btn.setVisibility(View.INVISIBLE);
                stop_task_btn.setVisibility(View.VISIBLE);
            }
        });
        stop_task_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MissionDetailActivity.this, TrackService.class);
                getApplicationContext().stopService(intent);
                start_task_btn.setVisibility(View.VISIBLE);
                stop_task_btn.setVisibility(View.INVISIBLE);
            }
        });
        // The static TrackService.state decides the initial buttons, so reopening this screen
        // while tracking runs shows the stop button.
        if(TrackService.state){
            start_task_btn.setVisibility(View.INVISIBLE);
            stop_task_btn.setVisibility(View.VISIBLE);
        }else {
            start_task_btn.setVisibility(View.VISIBLE);
            stop_task_btn.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Copies the given bundle into an intent for tClass and starts it without expecting a result.
     */
    private void starsActivity(Class tClass, Bundle bundle) {
        Intent intent = new Intent(this, tClass);
        intent.putExtras(bundle);
        MissionDetailActivity.this.startActivity(intent);
    }

    /*
   * 获取网点坐标
   * */
    public void getDots(){
        Map<String,String> param=new HashMap<>();
        param.put("task_id",taskId);

        AsynchronizationPos.request(this,"检查网点坐标","/sup_taskid",param,null,new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String s) {
                switch (asynchronousPostState){
                    case AsynchronousPostState_Succeed:

                        try {
                            // Each success replaces the list. A dot without a coordinate is
                            // skipped; the dots after it still join the route.
                            list =new ArrayList<BNRoutePlanNode>();
                            JSONArray objects=new JSONArray(s);
                            for (int i=0;i<objects.length();i++){
                                JSONObject obj=(JSONObject)objects.get(i);

                                String name=obj.optString("dotname");
                                double lon = obj.optDouble("dotlon");
                                double lat =obj.optDouble("dotlat");
                                // optDouble gives NaN for a missing or non-numeric value. For
                                // example, dots A, B without dotlat, and C yield waypoints A and
                                // C, in that order.
                                if (Double.isNaN(lon) || Double.isNaN(lat)) {
                                    continue;
                                }
                                BNRoutePlanNode tNode = new BNRoutePlanNode(lon, lat, name, null, BNRoutePlanNode.CoordinateType.BD09LL);
                                list.add(tNode);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on each return from a row's detail screen, so the statuses shown
        // are reloaded after editing.
        getNetData(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result triggers a refresh; the static instance of the list screen is
        // null-checked because that screen may not exist.
        if(resultCode==RESULT_OK){
            if(flag){
                if(DailyActivity.dailyInstance!=null){
                    DailyActivity.dailyInstance.refreshData();
                }
            }else{
                if(QualityActivity.qualityInstance!=null){
                    QualityActivity.qualityInstance.refreshData();
                }
            }
        }
    }
    /**
     * The parameter shadows the url field, and every caller passes that field. The request carries
     * the current user's id from UserInfo and the task id.
     */
    private void getNetData(String url){
        Map<String,String> param=new HashMap<>();
        param.put("uids", UserInfo.getInstance().getId());
        param.put("taskid", taskId);

        AsynchronizationPos.request(this,"任务详情网点列表",url,param,null,new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String s) {
                switch (asynchronousPostState){
                    case AsynchronousPostState_Succeed:

                        viewFriend.setFriendlyReminderStateHide();
                        // The refresh indicator is stopped before parsing, so a parse error still
                        // ends the pull gesture while the old adapter stays on screen.
                        listView.onRefreshComplete();
                        JSONArray array;
                        try {
                            array =new JSONArray(s);
                            jsonArray = array;
                            adapter =new MyAdapter(MissionDetailActivity.this, jsonArray);
                            listView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        break;
                    // Failure and timeout show the returned message in the reminder view; any
                    // other state is ignored and the pull indicator keeps spinning.
                    case AsynchronousPostState_Failure:
                    case AsynchronousPostState_Overtime:
                        listView.onRefreshComplete();
                        viewFriend.setFriendlyReminderStateFailure(s);
                        break;
                }

            }
        });

    }

    /*
*获取基本信息
*/
    private void getBaseNetData(){
        Map<String,String> param=new HashMap<>();
        param.put("taskid", taskId);

        AsynchronizationPos.request(this,"任务详情基本情况","/sup_daily_back_details",param,null,new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String s) {
                switch (asynchronousPostState){
                    case AsynchronousPostState_Succeed:
                        try {
                            JSONObject object=new JSONObject(s);
                            // getJSONObject throws when "area" is missing or not an object, and
                            // the catch then skips every assignment below, leaving the header
                            // empty.
                            JSONObject areaObj=object.getJSONObject("area");
                            area=areaObj.optString("name");
                            String startTime =object.optString("taskSdate");
                            String endTime =object.optString("taskEdate");
                            taskNo=object.optString("taskNo");
                            content=object.optString("taskExp");
                            yyName_str=object.optString("yyName");
                            entityName=yyName_str;
                            tvMisson.setText(content);
                            // optString gives "" for a missing key, so with taskSdate "a" and
                            // taskEdate missing the label reads "a-".
                            tvTime.setText(startTime+"-"+endTime);
                            tvArea.setText(area);
                            tvNumber.setText(taskNo);
                            yyName.setText(yyName_str);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                }

            }
        });
    }

    /**
     * Posts the toast to the UI thread, so it can be called from a background thread.
     */
    public  void showToastMsg(final String msg){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MissionDetailActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * 发起路线规划：当前位置 -> 各网点 -> 终点
     */
    private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType) {

        // Without both endpoints from the location service, the tap returns silently. Otherwise,
        // for example, sNode, three dots and eNode give a five-node route.
        if (locationService.sNode==null||locationService.eNode==null){
            return;
        }
        List<BNRoutePlanNode> list2=new ArrayList<BNRoutePlanNode>();
        list2.add(locationService.sNode);
        if (list != null) {
            list2.addAll(list);
        }
        list2.add(locationService.eNode);
        BaiduNaviManager.getInstance().launchNavigator(this,
                list2,
                1,                 // 算路方式
                true,                           // 真实导航
                new DemoRoutePlanListener(locationService.sNode));      // 开始导航回调


    }
    /**
     * Receives the start node of the route so the map screen can be opened with it.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {

            // If any registered activity's class name ends with BNDemoGuideActivity, no further
            // screen is opened.
            for (Activity ac : activityList) {

                if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {

                    return;
                }
            }
            Intent intent = new Intent(MissionDetailActivity.this, PathMapActivity.class);
            Bundle bundle = new Bundle();
            // putSerializable compiles here only because BNRoutePlanNode is Serializable;
            // PathMapActivity reads it back under ROUTE_PLAN_NODE.
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            Toast.makeText(MissionDetailActivity.this, "算路失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps one JSONArray snapshot; a reload builds a new adapter instead of changing this one.
     */
    private class MyAdapter extends BaseAdapter {

        private Context context;
        private JSONArray data;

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
            // Returns null when get throws, such as for a position outside the array, so callers
            // must expect null.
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
            // Positions double as ids, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A view is inflated only when none is recycled; its holder is stored in the tag so
            // later calls skip the lookups.
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_mission_detail, null, false);
                holder.tvArea = (TextView)convertView.findViewById(R.id.tv_addr);
                holder.tvName= (TextView)convertView.findViewById(R.id.tv_name);
                holder.tvStatus= (TextView)convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // If the element is not an object, getJSONObject throws, the error is logged, and the
            // view is returned with whatever texts it already had.
            try {
                int status;
                String addr,name;
                JSONObject obj= data.getJSONObject(position);
                // optInt gives 0 when the key is missing. Any status outside 1 to 9 clears
                // tvStatus, so a recycled row does not keep the status text of the row it last
                // showed.
                status = obj.optInt("dailystatus");
                addr = obj.optString("dotaddr");
                name = obj.optString("dotname");

                holder.tvArea.setText(addr);
                holder.tvName.setText(name);

                switch (status) {
                    case 1:
                        holder.tvStatus.setText("未检查");
                        break;
                    case 2:
                        holder.tvStatus.setText("已完成检查");
                        break;
                    case 3:
                        holder.tvStatus.setText("立案申请中");
                        break;
                    case 4:
                        holder.tvStatus.setText("已立案");
                        break;
                    case 5:
                        holder.tvStatus.setText("不同意立案");
                        break;
                    case 6:
                        holder.tvStatus.setText("执法完成");
                        break;
                    case 7:
                        holder.tvStatus.setText("已修改立案");
                        break;
                    case 8:
                        holder.tvStatus.setText("检测中");
                        break;
                    case 9:
                        holder.tvStatus.setText("检测完成");
                        break;
                    default:
                        holder.tvStatus.setText("");
                        break;

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }



        /**
         * Holds the three row TextViews looked up once per inflated view.
         */
        private class ViewHolder {
            TextView tvArea,tvName,tvStatus;
        }
    }
}
