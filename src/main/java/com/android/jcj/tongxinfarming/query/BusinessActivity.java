/*
 * Shows a pull-to-refresh list of records loaded from "/dotrenewal" for an area id passed in the
 * Intent, together with the current user's id. onCreate reads the "id" and "title" extras, starts
 * the first load and sets the title. It then routes pull-down refresh and every non-hidden state
 * of the reminder view back to getNetData. A successful load parses the response into a JSONArray
 * and sets a new BusinessAdapter over it on the list. Failure or timeout ends the refresh and
 * shows the returned text in the reminder view.
 */
package com.android.jcj.tongxinfarming.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.beans.UserInfo;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.FriendlyReminderView.FriendlyReminderView;
import com.fenvirex.LMTitleView.LMTitleView;
import com.fenvirex.PullView.PullToRefreshBase;
import com.fenvirex.PullView.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BusinessActivity extends BaseActivity {

    private LMTitleView titleLayout;
    private PullToRefreshListView listView;
    private BusinessAdapter adapter;
    private FriendlyReminderView viewFriend;

    /**
     * Area id from the Intent, or null when the caller sets no "id" extra; every reload reuses it.
     */
    private String id;
    private String title;
    private JSONArray jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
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

    }

    private void getNetData(String city_id){
        Map<String,String> map = new HashMap<>();
        map.put("areaid",city_id);
        // Sends the current user's id from the UserInfo singleton along with the area id.
        map.put("uid", UserInfo.getInstance().getId());
        // Passes null where BingChatActivity passes a loading text.
        AsynchronizationPos.request(this, "农资经销商查询", "/dotrenewal", map, null, new AsynchronizationPos.OnListener() {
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
                            BusinessActivity.this.jsonArray = jsonArray;
                            // Each successful load builds a new adapter over the new array, so the
                            // list shows only the latest response.
                            adapter = new BusinessAdapter(BusinessActivity.this,jsonArray);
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
