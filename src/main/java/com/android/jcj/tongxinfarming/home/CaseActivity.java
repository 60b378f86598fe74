/*
 * Case handling list. It loads the current user's supervision records from /find_sup_record on
 * every resume, on pull-to-refresh and when the reminder view asks for a retry, then shows them
 * with CaseAdapter. Tapping an entry whose eaStatus is 1 shows a toast; any other entry opens
 * CaseDetailActivity with its id, superType and taskId. Two header rows toggle their arrow between
 * the in and out animations. jsonArray and the adapter are replaced on each successful load.
 */
package com.android.jcj.tongxinfarming.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * 功能：案件处理
 */
public class CaseActivity extends BaseActivity {
    private LMTitleView titleLayout;
    private ImageView ivAreaMsg ;//区域人员
    private ImageView ivStatus ;//案件处理状态
    private LinearLayout llAreaMsg ;//区域人员
    private LinearLayout llStatus ;//案件处理状态
    private PullToRefreshListView listView;
    private FriendlyReminderView viewFriend;
    /**
     * The flag is true after an odd number of taps, when the arrow has played the in animation;
     * the next tap plays out and clears it.
     */
    private boolean areaClicked ;//标志区域人员list状态
    private boolean statusClicked ;//案件处理状态
    /**
     * Starts empty and is replaced only when a reply parses as a JSON array.
     */
    private JSONArray jsonArray = new JSONArray();
    private CaseAdapter adapter;
    private Animation animIn;
    private Animation animOut;//动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case);
        //加载动画
        animIn = AnimationUtils.loadAnimation(this,R.anim.anim_home_arrow_in);
        animOut = AnimationUtils.loadAnimation(this,R.anim.anim_home_arrow_out);
        // Fill-after keeps each arrow at the last frame of whichever animation ran.
        animOut.setFillEnabled(true); // make the transformation hold after the animation finish
        animOut.setFillAfter(true);
        animIn.setFillEnabled(true); // make the transformation hold after the animation finish
        animIn.setFillAfter(true);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        llAreaMsg = (LinearLayout) findViewById(R.id.ll_case_area_msg);
        llStatus = (LinearLayout) findViewById(R.id.ll_case_status);
        ivAreaMsg = (ImageView) findViewById(R.id.iv_case_area_msg);
        ivStatus = (ImageView) findViewById(R.id.iv_case_status);
        //标题布局
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewFriend = (FriendlyReminderView) findViewById(R.id.view_friend);

        llStatus.setOnClickListener(new MyClickListen());
        llAreaMsg.setOnClickListener(new MyClickListen());
        // Only pulling down from the top of the list triggers a refresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull sends the same request that onResume sends.
                getNetData();
            }
        });
        //位置点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (jsonArray != null) {
                    // The adapter's getItem must return a JSONObject for this cast to hold.
                    final JSONObject obj = (JSONObject) parent.getAdapter().getItem(position);

                    // The approval field that the list shows: a missing eaStatus reads as 0. Every
                    // value but 1 counts as approved and opens the detail screen.
                    int state = obj.optInt("eaStatus");
                    if (state == 1) {//未审批
                        ToastUtil.show(CaseActivity.this, "当前案件未审批");
                    } else {//审批通过
                        final String recid = obj.optString("id");
                        String superType = obj.optString("superType");
                        String taskId = obj.optString("taskId");
                        String taskNo = obj.optString("taskNo");
                        //页面跳转获取网络数据
                        Intent intent = new Intent(CaseActivity.this, CaseDetailActivity.class);
                        // Detail is opened with extras under the keys recid, superType and taskId.
                        intent.putExtra("recid", recid);
                        intent.putExtra("superType", superType);
                        intent.putExtra("taskId", taskId);
                        startActivity(intent);
                    }

                }
            }
        });

        viewFriend.setOnListener(new FriendlyReminderView.OnListener() {
            @Override
            public void result(FriendlyReminderView.FriendlyReminderState state) {
                // Any reported state other than hidden triggers a reload.
                if (state != FriendlyReminderView.FriendlyReminderState.FriendlyReminderState_Hide) {
                    getNetData();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so this is the first load too, and returning from the
        // detail screen reloads the list.
        getNetData();
    } private class MyClickListen implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_case_area_msg:
                    // For example, the first tap sets areaClicked and plays animIn; the second
                    // clears it and plays animOut.
                    if (!areaClicked) {
                        areaClicked = true;
                        ivAreaMsg.startAnimation(animIn);
                    } else {
                        areaClicked = false;
                        ivAreaMsg.startAnimation(animOut);
                    }
                    break;
                case R.id.ll_case_status:
                    if (!statusClicked) {
                        statusClicked = true;
                        ivStatus.startAnimation(animIn);
                    } else {
                        statusClicked = false;
                        ivStatus.startAnimation(animOut);
                    }
                    break;
            }
        }
    }

    /*网络获取数据*/
    private void getNetData() {
        Map<String, String> param = new HashMap<>();
        // The id was stored in UserInfo by the login reply.
        param.put("uids", UserInfo.getInstance().getId());
        AsynchronizationPos.request(this, "案件处理", "/find_sup_record", param, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed:
                        // The reminder is hidden and the refresh ended before parsing, so a body
                        // that fails to parse keeps the old list and shows no error.
                        viewFriend.setFriendlyReminderStateHide();
                        listView.onRefreshComplete();
                        try {
                            final JSONArray array = new JSONArray(dataString);
                            jsonArray = array;
                            // Each successful load builds a new adapter over the new array instead
                            // of updating the old one.
                            adapter = new CaseAdapter(CaseActivity.this,jsonArray);
                            listView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case AsynchronousPostState_Failure:
                    case AsynchronousPostState_Overtime:
                        // Failure and timeout end the refresh and show the returned text in the
                        // reminder view; the current list is kept.
                        listView.onRefreshComplete();
                        viewFriend.setFriendlyReminderStateFailure(dataString);
                        break;
                }
            }
        });

    }
}
