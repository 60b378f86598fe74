/*
 * Lists inspection results for the current user and reloads them from the server on resume, on a
 * pull-down, and whenever the reminder view reports any state other than hidden. Each successful
 * reply replaces the whole array and installs a new CheckResultAdapter. A failed request ends the
 * pull animation and shows the reply text in the reminder view. Tapping a row opens
 * CheckResultDetailActivity with that row's id and tensingIscase value.
 */
package com.android.jcj.tongxinfarming.home;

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
import org.json.JSONObject;

/**
 * **********************************
 * 文件名称: CheckResultActivity
 * 类的介绍: 送检结果
 */
public class CheckResultActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private LMTitleView titleLayout;
    private FriendlyReminderView viewFriend;
    private CheckResultAdapter adapter;
    /**
     * Starts empty and is replaced outright by each successful response.
     */
    private JSONArray jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setTitleName("送检结果");
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewFriend = (FriendlyReminderView) findViewById(R.id.view_friend);

        // Refresh is allowed only by pulling from the top; there is no load-more from the bottom.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                getNetData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes the adapter returns a JSONObject for the tapped position.
                JSONObject object = (JSONObject) parent.getAdapter().getItem(position);
                Intent intent = new Intent(CheckResultActivity.this, CheckResultDetailActivity.class);
                String compid = object.optString("id");
                // optInt gives 0 when tensingIscase is missing or not numeric, and optString gives
                // "" for a missing id.
                int tensingIscase = object.optInt("tensingIscase");
                intent.putExtra("tenid", compid);
                intent.putExtra("tensingIscase",tensingIscase);
                startActivity(intent);
            }
        });

        viewFriend.setOnListener(new FriendlyReminderView.OnListener() {
            @Override
            public void result(FriendlyReminderView.FriendlyReminderState friendlyReminderState) {
                // Any state other than hidden, such as the failure state, triggers a new request.
                if (friendlyReminderState != FriendlyReminderView.FriendlyReminderState.FriendlyReminderState_Hide) {
                    getNetData();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this covers the first load and refreshes the
        // list on return from the detail screen.
        getNetData();
    }

    private void getNetData(){
        Map<String ,String > params = new HashMap<>();
        // The current user's id is sent under the key "uids".
        params.put("uids", UserInfo.getInstance().getId());
        AsynchronizationPos.request(CheckResultActivity.this, "送检结果", "/sup_tensing_list", params
                , null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String s) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed:
                        // The reminder is hidden and the pull is ended before parsing, so a reply
                        // that is not a JSON array leaves the previous list showing with no error
                        // shown.
                        viewFriend.setFriendlyReminderStateHide();
                        listView.onRefreshComplete();
                        try {
                            JSONArray array = new JSONArray(s);
                            jsonArray = array;
                            // A new adapter is built for each response instead of updating the
                            // existing one, so the list always shows exactly the latest array.
                            adapter = new CheckResultAdapter(CheckResultActivity.this, jsonArray);
                            listView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case AsynchronousPostState_Failure:
                    case AsynchronousPostState_Overtime:
                        listView.onRefreshComplete();
                        // The failure text comes straight from the request callback.
                        viewFriend.setFriendlyReminderStateFailure(s);
                        break;
                }
            }
        });
    }
}
