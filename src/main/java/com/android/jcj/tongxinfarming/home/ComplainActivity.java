/*
 * Lists complaint records for the current user and opens a complaint's detail when it is tapped.
 * The list is reloaded from /sup_complaint_list on every onResume, on pull-to-refresh, and
 * whenever the reminder view reports any state other than hidden. Each successful response
 * replaces both the array and the adapter. A tap reads the record's id, its compBustate and its
 * optional photo path, and passes them to ComplainDetailActivity.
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
 * 投诉处理
 */
public class ComplainActivity extends BaseActivity {

    private LMTitleView titleLayout;
    private FriendlyReminderView viewFriend;
    private PullToRefreshListView listView;
    private ComplainAdapter adapter;
    /**
     * Starts empty and is replaced whole by each successful response; the adapter is built on it.
     */
    private JSONArray jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewFriend = (FriendlyReminderView) findViewById(R.id.view_friend);
        // Only pull-from-start is enabled, so each refresh fetches the whole list again rather
        // than loading more.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getNetData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the list's own adapter, and the cast relies on each
                // array element being a JSON object.
                JSONObject jsonOject = (JSONObject) parent.getAdapter().getItem(position);
                int compBustate = jsonOject.optInt("compBustate");
                boolean flag = false;
                // State 4 is passed on as flag=true. Every other state, including 0 when the key
                // is missing, gives false.
                if(compBustate==4){
                    flag =true;
                }
                Intent intent = new Intent(ComplainActivity.this, ComplainDetailActivity.class);
                String compid = jsonOject.optString("id");
                String path = null;
                // The path stays null when the key is absent or holds JSON null, so the detail
                // screen then gets a null extra.
                if(!jsonOject.isNull("compSuphoto")){
                     path = jsonOject.optString("compSuphoto");
                }

                intent.putExtra("compid", compid);
                intent.putExtra("flag", flag);
                intent.putExtra("path",path);
                startActivity(intent);
            }
        });

        viewFriend.setOnListener(new FriendlyReminderView.OnListener() {
            @Override
            public void result(FriendlyReminderView.FriendlyReminderState friendlyReminderState) {
                // Any reminder state other than hidden starts a reload.
                if (friendlyReminderState != FriendlyReminderView.FriendlyReminderState.FriendlyReminderState_Hide) {
                    getNetData();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the screen comes back to the foreground,
        // including after the detail screen closes.
        getNetData();
    }

    private void getNetData() {
        Map<String, String> request_params = new HashMap<>();
        // The current user's id is the only request parameter, sent under the key uids.
        request_params.put("uids", UserInfo.getInstance().getId());

        AsynchronizationPos.request(this, "投诉处理", "/sup_complaint_list", request_params, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String result) {
                switch (asynchronousPostState) {

                    case AsynchronousPostState_Succeed:
                        // Success hides the reminder and ends the refresh before parsing, so a
                        // parse error afterwards switches the reminder back to a failure message.
                        viewFriend.setFriendlyReminderStateHide();
                        listView.onRefreshComplete();
                        try {
                            // Each successful response replaces the whole array and adapter; a
                            // body that is not a JSON array leaves the previous list on screen
                            // and shows the failure.
                            JSONArray array = new JSONArray(result);
                            jsonArray = array;
                            adapter = new ComplainAdapter(ComplainActivity.this, jsonArray);
                            listView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            viewFriend.setFriendlyReminderStateFailure("数据解析错误");
                        }

                        break;
                    // Failure falls through to Overtime; both end the refresh and hand the
                    // returned text to the reminder view.
                    case AsynchronousPostState_Failure:

                    case AsynchronousPostState_Overtime:
                        listView.onRefreshComplete();
                        viewFriend.setFriendlyReminderStateFailure(result);
                        break;

                }
            }
        });


    }
}
