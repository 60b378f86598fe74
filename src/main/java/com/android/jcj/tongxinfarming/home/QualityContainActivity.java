/*
 * Shows one quality inspection record for a task point, lets the user fill in and submit the
 * inspection result, and leads on to a law application screen. onCreate reads the intent extras,
 * starts the load request in getNetData and wires the views. The load callback sets curStatus: for
 * "1" it fills the type and project spinners and unlocks input, and for any other value it shows
 * the saved values read-only. Picking a type calls getProjectData, which replaces the shared
 * strProject list. The spinner listeners keep their positions in fields that the confirm handler
 * reads when it validates and posts.
 */
package com.android.jcj.tongxinfarming.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.beans.UserInfo;
import com.android.jcj.tongxinfarming.utils.StringUtil;
import com.android.jcj.tongxinfarming.utils.ToastUtil;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.LMTitleView.LMTitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务--》质量巡查
 */
public class QualityContainActivity extends BaseActivity {
    private TextView tvTitle;
    private TextView tvConfirm;
    private TextView tvApply;

    /**
     * Intent extras, read once in onCreate and then passed unchanged to the server requests and to
     * LawApplyActivity.
     */
    private String area;
    private String basid;   //基地id
    private String taskUids;
    private String taskType;
    /**
     * Record id sent with every request here, and passed to LawApplyActivity as both "dailyid" and
     * "inspectid".
     */
    private String inspectid;
    /**
     * Read from the extra key "dailystatus" (lower case) and sent only with the load request.
     */
    private String dailyStatus;
    /**
     * Sent to the server under the key "taskid" in submit.
     */
    private String missionID;
    private String taskNo;
    private String dot_name;

    private Spinner spType;//品类
    private Spinner spStatus;//状态
    private Spinner spProject;//检测项目
    private Spinner spMethod;//检测方式

    private EditText etPerson;//检测人
    private EditText etSituation;//巡查情况说明
    private EditText etManage;//处理意见说明
    private LMTitleView titleLayout;
    private TextView tvResult;

    /**
     * Parallel arrays: spinner position i shows strMethod[i] and submits intMethod[i], so position
     * 0 sends "1" and position 1 sends "2". MySelectListen treats position 1 as sample sending.
     */
    private String[] strMethod = {"快速检测", "提取送检"};//方式
    private int[] intMethod = {1, 2};

    /**
     * Filled from server data and null until loaded; the type listener and StringUtil.itemAt both
     * allow for null.
     */
    private String[] strProject;
    private String[] strTpye;

    /**
     * Position 0 submits "2" and position 1 submits "3"; code "1" can't be picked here and is only
     * set when a sample is sent.
     */
    private String[] strStatus = {"合格", "不合格"};   //状态
    private int[] intStatus = {2, 3};

    /**
     * The dailyStatus of the loaded record; null until the load succeeds, and "1" is the only
     * value that unlocks editing.
     */
    private String curStatus;  //当前状态
    private LinearLayout personContain;
    private LinearLayout submitContain;
    private LinearLayout testingContain;
    private LinearLayout situationContain;
    private LinearLayout resultContain;

    /**
     * Every position starts at 0, so submit uses the first entry of a list when no selection event
     * has arrived for it.
     */
    private int methodPosition;
    private int projectPosition;
    private int statusPosition;
    private int typePosition;


    /**
     * Also holds code 1, so getSpinnerData can show any saved status, including unprocessed, in
     * the read-only view.
     */
    private String[] tmpStrStatus = {"未处理", "合格", "不合格"};  //状态
    private int[] tmpIntStatus = {1, 2, 3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_contain);
        //接收传入参数
        Intent intent = getIntent();
        area = intent.getStringExtra("area");
        dot_name = intent.getStringExtra("dot_name");
        taskUids = intent.getStringExtra("taskUids");
        taskType = intent.getStringExtra("taskType");
        inspectid = intent.getStringExtra("inspectid");
        basid = intent.getStringExtra("basid");
        missionID = intent.getStringExtra("missionID");
        // The key is lower case here, unlike the field name.
        dailyStatus = intent.getStringExtra("dailystatus");
        taskNo = intent.getStringExtra("taskNo");

        //检测人员
        personContain = (LinearLayout) findViewById(R.id.ll_person_contain);
        //提交按钮
        submitContain = (LinearLayout) findViewById(R.id.ll_submit_contain);
        //检测条件
        testingContain = (LinearLayout) findViewById(R.id.ll_testing_contain);

        //获取网络数据
        getNetData(inspectid,basid);

        //处理意见
        situationContain = (LinearLayout) findViewById(R.id.ll_situation_contain);
        //整改回复
        resultContain = (LinearLayout) findViewById(R.id.ll_result_contain);

        // getNetData was started above before these views and the spinners below were looked up.
        // Its callback uses them, so it must not run before onCreate returns.
        tvResult = (TextView) findViewById(R.id.tv_result);

        //监巡标题
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without setResult, so onActivityResult in a caller doesn't get RESULT_OK
                // from this exit.
                QualityContainActivity.this.finish();
            }
        });

        tvTitle = (TextView) findViewById(R.id.tv_shop_msg_title);
        tvConfirm = (TextView) findViewById(R.id.tv_case_detail_confirm);
        tvApply = (TextView) findViewById(R.id.tv_case_detail_apply);

        // Both buttons share one listener class, which dispatches on the view id.
        tvConfirm.setOnClickListener(new MyClickListen());
        tvApply.setOnClickListener(new MyClickListen());

        etSituation = (EditText) findViewById(R.id.et_case_detail_reason);
        etManage = (EditText) findViewById(R.id.et_case_detail_manage);
        spMethod = (Spinner) findViewById(R.id.sp_method);
        etPerson = (EditText) findViewById(R.id.sp_person);

        spProject = (Spinner) findViewById(R.id.sp_project);
        spStatus = (Spinner) findViewById(R.id.sp_status);
        spType = (Spinner) findViewById(R.id.sp_type);
        // The status and method lists are fixed. The type and project adapters are set only once
        // the load callback arrives.
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(this, R.layout.view_spinner_item, strStatus);
        spStatus.setAdapter(statusAdapter);
        ArrayAdapter<String> methodAdapter = new ArrayAdapter<String>(this, R.layout.view_spinner_item, strMethod);
        spMethod.setAdapter(methodAdapter);
        // Input stays locked until the load callback finds curStatus "1"; a failed or unparsable
        // load leaves it locked.
        setSpinnerEnable(false);
        tvTitle.setText(dot_name);

        //品类级联检测项目
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                typePosition = position;
                // strTpye stays null in the read-only view, so setting the single-item type
                // adapter there sends no project request. Example: picking the third type sends
                // strTpye[2] as breedName.
                if (strTpye != null) {
                    String project = strTpye[position];
                    getProjectData(basid, project);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only stores the index; submit maps it through intStatus.
        spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                statusPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only stores the index; submit uses it to read strProject.
        spProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                projectPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The method spinner also switches which sections and buttons are shown, so it gets its
        // own listener class.
        spMethod.setOnItemSelectedListener(new MySelectListen());
    }

    /**
     * Locks or unlocks every input together: called with false in onCreate and for submitted
     * records, and with true only when curStatus is "1".
     */
    private void setSpinnerEnable(boolean flag) {
        spType.setEnabled(flag);
        spMethod.setEnabled(flag);
        spStatus.setEnabled(flag);
        spProject.setEnabled(flag);
        etPerson.setEnabled(flag);
        etManage.setEnabled(flag);
        etSituation.setEnabled(flag);
    }

    private class MySelectListen implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            methodPosition = position;
            // Position 1 (code 2, sample sending) shows the person field, hides the testing and
            // handling sections and the apply button, and relabels confirm. Any other position
            // restores the quick-test layout.
            if (position == 1) {
                situationContain.setVisibility(View.GONE);
                personContain.setVisibility(View.VISIBLE);
                testingContain.setVisibility(View.GONE);
                tvConfirm.setText("提交送检");
                tvApply.setVisibility(View.GONE);
            } else {
                personContain.setVisibility(View.GONE);
                testingContain.setVisibility(View.VISIBLE);
                situationContain.setVisibility(View.VISIBLE);
                tvConfirm.setText("提交巡查");
                tvApply.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }


    private class MyClickListen implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_case_detail_confirm:
                    // strTpye and strProject are filled only by getNetData (when status is "1") or
                    // getProjectData. While one is not loaded, or the chosen type has no projects,
                    // its value stays null and the check below asks for the missing information.
                    String inspectType = StringUtil.itemAt(strTpye, typePosition);//检测事项
                    String inspectProj = StringUtil.itemAt(strProject, projectPosition);//检测项目
                    // Example: method position 1 gives intMethod[1] = 2, so "2" is sent; status
                    // position 0 gives "2".
                    String inspectMode = intMethod[methodPosition] + "";//检测方式
                    String inspectStatus = intStatus[statusPosition] + "";//检测状态
                    String inspectUid = etPerson.getText().toString();//检测人
                    String inspectSitexp = etSituation.getText().toString();//巡查情况说明
                    String inspectHanexp = etManage.getText().toString();//处理说明
                    //如果处理意见显示 处理意见没填 提示
                    if (situationContain.getVisibility() == View.VISIBLE && StringUtil.isEmpty(inspectHanexp)) {
                        ToastUtil.show(QualityContainActivity.this, "请将信息填写完整");
                        break;
                    }
                    //如果送检 检测人未填 提示
                    if (personContain.getVisibility() == View.VISIBLE) {
                        // In sample-sending mode the status chosen in the spinner is replaced by
                        // "1", and the person field must be filled.
                        inspectStatus = "1";
                        if (StringUtil.isEmpty(inspectUid)) {
                            ToastUtil.show(QualityContainActivity.this, "请将信息填写完整");
                            break;
                        }
                    }
                    //巡查未填写完整
                    if (StringUtil.isEmpty(inspectType) || StringUtil.isEmpty(inspectProj)
                            || StringUtil.isEmpty(inspectMode) || StringUtil.isEmpty(inspectStatus)
                            || StringUtil.isEmpty(inspectSitexp)) {
                        ToastUtil.show(QualityContainActivity.this, "请将信息填写完整");
                        break;
                    }
                    //提交数据
                    submit(inspectid, inspectType, inspectProj, inspectMode, inspectStatus, inspectUid, inspectSitexp, inspectHanexp);
                    break;
                case R.id.tv_case_detail_apply:
                    // curStatus "1" means the inspection result has not been submitted yet, so
                    // applying is refused; so is it while the status is unknown (not loaded).
                    if (curStatus == null || curStatus.equals("1")) {
                        ToastUtil.show(QualityContainActivity.this, "请先填写巡查结果");
                        break;
                    }
                    // Passes the record context together with the endpoint paths and the request
                    // key name for LawApplyActivity to use. Request code 1002 is not checked in
                    // onActivityResult.
                    Intent intent = new Intent(QualityContainActivity.this, LawApplyActivity.class);
                    intent.putExtra("area", area);
                    intent.putExtra("dailyid", inspectid);
                    intent.putExtra("dot_name", dot_name);
                    intent.putExtra("taskUids", taskUids);
                    intent.putExtra("taskType", taskType);
                    intent.putExtra("missionID", missionID);
                    intent.putExtra("basid", basid);
                    intent.putExtra("flag", true);
                    intent.putExtra("inspectid", inspectid);
                    intent.putExtra("check_url", "/findSuper_record_zl");
                    intent.putExtra("sub_url", "/addSuper_record_zl");
                    intent.putExtra("request_id", "inspectid");
                    intent.putExtra("taskNo", taskNo);
                    startActivityForResult(intent, 1002);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, whatever the request code, closes this screen as well, so finishing the
        // application also leaves the inspection.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * @param inspectid     当前的巡查id
     * @param inspectType   检测类型
     * @param inspectProj   检测项目
     * @param inspectMode   检测方式
     * @param inspectStatus 检测状态
     * @param inspectUid    检测人
     * @param inspectSitexp 现场情况
     * @param inspectHanexp 处理说明
     */
    private void submit(String inspectid, String inspectType, String inspectProj
            , String inspectMode, String inspectStatus, String inspectUid,
                        String inspectSitexp, String inspectHanexp) {
        // The eight form values are sent together with missionID as "taskid", taskNo and the id of
        // the signed-in user taken from UserInfo.
        Map<String, String> param = new HashMap<>();
        param.put("inspectid", inspectid);
        param.put("inspectType", inspectType);
        param.put("inspectProj", inspectProj);
        param.put("inspectMode", inspectMode);
        param.put("inspectStatus", inspectStatus);
        param.put("inspectUid", inspectUid);
        param.put("inspectSitexp", inspectSitexp);
        param.put("inspectHanexp", inspectHanexp);
        param.put("taskid", missionID);
        param.put("taskNo", taskNo);
        param.put("uid", UserInfo.getInstance().getId());

        AsynchronizationPos.request(this, "提交巡查结果数据", "/addSuper_inspect_back"
                , param, "请稍后...", new AsynchronizationPos.OnListener() {
                    @Override
                    public void result(AsynchronizationPos.AsynchronousPostState state, String data) {
                        switch (state) {
                            case AsynchronousPostState_Succeed:
                                ToastUtil.show(QualityContainActivity.this, "提交成功");
                                // setResult comes before finish, so an activity that started this
                                // one for a result receives RESULT_OK.
                                setResult(RESULT_OK);
                                finish();
                                break;
                            case AsynchronousPostState_Failure:
                            case AsynchronousPostState_Overtime:
                                // Failure and timeout show the text delivered in data; any other
                                // state is ignored.
                                ToastUtil.show(QualityContainActivity.this, data);
                                break;
                        }
                    }
                });
    }

    /**
     * Loads the record, and for an unsubmitted record also loads the user's types and their
     * projects. The callback decides whether the screen is editable and which sections and buttons
     * appear.
     */
    private void getNetData(String inspectid, String basid) {
        Map<String, String> param = new HashMap<>();
        param.put("inspectid", inspectid);
        param.put("basid", basid);
        param.put("dailyStatus", dailyStatus);

        AsynchronizationPos.request(this, "质量巡查结果", "/findsuper_inspect_back"
                , param, "请稍后...", new AsynchronizationPos.OnListener() {
                    @Override
                    public void result(AsynchronizationPos.AsynchronousPostState state, String data) {
                        switch (state) {
                            case AsynchronousPostState_Succeed:
                                try {
                                    JSONObject object = new JSONObject(data);
                                    // getJSONObject and getJSONArray throw when "RESULT" or
                                    // "SupSduis" is missing, which ends up in the catch below.
                                    // optString gives "" for a missing dailyStatus, which leads to
                                    // the read-only branch with both buttons hidden.
                                    JSONObject result = object.getJSONObject("RESULT");
                                    JSONArray supSduis = object.getJSONArray("SupSduis");//所有当前用户的品类
                                    curStatus = result.optString("dailyStatus");//当前id的状态
                                    String person = result.optString("inspectUid");//检测人
                                    // isNull is true both for a missing key and for JSON null, so
                                    // the confirmation panel stays hidden in either case.
                                    if (!result.isNull("remarks")) {
                                        String remarks = result.optString("remarks");//监督确认信息
                                        resultContain.setVisibility(View.VISIBLE);
                                        tvResult.setText(remarks);
                                    }

                                    if (!curStatus.equals("1")) { //已提交
                                        // The listener is removed before setSelection so that
                                        // MySelectListen doesn't reset visibility and the confirm
                                        // label. The sections are set by hand below instead.
                                        spMethod.setOnItemSelectedListener(null);
                                        tvConfirm.setVisibility(View.GONE);
                                        // optInt gives 0 when the key is missing, which matches no
                                        // code and leaves methodPosition unchanged (0 on first
                                        // load).
                                        int method = result.optInt("inspectMode");
                                        for (int i = 0; i < intMethod.length; i++) {
                                            if (intMethod[i] == method) {
                                                methodPosition = i;
                                            }
                                        }
                                        spMethod.setSelection(methodPosition);

                                        String type = result.optString("inspectType");
                                        String[] strType = new String[1];
                                        strType[0] = type;
                                        // The saved values go into single-item adapters. The local
                                        // array below shadows the strProject field, so the fields
                                        // keep their earlier values.
                                        spType.setAdapter(new ArrayAdapter<String>(QualityContainActivity.this, R.layout.view_spinner_item, strType));
                                        String project = result.optString("inspectProj");
                                        String[] strProject = new String[1];
                                        strProject[0] = project;
                                        spProject.setAdapter(new ArrayAdapter<String>(QualityContainActivity.this, R.layout.view_spinner_item, strProject));
                                        // A handling note that is blank or missing hides its
                                        // section; otherwise it is shown filled in.
                                        if (!result.isNull("inspectHanexp")) {
                                            String tmpStr = result.optString("inspectHanexp");//处理说明
                                            if (StringUtil.isBlank(tmpStr)) {
                                                situationContain.setVisibility(View.GONE);
                                            } else {
                                                situationContain.setVisibility(View.VISIBLE);
                                                etManage.setText(tmpStr);
                                            }
                                        } else {
                                            situationContain.setVisibility(View.GONE);
                                        }
                                        // Example: a saved status of 3 matches tmpIntStatus index
                                        // 2, so the spinner shows the single entry
                                        // tmpStrStatus[2].
                                        if (!result.isNull("inspectStatus")) {//是否需要送检状态
                                            testingContain.setVisibility(View.VISIBLE);
                                            int status = result.optInt("inspectStatus");
                                            ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>
                                                    (QualityContainActivity.this, R.layout.view_spinner_item
                                                            , getSpinnerData(status, tmpStrStatus, tmpIntStatus));
                                            spStatus.setAdapter(statusAdapter);
                                        } else {
                                            testingContain.setVisibility(View.GONE);
                                        }
                                        // Code 1 is quick testing, which has no person to show.
                                        // Any other code shows the saved person.
                                        if (method == 1) {
                                            personContain.setVisibility(View.GONE);//隐藏送检人员
                                        } else {
                                            personContain.setVisibility(View.VISIBLE);//显示送检人员
                                        }
                                        etPerson.setText(person);
                                        etSituation.setText(result.optString("inspectSitexp"));
                                        // Called again after the fields are filled, so every input
                                        // stays read-only.
                                        setSpinnerEnable(false);
                                    }
                                    //提交按钮
                                    if (curStatus.equals("1") || curStatus.equals("2")) {
                                        tvApply.setVisibility(View.VISIBLE);
                                    } else {
                                        tvApply.setVisibility(View.GONE);
                                        submitContain.setVisibility(View.GONE);
                                    }
                                    // Only an unprocessed record unlocks input and shows confirm.
                                    // This overrides the settings made by the read-only branch.
                                    if (curStatus.equals("1")) { //未提交
                                        tvConfirm.setVisibility(View.VISIBLE);
                                        setSpinnerEnable(true);
                                        if (supSduis.length() != 0) {
                                            // "cateName" is read only when types exist; if it is
                                            // missing, getJSONArray throws into the catch.
                                            JSONArray cateName = object.getJSONArray("cateName");
                                            strTpye = new String[supSduis.length()];
                                            for (int i = 0; i < supSduis.length(); i++) {
                                                JSONObject supSduisObj = supSduis.getJSONObject(i);
                                                String type = supSduisObj.optString("breedName");
                                                strTpye[i] = type;
                                            }
                                            // This project list is used only until the type
                                            // spinner reports a selection. Its listener then loads
                                            // the projects for that type and replaces strProject.
                                            strProject = new String[cateName.length()];
                                            for (int i = 0; i < cateName.length(); i++) {
                                                JSONObject cateNameObj = cateName.getJSONObject(i);
                                                String project = cateNameObj.optString("cateName");
                                                strProject[i] = project;
                                            }
                                        } else {
                                            // With no types, placeholder entries fill both
                                            // spinners. The listeners are removed so that no
                                            // project request is made for the placeholder type.
                                            strProject = new String[]{"暂无项目"};
                                            strTpye = new String[]{"暂无事项"};
                                            spType.setOnItemSelectedListener(null);
                                            spProject.setOnItemSelectedListener(null);
                                        }
                                        // Setting a new adapter resets the selection, which can
                                        // fire the type listener and start a getProjectData
                                        // request for the selected type.
                                        spType.setAdapter(new ArrayAdapter<String>(QualityContainActivity.this
                                                , R.layout.view_spinner_item, strTpye));
                                        spProject.setAdapter(new ArrayAdapter<String>(QualityContainActivity.this
                                                , R.layout.view_spinner_item, strProject));
                                    }
                                } catch (JSONException e) {
                                    // A parse error is shown. The screen then stays read-only
                                    // with the spinners disabled.
                                    e.printStackTrace();
                                    ToastUtil.show(QualityContainActivity.this, "数据解析错误");
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Requests the project names for one type at a base. On success the result replaces strProject
     * and the project adapter, so submit reads the newest list.
     */
    private void getProjectData(String basid, String breedName) {
        Map<String, String> param = new HashMap<>();
        param.put("basid", basid);
        param.put("breedName", breedName);

        AsynchronizationPos.request(this, "获取检测项目", "/findcateNamelist"
                , param, "获取分类中，请稍后...", new AsynchronizationPos.OnListener() {
                    @Override
                    public void result(AsynchronizationPos.AsynchronousPostState state, String data) {
                        switch (state) {
                            case AsynchronousPostState_Succeed:
                                try {
                                    JSONArray array = new JSONArray(data);
                                    // The array is sized to the response, so an empty response
                                    // leaves an empty list and itemAt gives null, which blocks
                                    // submit.
                                    strProject = new String[array.length()];
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        String project = object.optString("cateName");
                                        strProject[i] = project;
                                    }
                                    spProject.setAdapter(new ArrayAdapter<String>(QualityContainActivity.this, R.layout.view_spinner_item, strProject));
                                } catch (JSONException e) {
                                    // The previous type's projects are dropped, so none of them is
                                    // sent with this type.
                                    e.printStackTrace();
                                    strProject = new String[0];
                                    spProject.setAdapter(new ArrayAdapter<String>(QualityContainActivity.this, R.layout.view_spinner_item, strProject));
                                    ToastUtil.show(QualityContainActivity.this, "数据解析错误");
                                }
                                break;
                        }
                    }
                });
    }

    //按状态码取出对应的状态名称
    private String[] getSpinnerData(int tmp, String[] strOld, int[] intOld) {
        // Turns a status code into its label as a one-item array for a read-only spinner, using
        // the parallel arrays given.
        String[] strNew = new String[1];
        for (int i = 0; i < intOld.length; i++) {
            // The code is replaced by its index, for example 2 becomes 1 with tmpIntStatus. The
            // loop stops at the first match.
            if (tmp == intOld[i]) {
                tmp = i;
                break;
            }
        }
        // When no code matches, tmp keeps the code itself and is used directly as the index.
        String str = strOld[tmp];
        strNew[0] = str;
        return strNew;
    }
}
