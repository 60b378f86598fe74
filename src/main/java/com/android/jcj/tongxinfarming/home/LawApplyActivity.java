/*
 * Case-filing screen with three tabs (education, administrative, filing), each backed by a
 * fragment placed in fg_law_apply_fragment. onCreate copies the intent extras into fields and
 * posts them to check_url, and the reply state picks the mode. In the failure state the body is
 * still parsed as form data: tabs become clickable and the first tab opens with isSubmitHide
 * false. In the success state the body holds an existing record, whose recordType selects the
 * single tab shown with isSubmitHide true, and the tabs stay without listeners. getFragment copies
 * the fields into each new fragment's arguments, so the fields must be filled before a tab is
 * first opened.
 */
package com.android.jcj.tongxinfarming.home;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseFragmentActivity;
import com.android.jcj.tongxinfarming.R;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.FriendlyReminderView.FriendlyReminderView;
import com.fenvirex.LMTitleView.LMTitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 立案申请页面
 *
 * */
public class LawApplyActivity extends BaseFragmentActivity {
    private TextView tvEducation;//教育
    private TextView tvAdmin;//行政
    private TextView tvLaw;//立案
    /**
     * Caches one fragment per tab position, 0 to 2; once created, a fragment keeps the arguments
     * it was built with.
     */
    private SparseArray<Fragment> fragmentList = new SparseArray<>();
    private String area;
    private String dot_name;
    /**
     * Date passed to the fragments: ea_date from a failure-state reply, createDate from an
     * existing record.
     */
    private String strTime;
    private String taskUids;
    private String taskType;
    private String missionID;
    private String basid;
    private String inspectid;
    private String specialid;
    private String tenid;
    private String taskNo;
    /**
     * Name of the request parameter that carries dailyid, taken from the request_id extra, so the
     * caller chooses the key.
     */
    private String key;
    /**
     * Submit address from the sub_url extra; not used here, only forwarded to the fragments.
     */
    private String url;
    /**
     * False after a failure-state reply, true after an existing record; the fragments read it to
     * decide whether submitting is offered.
     */
    private boolean isSubmitHide;
    /**
     * Choices for the fragments' theme list: every breedName from SupSduis, or the single
     * recordMatters of an existing record; stays null if the reply has neither.
     */
    private String[] strTheme;
    /**
     * Existing record id, set only in the success branch and forwarded to the fragments under the
     * key id.
     */
    private String id;
    private String record_content;
    private String dailyid;
    private FriendlyReminderView viewFriend;
    /**
     * Lookup address from the check_url extra, used by the first request and by every retry.
     */
    private String requestUrl;
    private int record_type;
    private LMTitleView titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_apply);
        // 参数列表
        Intent i = getIntent();
        area = i.getStringExtra("area");
        dot_name = i.getStringExtra("dot_name");
        dailyid = i.getStringExtra("dailyid");
        taskUids = i.getStringExtra("taskUids");
        taskType = i.getStringExtra("taskType");
        missionID = i.getStringExtra("missionID");
        basid = i.getStringExtra("basid");
        inspectid = i.getStringExtra("inspectid");
        specialid = i.getStringExtra("specialid");
        tenid = i.getStringExtra("tenid");
        taskNo = i.getStringExtra("taskNo");
        key = i.getStringExtra("request_id");
        url = i.getStringExtra("sub_url");
        requestUrl = i.getStringExtra("check_url");
        //按钮
        tvEducation = (TextView) findViewById(R.id.tv_law_apply_edu);
        tvAdmin = (TextView) findViewById(R.id.tv_law_apply_admin);
        tvLaw = (TextView) findViewById(R.id.tv_law_apply_law);


        getNetData(key, requestUrl);

        // Tabs start with no listeners; only the failure-state branch of the reply installs
        // MyClickListen.
        setTitleClick(null);
        viewFriend = (FriendlyReminderView)findViewById(R.id.view_friend);
        titleLayout = (LMTitleView)findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any state other than hidden triggers a new request with the same key and URL.
        viewFriend.setOnListener(new FriendlyReminderView.OnListener() {
            @Override
            public void result(FriendlyReminderView.FriendlyReminderState state) {
                if(state != FriendlyReminderView.FriendlyReminderState.FriendlyReminderState_Hide){
                    getNetData(key, requestUrl);
                }
            }
        });


    }


    /**
     * Passing null clears the listeners of all three tabs.
     */
    private void setTitleClick(MyClickListen listen) {
        tvEducation.setOnClickListener(listen);
        tvAdmin.setOnClickListener(listen);
        tvLaw.setOnClickListener(listen);
    }

    // 切换Fragment的方法，传入fragment，完成切换
    private void replaceFragment(Fragment fragment) {
        // 创建一个FragmentManager
        FragmentManager fragmentManager = getFragmentManager();
        // 创建一个FragmentTransaction对象
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 替换
        fragmentTransaction.replace(R.id.fg_law_apply_fragment, fragment);
        fragmentTransaction.addToBackStack(null);
        //提交事务 (a reply may arrive after the state is saved, while the screen is in the background)
        fragmentTransaction.commitAllowingStateLoss();

    }

    // 参数0.教育 1.行政  2.立案
    private Fragment getFragment(int position) {
        //将带过去的参数传递到 fragment
        Bundle bundle = new Bundle();
        //基本信息
        bundle.putString("area", area);
        bundle.putString("dot_name", dot_name);
        bundle.putString("strTime", strTime);
        bundle.putString("taskUids", taskUids);
        bundle.putString("taskType", taskType);
        bundle.putString("missionID", missionID);
        bundle.putBoolean("isSubmitHide", isSubmitHide);
        bundle.putSerializable("strTheme", strTheme);
        bundle.putString("url", url);
        bundle.putString("inspectid", inspectid);
        bundle.putString("specialid", specialid);
        bundle.putString("dailyid", dailyid);
        bundle.putString("tenid", tenid);
        bundle.putString("taskNo", taskNo);
        bundle.putString("id", id);
        bundle.putString("record_content", record_content);

        // The bundle is built on every call but used only when the position has no cached
        // fragment, so a cached one keeps the values from its first creation. Positions other than
        // 0 to 2 create nothing and return whatever the cache holds there.
        switch (position) {
            case 0:
                if (fragmentList.get(position) == null) {
                    EduFragment eduFragment = new EduFragment();
                    eduFragment.setArguments(bundle);
                    fragmentList.put(position, eduFragment);
                }
                break;
            case 1:
                if (fragmentList.get(position) == null) {
                    AdminFragment adminFragment = new AdminFragment();
                    adminFragment.setArguments(bundle);
                    fragmentList.put(position, adminFragment);
                }
                break;
            case 2:
                if (fragmentList.get(position) == null) {
                    LawFragment lawFragment = new LawFragment();
                    lawFragment.setArguments(bundle);
                    fragmentList.put(position, lawFragment);
                }
                break;
        }

        return fragmentList.get(position);
    }

    /**
     * 设置按钮切换
     *
     * @param position 0, 1,2, 3
     */
    private void resetBtn(int position) {
        // Case 3 unselects all three tabs; it is reached when a record's recordType is 4.
        switch (position) {
            case 0:
                setTextViewPressed(tvEducation, true);
                setTextViewPressed(tvAdmin, false);
                setTextViewPressed(tvLaw, false);
                break;
            case 1:
                setTextViewPressed(tvEducation, false);
                setTextViewPressed(tvAdmin, true);
                setTextViewPressed(tvLaw, false);
                break;
            case 2:
                setTextViewPressed(tvEducation, false);
                setTextViewPressed(tvAdmin, false);
                setTextViewPressed(tvLaw, true);
                break;
            case 3:
                setTextViewPressed(tvEducation, false);
                setTextViewPressed(tvAdmin, false);
                setTextViewPressed(tvLaw, false);
                break;
        }
    }

    /**
     * Each tab both highlights itself and swaps in its cached fragment.
     */
    private class MyClickListen implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_law_apply_edu:

                    resetBtn(0);
                    replaceFragment(getFragment(0));
                    break;
                case R.id.tv_law_apply_admin:

                    resetBtn(1);
                    replaceFragment(getFragment(1));
                    break;
                case R.id.tv_law_apply_law:

                    resetBtn(2);
                    replaceFragment(getFragment(2));
                    break;
            }
        }
    }

    /**
     * Selected and pressed are set together; the chosen tab gets #e6e6e6 text, the others #9d9d9d.
     */
    private void setTextViewPressed(TextView textView, boolean flag) {
        textView.setSelected(flag);
        textView.setPressed(flag);
        if (flag) {
            textView.setTextColor(Color.parseColor("#e6e6e6"));
        } else {
            textView.setTextColor(Color.parseColor("#9d9d9d"));
        }
    }


    /**
     * Sends dailyid under the caller-chosen key, plus basid. The two non-timeout states lead to
     * different screens rather than to success and error: the failure state carries data for a new
     * request, the success state an existing record.
     */
    private void getNetData(final String key, String url) {
        Map<String, String> param = new HashMap<>();
        param.put(key, dailyid);
        param.put("basid", basid);

        AsynchronizationPos.request(this, "立案申请查看", url, param, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                switch (asynchronousPostState) {
                    // The reminder view is hidden and the reply body is parsed as form data, just
                    // like a successful reply.
                    case AsynchronousPostState_Failure: {
                        viewFriend.setFriendlyReminderStateHide();

                        try {
                            JSONObject object = new JSONObject(dataString);
                            strTime = object.optString("ea_date");
                            isSubmitHide = false;

                            // A missing or null SupSduis leaves strTheme as it was, which is null
                            // on the first load.
                            if (!object.isNull("SupSduis")) {
                                JSONArray supSduis = object.getJSONArray("SupSduis");
                                strTheme = new String[supSduis.length()];
                                for (int i = 0; i < supSduis.length(); i++) {
                                    JSONObject obj = supSduis.getJSONObject(i);
                                    String breedName = obj.optString("breedName");
                                    strTheme[i] = breedName;
                                }
                            }

                            // Runs after the fields above are set, because getFragment copies them
                            // into the new fragment's arguments.
                            resetBtn(0);
                            setTitleClick(new MyClickListen());
                            replaceFragment(getFragment(0));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                    case AsynchronousPostState_Overtime: {
                        // Shows the reply text in the reminder view; the listener set in onCreate
                        // is what issues a retry.
                        viewFriend.setFriendlyReminderStateFailure(dataString);
                    }
                    break;
                    case AsynchronousPostState_Succeed: {
                        viewFriend.setFriendlyReminderStateHide();
                        // Set before parsing, so it stays true even if RESULT is missing and
                        // parsing stops early.
                        isSubmitHide = true;
                        try {
                            JSONObject object = new JSONObject(dataString);
                            JSONObject obj = object.getJSONObject("RESULT");
                            id = obj.optString("id");
                            record_content = obj.optString("recordContent");
                            strTime = obj.optString("createDate");
                            String recordMatters = obj.optString("recordMatters");
                            strTheme = new String[]{recordMatters};
                            record_type = obj.optInt("recordType");
                            // recordType counts from 1: 1 opens the education tab, 2
                            // administrative, 3 filing. For example, recordType 3 gives position
                            // 2, highlights tvLaw and shows LawFragment with its inputs locked.
                            resetBtn(record_type - 1);
                            replaceFragment(getFragment(record_type - 1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // finish runs after super unconditionally, so the first back press closes the screen even
        // when tab switches are on the fragment back stack.
        super.onBackPressed();
        finish();
    }

}
