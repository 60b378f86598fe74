/*
 * Shows a pull-to-refresh list of records loaded from "/dot_stock_list" for an area id passed in
 * the Intent. onCreate reads the "id" and "title" extras, starts the first load and sets the
 * title. It routes pull-down refresh and every non-hidden state of the reminder view back to
 * getNetData. A search icon opens SearchActivity with the same endpoint path, the area id and flag
 * 1. A successful load parses the response and sets a new PurchaseAdapter on the list. Failure or
 * timeout ends the refresh and shows the returned text.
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

public class PurchaseActivity extends BaseActivity {

    private LMTitleView titleLayout;
    private PullToRefreshListView listView;
    private PurchaseAdapter adapter;
    private FriendlyReminderView viewFriend;
    private ImageView ivSearch;

    /**
     * Area id from the Intent, or null when the caller sets no "id" extra; loads and the search
     * screen both use it.
     */
    private String id;
    private String title;
    private JSONArray jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        title = intent.getStringExtra("title");

        getNetData(id);

        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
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
        // Only pulling down from the top starts a reload; nothing loads further pages at the
        // bottom.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh reloads the whole list for the same area id.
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
            public void result(FriendlyReminderView.FriendlyReminderState friendlyReminderState) {
                // Any state other than hidden runs the request again, so the reminder view works
                // as a retry after a failure.
                if (friendlyReminderState!= FriendlyReminderView.FriendlyReminderState.FriendlyReminderState_Hide){
                    getNetData(id);
                }
            }
        });

        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PurchaseActivity.this,SearchActivity.class);
                // Hands SearchActivity the same endpoint path this list loads from, plus the area
                // id and the int flag 1.
                intent.putExtra("searchUrl","/dot_stock_list");
                // Here id is the area id field, because this onClick's only parameter is v.
                intent.putExtra("id",id);
                intent.putExtra("flag",1);
                startActivity(intent);
            }
        });
    }

    private void getNetData(String city_id){
        Map<String,String> map = new HashMap<>();
        // Unlike BusinessActivity, this sends only the area id and no user id.
        map.put("areaid",city_id);
        AsynchronizationPos.request(this, "农资进货台账", "/dot_stock_list", map, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String s) {
                switch (asynchronousPostState){
                    case AsynchronousPostState_Succeed:
                        viewFriend.setFriendlyReminderStateHide();
                        // The refresh indicator is stopped before parsing, so it ends even when
                        // parsing fails.
                        listView.onRefreshComplete();
                         try {
                             JSONArray jsonArray = new JSONArray(s);
                             PurchaseActivity.this.jsonArray = jsonArray;
                             // Each successful load builds a new adapter over the new array, so
                             // the list shows only the latest response.
                             adapter = new PurchaseAdapter(PurchaseActivity.this,jsonArray);
                             listView.setAdapter(adapter);
                         } catch (JSONException e) {
                             e.printStackTrace();
                             viewFriend.setFriendlyReminderStateFailure("数据解析错误");
                         }
                        break;
                    case AsynchronousPostState_Failure:case AsynchronousPostState_Overtime:
                        // Failure and timeout also end the refresh; without this the pull
                        // indicator would stay visible.
                        listView.onRefreshComplete();
                        viewFriend.setFriendlyReminderStateFailure(s);
                        break;
                }
            }
        });
    }

}
