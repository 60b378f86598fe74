/*
 * Shows the detail rows for one breed on one record. The breedId and basid extras from the
 * launching screen are posted to /finddaily_rec. The JSON array in the reply is handed to an inner
 * BaseAdapter that fills one row layout per element. The request is sent from onCreate, and its
 * callback replaces jsonArray and installs a fresh adapter, so every successful reply rebuilds the
 * list from scratch. The back arrow in the title bar only finishes the activity.
 */
package com.android.jcj.tongxinfarming.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.LMTitleView.LMTitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordDetailActivity extends BaseActivity {
    private LMTitleView titleLayout;    // 标题栏
    private ListView listView;          // 显示数据
    private MyAdapter adapter;          // 适配器
    private String breedId;             // 请求参数
    private String basid;               // 请求参数

    /**
     * Starts as an empty array so it is not null before the first reply; the success callback
     * swaps in the parsed array.
     */
    private JSONArray jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail);

        // 上一界面传来的参数
        Intent intent = getIntent();
        // Either extra is null if the caller did not put it, and the value is then sent as is in
        // the request map.
        breedId = intent.getStringExtra("breedId");
        basid = intent.getStringExtra("basid");
        // 初始化网络请求数据
        getNetData(basid, breedId);

        listView = (ListView) findViewById(R.id.lv_record_detail_listview);

        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 展示模块网络请求
     *
     * @param basid
     * @param breedId
     */
    private void getNetData(String basid, String breedId) {
        // 创建参数集合
        Map<String, String> map = new HashMap<>();              // 请求参数
        map.put("basid", basid);
        map.put("breedId", breedId);

        // Only AsynchronousPostState_Succeed is acted on. Any other state falls to default and the
        // list stays without an adapter, and a body that does not parse as a JSON array is only
        // logged.
        AsynchronizationPos.request(this, "备案详情", "/finddaily_rec", map, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed:
                        try {
                            JSONArray array = new JSONArray(dataString);
                            jsonArray = array;
                            // A new adapter is built for each reply rather than updating the old
                            // one, so the adapter holds the same array instance as jsonArray.
                            adapter = new MyAdapter(RecordDetailActivity.this, jsonArray);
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
     * Binds each element of the reply array to one row; the array is held by reference and not
     * modified here.
     */
    private class MyAdapter extends BaseAdapter {
        private Context context;        // 上下文
        private JSONArray jsonArray;    // JSONArray集合

        public MyAdapter(Context context, JSONArray jsonArray) {
            this.context = context;
            this.jsonArray = jsonArray;
        }

        @Override
        public int getCount() {
            return jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            Object object = null;
            try {
                // get throws JSONException for an index outside 0..length-1, and in that case null
                // is returned.
                object = jsonArray.get(position);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they do not stay tied to a record when the array is
            // replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A row is inflated and its eight TextViews looked up only once. They are cached in
            // the view's tag and reused when the ListView recycles the row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_record_detail, null, false);

                holder.tvBatch = (TextView) convertView.findViewById(R.id.tv_batch);
                holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_end_time);
                holder.tvFactor = (TextView) convertView.findViewById(R.id.tv_factor);
                holder.tvLeftCount = (TextView) convertView.findViewById(R.id.tv_left_count);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvSpecifications = (TextView) convertView.findViewById(R.id.tv_specifications);
                holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // getJSONObject throws if the element is not an object, and the exception is only
                // logged. A recycled row then keeps the text it showed for its previous element.
                JSONObject object = jsonArray.getJSONObject(position);
                // optString returns an empty string for a missing key, so absent fields show as
                // blank instead of failing the row.
                String cateName = object.optString("cateName");
                String mojorpro = object.optString("majorproductname");
                String unit = object.optString("majorprounit");
                String batch = object.optString("batch");
                String pro_std = object.optString("mojorspec");
                String modate = object.optString("mojorprodate");
                String eff_date = object.optString("mojoreffdate");
                String amount = object.optString("stockamount");

                holder.tvBatch.setText(batch);
                holder.tvEndTime.setText(eff_date);
                holder.tvFactor.setText(unit);
                holder.tvLeftCount.setText(amount);
                holder.tvName.setText(mojorpro);
                holder.tvSpecifications.setText(pro_std);
                holder.tvStartTime.setText(modate);
                holder.tvType.setText(cateName);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private class ViewHolder {
            TextView tvType;
            TextView tvFactor;
            TextView tvLeftCount;
            TextView tvName;
            TextView tvStartTime;
            TextView tvEndTime;
            TextView tvSpecifications;
            TextView tvBatch;
        }
    }

}
