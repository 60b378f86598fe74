/*
 * Shows the current user's notices in a pull-to-refresh list and opens one notice on tap.
 * getNetData posts the user id to "/sup_noticelist" and, on success, replaces jsonArray and builds
 * a new NoticeAdapter. It runs on a pull from the top, on each onResume, on resetDatas, and when
 * the reminder view reports a state other than hidden. A tapped row with readtype 2 opens
 * SendNoticeActivity in detail mode straight from the row's fields. Any other readtype first calls
 * checkNetData, which fetches the notice and then opens the same screen with the same extras. A
 * static field keeps a reference to the live instance.
 */
package com.android.jcj.tongxinfarming.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.beans.UserInfo;
import com.android.jcj.tongxinfarming.utils.ToastUtil;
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

public class NoticeActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private LMTitleView titleLayout;
    private FriendlyReminderView viewFriend;
    private JSONArray jsonArray = new JSONArray();
    private NoticeAdapter adapter;
    /**
     * Set in onCreate and cleared in onDestroy. resetDatas only reloads while it is non-null.
     */
    public static NoticeActivity noticeInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        noticeInstance = this;
        this.listView = (PullToRefreshListView) this.findViewById(R.id.listview);
        // Only a pull down from the top of the list starts a refresh.
        this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        this.titleLayout = (LMTitleView) this.findViewById(R.id.title_layout);
        this.viewFriend = (FriendlyReminderView) this.findViewById(R.id.view_friend);
        // Start hidden so the list is visible; getNetData shows the reminder again only when a
        // request or parse fails.
        this.viewFriend.setFriendlyReminderStateHide();
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                getNetData();
            }
        });
        this.viewFriend.setOnListener(new FriendlyReminderView.OnListener() {
            @Override
            public void result(FriendlyReminderView.FriendlyReminderState friendlyReminderState) {
                // A reminder state other than hidden, such as the failure state set by getNetData,
                // reloads the list.
                if (friendlyReminderState != FriendlyReminderView.FriendlyReminderState.FriendlyReminderState_Hide) {
                    getNetData();
                }
            }
        });

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from NoticeAdapter.getItem, which returns the JSONObject at that
                // index of jsonArray.
                JSONObject object = (JSONObject) parent.getAdapter().getItem(position);
                String title = object.optString("title");
                String time = object.optString("updateDate");
                String content = object.optString("contentext");
                String noticechid = object.optString("noticechid");
                // optInt gives 0 when "readtype" is absent or not a number, so such rows take the
                // checkNetData branch.
                int type = object.optInt("readtype");

                // Only readtype 2 opens the detail without a request; any other value, such as 1
                // (drawn with a gray background and a tips label by NoticeAdapter), goes through
                // "/sup_noticeConn" first.
                if (type == 2) {
                    Intent intent = new Intent(NoticeActivity.this, SendNoticeActivity.class);
                    intent.putExtra("isNoticeDetail", true);
                    intent.putExtra("title", title);
                    intent.putExtra("time", time);
                    intent.putExtra("content", content);
                    NoticeActivity.this.startActivity(intent);
                } else {
                    checkNetData(noticechid);
                }

            }
        });
    }

    public void resetDatas() {
        // The test is on the static field, so it passes while any instance is live, not only this
        // one.
        if (noticeInstance != null) {
            // The indicator is started only when it is not already showing, then the list is
            // reloaded either way.
            if (!this.listView.isRefreshing()) {
                this.listView.setRefreshing();
            }
            getNetData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means the list is fetched again when the user comes back from
        // a notice detail.
        if (!this.listView.isRefreshing()) {
            this.listView.setRefreshing();
        }
        getNetData();
    }

    @Override
    protected void onDestroy() {
        // Clear only if the field still points at this instance, so destroying an older instance
        // does not drop a newer one's reference.
        if (noticeInstance == this) {
            noticeInstance = null;
        }
        super.onDestroy();
    }

    /**
     * 获取数据
     */
    private void getNetData() {
        Map<String, String> map = new HashMap<>();
        map.put("uids", UserInfo.getInstance().getId());
        // The fifth argument is null here, whereas checkNetData passes a wait message.
        AsynchronizationPos.request(this, "公告信息列表", "/sup_noticelist", map,
                null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String s) {
                // The refresh indicator is stopped before the state is checked, so it ends on
                // success, failure and timeout alike.
                NoticeActivity.this.listView.onRefreshComplete();
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed:
                        // Hiding first clears any earlier failure message before the new body is
                        // parsed.
                        NoticeActivity.this.viewFriend.setFriendlyReminderStateHide();
                        try {
                            // The body must be a JSON array. On a parse error the previous list
                            // and adapter stay, and the reminder shows the failure.
                            JSONArray json = new JSONArray(s);
                            NoticeActivity.this.jsonArray = json;
                            // Each load builds a new adapter over the new array instead of
                            // changing the old one.
                            adapter = new NoticeAdapter(NoticeActivity.this, NoticeActivity.this.jsonArray);
                            NoticeActivity.this.listView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            NoticeActivity.this.viewFriend.setFriendlyReminderStateFailure("数据解析错误");
                        }
                        break;
                    case AsynchronousPostState_Failure:
                    case AsynchronousPostState_Overtime:
                        // On failure or timeout the response text itself becomes the reminder
                        // message, and the list keeps its last data.
                        NoticeActivity.this.viewFriend.setFriendlyReminderStateFailure(s);
                        break;
                }
            }
        });
    }

    /**
     * Fetches one notice by noticechid. Only a successful response opens the detail screen; an
     * unparsable one is toasted, other states do nothing here.
     */
    private void checkNetData(String noticechid) {
        Map<String, String> map = new HashMap<>();
        map.put("uids", UserInfo.getInstance().getId());
        map.put("noticechid", noticechid);
        AsynchronizationPos.request(this, "查阅公告信息", "/sup_noticeConn", map,
                "请稍后...", new AsynchronizationPos.OnListener() {
                    @Override
                    public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String s) {
                        switch (asynchronousPostState) {
                            case AsynchronousPostState_Succeed:
                                try {
                                    // This endpoint answers with a single JSON object, not an
                                    // array, and its fields are read with the same keys as the
                                    // list rows.
                                    JSONObject object = new JSONObject(s);
                                    final String title = object.optString("title");
                                    final String time = object.optString("updateDate");
                                    final String content = object.optString("contentext");
                                    Intent intent = new Intent(NoticeActivity.this, SendNoticeActivity.class);
                                    intent.putExtra("isNoticeDetail", true);
                                    intent.putExtra("title", title);
                                    intent.putExtra("time", time);
                                    intent.putExtra("content", content);
                                    NoticeActivity.this.startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtil.show(NoticeActivity.this, "数据解析错误");
                                }
                                break;
                        }
                    }
                });
    }
}
