/*
 * Lists the sales records for one shop whose id and title arrive as intent extras. It posts the id
 * as "areaid" to /dot_order_list and shows the resulting array through a SaleAdapter. The first
 * load, pull-down and the reminder view's retry all call getNetData with the same id, and each
 * success installs a fresh adapter. The search icon hands the same endpoint and id to
 * SearchActivity with flag 2, which makes SearchActivity show its results through SaleAdapter as
 * well.
 */
package com.android.jcj.tongxinfarming.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.FriendlyReminderView.FriendlyReminderView;
import com.fenvirex.LMTitleView.LMTitleView;
import com.fenvirex.PullView.PullToRefreshBase;
import com.fenvirex.PullView.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SaleActivity extends BaseActivity {

    private String                    title;
    /**
     * Shop id from the "id" extra, which QueryListActivity fills from the tapped row. It is sent
     * as "areaid" with every request from this screen.
     */
    private String                    id;
    private ImageView                 ivSearch;
    private LMTitleView               titleLayout;
    private FriendlyReminderView      viewFriend;
    private PullToRefreshListView     listView;
    private SaleAdapter               adapter;
    private JSONArray                 jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the purchase screen's layout, so that layout must contain title_layout,
        // view_friend, listview and iv_search.
        setContentView(R.layout.activity_purchase);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        // Requested before the views below are looked up. The callback reads viewFriend and
        // listView, so it relies on the result arriving after onCreate returns.
        getNetData(id);
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setTitleName(title);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewFriend = (FriendlyReminderView) findViewById(R.id.view_friend);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getNetData(id);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        viewFriend.setOnListener(new FriendlyReminderView.OnListener() {
            @Override
            public void result(FriendlyReminderView.FriendlyReminderState state) {
                // Any state other than hidden reloads the list with the same id.
                if (state != FriendlyReminderView.FriendlyReminderState.FriendlyReminderState_Hide) {
                    getNetData(id);
                }
            }
        });

        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SaleActivity.this,SearchActivity.class);
                intent.putExtra("searchUrl","/dot_order_list");
                intent.putExtra("id",id);
                // Flag 2 makes SearchActivity wrap its results in SaleAdapter. Because searchUrl
                // is this screen's own endpoint, a search narrows the same list by name.
                intent.putExtra("flag",2);
                startActivity(intent);
            }
        });

    }

    /**
     * The parameter shadows the field; every caller in this class passes the field itself.
     */
    private void getNetData(String id) {
        Map<String,String> param = new HashMap<>();
        param.put("areaid",id);
        AsynchronizationPos.request(this, "农资销售台账", "/dot_order_list", param, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String jsonString) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed:
                        viewFriend.setFriendlyReminderStateHide();
                        listView.onRefreshComplete();
                        try {
                            // The body must be a JSON array. The old adapter is replaced, not
                            // updated, and a parse error keeps the old adapter and shows a
                            // parse-error message.
                            jsonArray = new JSONArray(jsonString);
                            adapter = new SaleAdapter(SaleActivity.this,jsonArray);
                            listView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            viewFriend.setFriendlyReminderStateFailure("数据解析错误");
                        }
                        break;
                    // Both failure and timeout end the refresh and show the response text as the
                    // message.
                    case AsynchronousPostState_Failure:
                    case AsynchronousPostState_Overtime:
                        listView.onRefreshComplete();
                        viewFriend.setFriendlyReminderStateFailure(jsonString);
                        break;
                }
            }
        });
    }

}
