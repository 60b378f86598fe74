/*
 * Shows one daily inspection record and, while its status is "1", lets the user fill in and submit
 * the inspection result; for any other status it shows the saved result read-only. onCreate reads
 * the record ids from the launching Intent and fires two asynchronous requests. The reply from
 * /findSup_daily_back sets curStatus, decides which buttons and panels stay visible, and may load
 * the saved values into the spinners; the reply from /daily_rec fills the list below. The three
 * spinners keep their selected positions in licences, managers and illegals, and sendNetData maps
 * those positions through the parallel int arrays to the codes it posts. The apply button opens
 * LawApplyActivity for a result, and a RESULT_OK coming back from it closes this screen too.
 */
package com.android.jcj.tongxinfarming.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.utils.ToastUtil;
import com.android.jcj.tongxinfarming.views.MyListView;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.LMTitleView.LMTitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyContainActivity extends BaseActivity {


    private LinearLayout manageContain;
    private LinearLayout submitContain;
    private TextView tvConfirm;
    private TextView tvApply;
    private TextView etManage;
    private EditText etDetail;
    private Spinner spiLicence;
    private Spinner spiManager;
    private Spinner spiIllegal;
    /**
     * Holds the last array from /daily_rec and stays empty until that reply arrives.
     */
    private JSONArray jsonArray = new JSONArray();
    private MyAdapter adapter;
    private MyListView listView;
    private TextView tvTitle;
    private LMTitleView titleLayout;
    /**
     * These three hold selected spinner positions, not server codes. The spinner listeners and
     * setData update them, and sendNetData uses them as indexes into the int arrays below.
     */
    private int licences;
    private int illegals;
    private int managers;

    /**
     * Each label array lines up with the int array after it: position i in the spinner is sent as
     * code intLicencs[i], so "过期" at position 1 goes out as 2. Keep each pair the same length when
     * editing.
     */
    private String[] strLicencs = {"正常", "过期", "缺失"}; // 证照下拉列表
    private int[] intLicencs = {1, 2, 3};

    private String[] strManagers = {"正常", "停业", "已注销"}; //   状态下拉列表
    private int[] intManagers = {1, 2, 3};

    private String[] strIllegals = {"无", "有"}; // 违法情况
    private int[] intIllegals = {1, 2};

    private String area;
    private String dailyid;
    private String dot_name;
    private String taskUids;
    private String taskType;
    private String missionID ;
    private String taskNo;
    /**
     * Status string from /findSup_daily_back; "1" means the result can still be entered here,
     * which the apply button handler also checks.
     */
    private String curStatus;
    private String basid;
    private String content;
    private String dailyStatus;


    /**
     * Reverse lookup from server code to spinner position. It returns the first index holding num,
     * or 0 when nothing matches, so an unknown code such as 7 selects the first item;
     * getIndex(intManagers, 3) returns 2.
     */
    private int getIndex(int[] tmp, int num) {
        for (int i = 0; i < tmp.length; i++) {

            if (tmp[i] == num) {
                return i;
            }

        }

        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_contain);
        Intent intent = getIntent();
        dailyid = intent.getStringExtra("dailyid");
        area = intent.getStringExtra("area");
        dot_name = intent.getStringExtra("dot_name");
        taskUids = intent.getStringExtra("taskUids");
        taskType = intent.getStringExtra("taskType");
        missionID = intent.getStringExtra("missionID");
        taskNo = intent.getStringExtra("taskNo");
        basid = intent.getStringExtra("basid");
        content = intent.getStringExtra("content");
        dailyStatus = intent.getStringExtra("dailystatus");

        // The reply to this request is handled in a callback that touches tvConfirm,
        // submitContain, tvApply and the spinners, all of which are looked up further down in this
        // method.
        getNetData();
        etDetail = (EditText) findViewById(R.id.et_case_detail_reason);            // 检查信息
        etManage = (TextView) findViewById(R.id.et_case_detail_manage);            // 检查信息

        manageContain = (LinearLayout) findViewById(R.id.ll_manage_contain);
        submitContain = (LinearLayout) findViewById(R.id.ll_submit_contain);
        tvConfirm = (TextView) findViewById(R.id.tv_case_detail_confirm);
        tvApply = (TextView) findViewById(R.id.tv_case_detail_apply);
        tvConfirm.setOnClickListener(new MyClickListen());
        tvApply.setOnClickListener(new MyClickListen());

        spiLicence = (Spinner) findViewById(R.id.sp_patrol_result_licence);                      // 证照
        ArrayAdapter licenceAdapter = new ArrayAdapter<String>(this, R.layout.view_spinner_item, strLicencs);
        spiLicence.setAdapter(licenceAdapter);

        spiManager = (Spinner) findViewById(R.id.sp_patrol_result_manage);                      // 主体经营状态
        ArrayAdapter managerAdapter = new ArrayAdapter<String>(this, R.layout.view_spinner_item, strManagers);
        spiManager.setAdapter(managerAdapter);

        spiIllegal = (Spinner) findViewById(R.id.sp_patrol_result_illegal);                     // 违法情况
        ArrayAdapter illegalAdapter = new ArrayAdapter<String>(this, R.layout.view_spinner_item, strIllegals);
        spiIllegal.setAdapter(illegalAdapter);


        // The spinners report their selections through these listeners, so the three position
        // fields follow whatever position each spinner shows.
        init();
        // The reply sets an adapter on listView, which is looked up just below.
        getNetData(basid);

        listView = (MyListView) findViewById(R.id.lv_shop_msg_listview);
        tvTitle = (TextView) findViewById(R.id.tv_shop_msg_title);
        titleLayout =(LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle.setText(dot_name);


        // Each row is the JSONObject from /daily_rec at that position; its breedId and this
        // screen's basid are passed on to RecordDetailActivity.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(DailyContainActivity.this, RecordDetailActivity.class);
                JSONObject obj = (JSONObject) adapterView.getAdapter().getItem(i);

                String breedId = obj.optString("breedId");

                intent.putExtra("breedId", breedId);
                intent.putExtra("basid", basid);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Each listener copies its spinner's position into its field whenever the selection changes.
     * Nothing happens when no item is selected, so the previous position stays.
     */
    private void init() {
        spiIllegal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { // 违法情况

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                illegals = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spiLicence.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {   // 证照

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                licences = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spiManager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {   // 经营状态

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                managers = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /*
     * 子界面退出
     * 结束该界面
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any child that returns RESULT_OK closes this screen, whatever the request code. The only
        // child started for a result here is LawApplyActivity, with request 1002.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }


    /*
     *获取备案记录
     * */

    private void getNetData(String basid) {
        // Only basid is sent. A timeout or failure leaves the list as it was and shows no message.
        Map<String, String> param = new HashMap<String, String>();
        param.put("basid", basid);

        AsynchronizationPos.request(this, "备案情况列表", "/daily_rec", param, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String s) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Overtime:

                        break;

                    case AsynchronousPostState_Failure:

                        break;

                    case AsynchronousPostState_Succeed:
                        try {
                            // The reply must be a JSON array whose elements are rows carrying
                            // breedName, amount and breedId. A parse error is only logged, and the
                            // list is left unchanged.
                            JSONArray array = new JSONArray(s);
                            jsonArray = array;
                            adapter = new MyAdapter(DailyContainActivity.this, jsonArray);
                            listView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    /*
     * 获取网络数据
     * */
    private void getNetData() {
        // The dailyStatus sent here is the Intent extra "dailystatus" (lowercase s), not the
        // status returned by the server.
        Map<String, String> param = new HashMap<String, String>();
        param.put("dailyid", dailyid);

        param.put("dailyStatus", dailyStatus);
        AsynchronizationPos.request(this, "日常巡查结果", "/findSup_daily_back", param, "请稍后...", new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String s) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Failure:

                        break;

                    case AsynchronousPostState_Overtime:

                        break;

                    case AsynchronousPostState_Succeed:
                        try {
                            JSONObject object = new JSONObject(s);
                            curStatus = object.optString("dailyStatus");
                            // Status "1" means no result has been entered yet, so the form stays
                            // editable. Any other status loads the saved result into the disabled
                            // form via setData and hides confirm.
                            if (!curStatus.equals("1")) {
                                tvConfirm.setVisibility(View.GONE);
                                setData(object);
                            }
                            // Apply is shown only for statuses "1" and "2"; any other status hides
                            // both the submit panel and apply. For example, "2" gives a read-only
                            // form with apply visible, and "3" gives a read-only form with no
                            // buttons.
                            if (!curStatus.equals("1") && !curStatus.equals("2")) {
                                submitContain.setVisibility(View.GONE);
                                tvApply.setVisibility(View.GONE);
                            } else {
                                tvApply.setVisibility(View.VISIBLE);
                            }
                            if (curStatus.equals("1")) {
                                tvConfirm.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    /*
     * 解析接收解析json数据 赋值控件
     * */
    private void setData(JSONObject object) {
        // optString turns a JSON null into the text "null", which is how an unset field is
        // recognised here. A missing key gives "" instead, fails this test and goes through
        // optInt, which yields 0 and so position 0.
        if (object.optString("dailyLicence").equals("null")) {
            licences = 0;
        }else {
            int tmp = object.optInt("dailyLicence");
            licences = getIndex(intLicencs, tmp);
        }
        if (object.optString("dailyIllegal").equals("null")) {
            // An unset illegal field selects position 1 and an unset operate field selects
            // position 2; neither falls back to the first item.
            illegals = 1;

        }else {
            int tmp = object.optInt("dailyIllegal");
            illegals = getIndex(intIllegals, tmp);


        }
        if (object.optString("dailyOperate").equals("null")) {
            managers = 2;
        }else {
            int tmp = object.optInt("dailyOperate");
            managers =getIndex(intManagers, tmp);
        }
        // The listeners set up in init also receive these positions, so the fields keep matching
        // what is shown.
        spiIllegal.setSelection(illegals);
        spiManager.setSelection(managers);
        spiLicence.setSelection(licences);

        // The saved result is read-only: the three spinners and both text fields are disabled.
        spiLicence.setEnabled(false);
        spiManager.setEnabled(false);
        spiIllegal.setEnabled(false);

        etManage.setEnabled(false);
        etDetail.setEnabled(false);
        String detail = object.optString("dailySitexp");
        // A JSON null in dailySitexp arrives as "null" and leaves the field empty.
        if (!detail.equals("null")) {
            etDetail.setText(detail);
        }
        // isNull is true for both a missing key and a JSON null, so the remarks panel shows only
        // when remarks has a value.
        if (!object.isNull("remarks")) {
            String manage = object.optString("remarks");
            etManage.setText(manage);
            manageContain.setVisibility(View.VISIBLE);
        } else {
            manageContain.setVisibility(View.GONE);
        }
    }

    /*
     * 提交巡查结果
     * back_licence -- 证照 1 正常 2 过期 3 缺失
     * back_illegal -- 违法情况（1无 2有）
     * back_operate -- 经营状态( 1正常 2停业 3已注销)
     * back_sitexp -- 巡查情况
     * dailyStatus 状态 默认2
     * taskid 任务id
     * */
    private void sendNetData() {
        String detail = etDetail.getText().toString();
        String manage = etManage.getText().toString();
        // Every submission posts status "2", a status for which the next load shows the result
        // read-only with the apply button visible.
        String dailyStatus = "2";
        Map<String, String> param = new HashMap<String, String>();
        param.put("dailyid", dailyid);
        // Positions map back to codes here: with the licence spinner at position 2, back_licence
        // is "3".
        param.put("back_licence", intLicencs[licences] + "");
        param.put("back_operate", intManagers[managers] + "");
        param.put("back_illegal", intIllegals[illegals] + "");
        param.put("back_sitexp", detail);
        param.put("dailyStatus", dailyStatus);
        param.put("taskid", missionID);
        param.put("taskNo", taskNo);

        // On success the screen returns RESULT_OK to its caller and closes. Failure and timeout
        // only toast the reply text and keep the form as it is.
        AsynchronizationPos.request(DailyContainActivity.this, "巡查结果提交", "/addSup_daily_back", param, "请稍后...", new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String s) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Failure:
                        ToastUtil.show(DailyContainActivity.this, s);
                        break;

                    case AsynchronousPostState_Overtime:
                        ToastUtil.show(DailyContainActivity.this, s);
                        break;

                    case AsynchronousPostState_Succeed:
                        ToastUtil.show(DailyContainActivity.this, "提交成功");
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * List adapter over the /daily_rec array. getItem returns the raw element, which the item
     * click handler casts to JSONObject.
     */
    private class MyAdapter extends BaseAdapter {
        private Context context;
        private JSONArray array;


        public MyAdapter(Context context, JSONArray array) {
            this.context = context;
            this.array = array;
        }

        @Override
        public int getCount() {
            return array.length();
        }

        @Override
        public Object getItem(int i) {
            // get throws for an index outside the array; the exception is logged and null is
            // returned.
            Object obj = null;
            try {
                obj = array.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Rows are recycled: a new row is inflated, with its two views cached in a ViewHolder
            // tag, only when no old view is passed in.
            ViewHolder holder = null;

            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_shop_msg, null, false);
                holder.tvCount = (TextView) view.findViewById(R.id.tv_item_shop_msg_count);
                holder.tvName = (TextView) view.findViewById(R.id.tv_item_shop_msg_name);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            try {
                JSONObject obj = array.getJSONObject(i);
                // A missing breedName or amount shows as an empty string.
                String name = obj.optString("breedName");
                String count = obj.optString("amount");
                holder.tvName.setText(name);
                holder.tvCount.setText(count);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return view;
        }


        private class ViewHolder {
            TextView tvName;
            TextView tvCount;

        }
    }

    /**
     * Each button gets its own instance, and the action is chosen by the clicked view's id.
     */
    private class MyClickListen implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_case_detail_confirm:
                    sendNetData();
                    break;
                case R.id.tv_case_detail_apply:
                    // Applying needs a result on record first, so while curStatus is "1" only a
                    // toast is shown.
                    if (curStatus.equals("1")) {
                        ToastUtil.show(DailyContainActivity.this,"请先填写巡查结果");
                    }else{
                        // Opens LawApplyActivity with this record's ids and the endpoints under
                        // check_url and sub_url. Its RESULT_OK reaches onActivityResult and closes
                        // this screen as well.
                        Intent intent = new Intent(DailyContainActivity.this, LawApplyActivity.class);
                        intent.putExtra("area", area);
                        intent.putExtra("dailyid", dailyid);
                        intent.putExtra("dot_name", dot_name);
                        intent.putExtra("taskUids", taskUids);
                        intent.putExtra("taskType", taskType);
                        intent.putExtra("missionID", missionID);
                        intent.putExtra("check_url", "/findSuper_record");
                        intent.putExtra("sub_url", "/addSuper_record");
                        intent.putExtra("request_id", "dailyid");
                        intent.putExtra("basid", basid);
                        intent.putExtra("flag",false);
                        intent.putExtra("taskNo",taskNo);
                        startActivityForResult(intent, 1002);
                    }

                    break;
            }
        }
    }
}
