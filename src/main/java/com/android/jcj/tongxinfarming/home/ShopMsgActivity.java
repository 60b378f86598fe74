/*
 * Shows one inspected shop: its name and the inspection content arrive as extras, and the records
 * for the basid extra are fetched from /daily_rec and shown as name and amount rows. Tapping a row
 * opens RecordDetailActivity with that row's breedId and the same basid. The result entry opens
 * PatrolResultActivity with request code 10001. onActivityResult then updates backiscase, the
 * status that decides whether the apply entry opens LawApplyActivity or only shows a toast. The
 * extras read in onCreate are kept in fields so these click handlers can pass them on.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.utils.ToastUtil;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.LMTitleView.LMTitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopMsgActivity extends BaseActivity {
    private LMTitleView titleLayout;    // 标题栏
    private TextView tvTitle;           // 标题
    private TextView tvMissonContent;   // 检查要求内容
    private ListView listView;          // 显示数据
    private MyAdapter adapter;          // 适配器
    private LinearLayout llResult;      // 巡查结果
    private LinearLayout llApply;       // 执法申请
    /**
     * Each of these is copied from the launching Intent in onCreate and only forwarded to later
     * screens; any extra that was not supplied stays null.
     */
    private String dailyid;
    private String dot_name;
    private String backiscase;
    private String area;
    private String taskUids;
    private String taskType;
    private String content;
    private String missionID;

    private String basid;           // 该项参数继续往下传递
    /**
     * Empty until the first successful reply replaces it with the parsed array.
     */
    private JSONArray jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_msg);

        Intent intent = getIntent();
        dailyid = intent.getStringExtra("dailyid");
        area = intent.getStringExtra("area");
        dot_name = intent.getStringExtra("dot_name");
        taskUids = intent.getStringExtra("taskUids");
        taskType = intent.getStringExtra("taskType");
        missionID = intent.getStringExtra("missionID");
        basid = intent.getStringExtra("basid");
        content = intent.getStringExtra("content");
        // 巡查状态，为"1"时须先填写巡查结果
        backiscase = intent.getStringExtra("dailystatus");
        // 请求网络数据
        getNetData(basid);

        listView = (ListView) findViewById(R.id.lv_shop_msg_listview);
        tvMissonContent = (TextView) findViewById(R.id.tv_shop_msg_mission);
        tvTitle = (TextView) findViewById(R.id.tv_shop_msg_title);
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        llResult = (LinearLayout) findViewById(R.id.ll_shop_msg_result);
        llApply = (LinearLayout) findViewById(R.id.ll_shop_msg_apply);

        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle.setText(dot_name);
        tvMissonContent.setText(content);

        // 查看巡查的显示的数据
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShopMsgActivity.this, RecordDetailActivity.class);
                // getItem returns the raw array element, which this cast expects to be a
                // JSONObject; optString gives an empty breedId if the key is missing.
                JSONObject object = (JSONObject) parent.getAdapter().getItem(position);
                String breedId = object.optString("breedId");
                intent.putExtra("breedId", breedId);
                // basid is the one this screen was opened with, not a value from the row, so every
                // detail screen opened from here shares it.
                intent.putExtra("basid", basid);
                startActivity(intent);
            }
        });

        // 巡查结果
        llResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopMsgActivity.this, PatrolResultActivity.class);
                intent.putExtra("dailyid", dailyid);
                intent.putExtra("dot_name", dot_name);
                intent.putExtra("missionID", missionID);
                // 10001 must match the check in onActivityResult, or a completed result will not
                // unlock the apply entry.
                startActivityForResult(intent, 10001);
            }
        });

        // 监管申请
        llApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: opened with dailystatus "1", a tap here only shows the toast. Once
                // PatrolResultActivity returns RESULT_OK, backiscase is "2" and the same tap opens
                // LawApplyActivity. Any value other than "1" opens it directly.
                if (backiscase.equals("1")) {
                    ToastUtil.show(ShopMsgActivity.this, "请先填写巡查结果");
                } else {
                    Intent intent = new Intent(ShopMsgActivity.this, LawApplyActivity.class);
                    intent.putExtra("area", area);
                    intent.putExtra("dailyid", dailyid);
                    intent.putExtra("dot_name", dot_name);
                    intent.putExtra("taskUids", taskUids);
                    intent.putExtra("taskType", taskType);
                    intent.putExtra("missionID", missionID);
                    // The check and submit paths and the name of the id field are passed as
                    // extras, so the caller tells LawApplyActivity which endpoints to use.
                    intent.putExtra("check_url", "/findSuper_record");
                    intent.putExtra("sub_url", "/addSuper_record");
                    intent.putExtra("request_id", "dailyid");

                    intent.putExtra("basid", basid);
                    intent.putExtra("flag", false);

                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 巡查结果填写成功后更新巡查状态
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 10001 counts. A cancelled result screen leaves the
        // status unchanged, so the apply entry stays blocked if it was "1".
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            backiscase = "2";
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 展示模块网络请求
     *
     * @param basid
     */
    private void getNetData(String basid) {
        // 创建参数集合
        Map<String, String> map = new HashMap<>();              // 请求参数
        map.put("basid", basid);

        // Only the success state is handled, and failures fall to default with no message. A body
        // that is not a JSON array is only logged, leaving the previous adapter, or none, in
        // place.
        AsynchronizationPos.request(this, "备案情况列表", "/daily_rec", map, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed:
                        try {
                            JSONArray array = new JSONArray(dataString);
                            jsonArray = array;
                            adapter = new MyAdapter(ShopMsgActivity.this, jsonArray);
                            listView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Two-column row adapter over the reply array, showing breedName and amount; getItem hands the
     * raw element to the item click handler.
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
        public Object getItem(int position) {
            Object object = null;
            try {
                // Returns null when position is out of range, because get throws and the exception
                // is only logged.
                object = array.get(position);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates the row and looks up its two TextViews only for a new row; recycled rows
            // reuse the holder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_msg, null, false);
                holder = new ViewHolder();

                holder.tvCount = (TextView) convertView.findViewById(R.id.tv_item_shop_msg_count);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_shop_msg_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                JSONObject object = array.getJSONObject(position);
                // optString yields an empty string for a missing key, so a row without breedName
                // or amount shows blank text.
                String breedName = object.optString("breedName");
                String amount = object.optString("amount");
                holder.tvName.setText(breedName);
                holder.tvCount.setText(amount);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private class ViewHolder {
            TextView tvName;
            TextView tvCount;
        }
    }
}
