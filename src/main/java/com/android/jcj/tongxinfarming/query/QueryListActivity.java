/*
 * Shows a pull-to-refresh list of shops fetched from /dotlist for the current user, filtered by
 * the text in the search box, under a title chosen by the "flag" extra. getNetData posts the
 * request. On success its callback puts a new adapter on the list; on failure it puts the reminder
 * view into a failure state. Pull-down, the search button and the reminder view's callback all
 * call it again with the current search text. The flag chosen at launch also decides which detail
 * screen a tapped row opens, passing that row's id and dotName as the "id" and "title" extras.
 */
package com.android.jcj.tongxinfarming.query;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.beans.UserInfo;
import com.android.jcj.tongxinfarming.utils.ToolUtil;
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
 * description:查询页面列表
 */
public class QueryListActivity extends BaseActivity {

    /**
     * Read from the "flag" extra with -1 as the default. Values 1, 2 and 3 select both the title
     * and the detail screen opened on a row tap.
     */
    private int                       flag;
    private String                    title;
    private TextView                  tvSearch;
    private EditText                  etSearch;
    private LMTitleView               titleLayout;
    private FriendlyReminderView      viewFriend;
    private PullToRefreshListView     listView;
    /**
     * Replaced by each successful parse. The adapter keeps the array it was built with, and row
     * taps read rows through the adapter rather than through this field.
     */
    private JSONArray                 jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_list);

        // The first load sends a null name, so no filter text is given. Its callback uses
        // viewFriend and listView, which are assigned further down, so it relies on the result
        // being delivered after onCreate returns.
        getNetData(null);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        flag = intent.getIntExtra("flag",-1);

        etSearch = (EditText) findViewById(R.id.etSearch);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        // For flags 1 to 3 a fixed title replaces the "title" extra; any other flag keeps the
        // extra as the title.
        switch (flag) {
            case 1:
                title = "农资进货台账";
                break;
            case 2:
                title = "农资销售台账";
                break;
            case 3:
                title = "农资经销商查询";
                break;
        }
        titleLayout.setTitleName(title);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewFriend = (FriendlyReminderView) findViewById(R.id.view_friend);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // Only pull-down from the top is enabled, and each pull reloads with whatever is in the
        // search box at that moment.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String name = etSearch.getText().toString();
                getNetData(name);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object comes from the adapter, so it is the element of the array that
                // the current adapter was built from.
                JSONObject jsonObject = (JSONObject) parent.getAdapter().getItem(position);
                String id1 = jsonObject.optString("id");
                String dotName = jsonObject.optString("dotName");
                Intent intent = new Intent();
                intent.putExtra("id",id1);
                intent.putExtra("title",dotName);
                // Flag 1 opens PurchaseActivity, 2 opens SaleActivity and 3 opens
                // BusinessActivity. SaleActivity, for one, sends the id as its "areaid" request
                // parameter and shows the dotName as its title.
                switch (flag) {
                    case 1:
                        intent.setClass(QueryListActivity.this,PurchaseActivity.class);
                        break;
                    case 2:
                        intent.setClass(QueryListActivity.this,SaleActivity.class);
                        break;
                    case 3:
                        intent.setClass(QueryListActivity.this,BusinessActivity.class);
                        break;
                }
                startActivity(intent);
            }
        });
        viewFriend.setOnListener(new FriendlyReminderView.OnListener() {
            @Override
            public void result(FriendlyReminderView.FriendlyReminderState state) {
                // Any reported state other than hidden reloads the list with the current search
                // text.
                if (state != FriendlyReminderView.FriendlyReminderState.FriendlyReminderState_Hide) {
                    String name = etSearch.getText().toString();
                    getNetData(name);
                }
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box is sent as an empty name. SearchActivity's search button, by
                // contrast, sends nothing for empty input.
                String name = etSearch.getText().toString();
                ToolUtil.hideSoftKeyboard(QueryListActivity.this,tvSearch);
                getNetData(name);
            }
        });
    }

    /**
     * Posts the name and the id of the UserInfo singleton to /dotlist. Both the success and
     * failure branches call onRefreshComplete, so a pull-down started by the user is ended
     * whichever way the request goes.
     */
    private void getNetData(String name) {
        Map<String,String> param = new HashMap<>();
        param.put("name",name);
        param.put("uid", UserInfo.getInstance().getId());
        AsynchronizationPos.request(this, "农资店列表", "/dotlist", param, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String jsonString) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed:
                        viewFriend.setFriendlyReminderStateHide();
                        listView.onRefreshComplete();
                        try {
                            // The whole response body must be a JSON array of row objects. A new
                            // adapter is set on every success rather than the old one being
                            // updated.
                            jsonArray = new JSONArray(jsonString);
                            listView.setAdapter(new Adapter(QueryListActivity.this,jsonArray));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            viewFriend.setFriendlyReminderStateFailure("数据解析错误");
                        }
                        break;
                    // Failure and timeout pass the response text straight to the reminder view as
                    // its message.
                    case AsynchronousPostState_Failure:
                    case AsynchronousPostState_Overtime:
                        listView.onRefreshComplete();
                        viewFriend.setFriendlyReminderStateFailure(jsonString);
                        break;
                }
            }
        });
    }

    /**
     * Row adapter over a JSON array of objects, showing each object's dotName.
     */
    private class Adapter extends BaseAdapter {

        private Context context;
        private JSONArray jsonArray;

        public Adapter(Context context,JSONArray jsonArray) {
            this.context = context;
            this.jsonArray = jsonArray;
        }

        @Override
        public int getCount() {
            return jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns null when get throws, for example for an index outside the array.
            Object object = null;
            try {
                object = jsonArray.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are reused: a new one is inflated only when the list passes none. Its
            // TextView is cached in the tag, so later reuses skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_query_list, null, false);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(position);
                // optString yields an empty string when dotName is missing, so such a row shows
                // blank text.
                String dotName = jsonObject.optString("dotName");
                viewHolder.tvName.setText(dotName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tvName;
        }

    }

}
