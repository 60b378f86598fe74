/*
 * Shows and submits the result of one inspection. onCreate reads inspectid, basid and missionID
 * from the intent and asks the server for the stored result. If a person is already recorded,
 * getNetData fills every input with the stored values, locks them and hides the submit bar.
 * Otherwise it unlocks the form and loads the breed and project lists. Choosing a breed calls
 * getProjectData, which replaces the project list. The item listeners keep four position fields,
 * and the confirm handler maps them to strings and codes before submit posts them. On success it
 * returns RESULT_OK and closes.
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
import com.android.jcj.tongxinfarming.utils.StringUtil;
import com.android.jcj.tongxinfarming.utils.ToastUtil;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.LMTitleView.LMTitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualityResultActivity extends BaseActivity {

    private LMTitleView titleLayout;
    private TextView tvCancel;
    private TextView tvConfirm;
    private EditText etSituation;
    private EditText etManage;
    private Spinner spType;
    private Spinner spProject;
    private Spinner spMethod;
    private Spinner spStatus;
    private LinearLayout submitContain;
    /**
     * Spinner indices written by the item listeners, and for method and status also by getNetData
     * in read-only mode. The confirm handler turns them back into values.
     */
    private int methodPosition;
    private int statusPosition;
    private int typePosition;
    private int projectPosition;
    private String basid;
    private String inspectid;
    /**
     * Project names shown in spProject. getNetData fills it in editable mode, and getProjectData
     * replaces it on every breed selection.
     */
    private String[] strProject;
    /**
     * Breed names read from SupSduis. It stays null in read-only mode, so the type listener does
     * not request projects there.
     */
    private String[] strTpye;
    /**
     * Parallel to intMethod: the label at index i stands for the code at index i, so position 1
     * sends "2".
     */
    private String[] strMethod = {"快速检测","提取送检"};
    private int[]intMethod = {1,2};
    /**
     * Parallel to intStatus in the same way as strMethod and intMethod.
     */
    private String[] strStatus = {"已送检，未报结果","已送检，已出结果"};
    private int[]intStatus = {1,2};
    /**
     * Sent as taskid with every submit.
     */
    private String missionID;
    private EditText etPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_result);
        Intent intent = getIntent();
        inspectid = intent.getStringExtra("inspectid");
        basid = intent.getStringExtra("basid");
        missionID = intent.getStringExtra("missionID");
        // The callback of this request uses the views found below, so they must be assigned before
        // it runs.
        getNetData(inspectid,basid);
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvConfirm = (TextView)findViewById(R.id.tv_case_detail_confirm);
        tvCancel = (TextView)findViewById(R.id.tv_case_detail_cancle);
        tvConfirm.setOnClickListener(new MyClickListen());
        tvCancel.setOnClickListener(new MyClickListen());

        etSituation = (EditText) findViewById(R.id.et_case_detail_reason);
        etManage = (EditText) findViewById(R.id.et_case_detail_manage);
        spMethod = (Spinner) findViewById(R.id.sp_method);
        etPerson = (EditText) findViewById(R.id.sp_person);
        spProject = (Spinner) findViewById(R.id.sp_project);
        spStatus = (Spinner) findViewById(R.id.sp_status);
        spType = (Spinner) findViewById(R.id.sp_type);
        submitContain = (LinearLayout) findViewById(R.id.ll_submit_contain);

        // Method and status always offer the same two labels. Type and project get adapters only
        // once server data arrives.
        ArrayAdapter statusAdapter = new ArrayAdapter(this,R.layout.view_spinner_item, strStatus);
        spStatus.setAdapter(statusAdapter);
        ArrayAdapter methodAdapter = new ArrayAdapter(this,R.layout.view_spinner_item, strMethod);
        spMethod.setAdapter(methodAdapter);

        // The inputs stay locked until getNetData learns whether a result already exists.
        setSpinnerEnable(false);
        //类型
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                typePosition = position;
                // In editable mode the chosen breed name drives a new project request. In
                // read-only mode strTpye is null and nothing is fetched.
                if (strTpye != null){
                    String project = strTpye[position];
                    getProjectData(basid,project);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //状态
        spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                statusPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //项目
        spProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                projectPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //方法
        spMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                methodPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Locks or unlocks the four spinners and the three text fields together, so the form is never
     * partly editable.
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

    /**
     * Posts the eight form values plus taskid to /addSuper_inspect_back while showing a wait
     * message. On success it toasts, sets RESULT_OK and finishes. On failure or timeout it shows
     * the returned text and leaves the form as it is, so the user can retry. Other states are
     * ignored.
     */
    private void submit(String inspectid, String inspectType, String inspectProj, String inspectMode, String inspectStatus, String inspectUid, String inspectSitexp, String inspectHanexp){
        String submitUrl = "/addSuper_inspect_back";
        Map<String,String>param = new HashMap<>();
        param.put("inspectid", inspectid);
        param.put("inspectType", inspectType);
        param.put("inspectProj", inspectProj);
        param.put("inspectMode", inspectMode);
        param.put("inspectStatus", inspectStatus);
        param.put("inspectUid", inspectUid);
        param.put("inspectSitexp", inspectSitexp);
        param.put("inspectHanexp", inspectHanexp);
        param.put("taskid",missionID);
        AsynchronizationPos.request(this, "提交巡查结果数据", submitUrl, param, "请稍后...", new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                switch (asynchronousPostState){
                    case AsynchronousPostState_Succeed:
                        ToastUtil.show(QualityResultActivity.this, "提交成功");
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case AsynchronousPostState_Failure://数据请求失败
                    case AsynchronousPostState_Overtime://数据请求超时
                        ToastUtil.show(QualityResultActivity.this, dataString);
                        break;
                }
            }
        });
    }

    /**
     * The response must hold a RESULT object and the SupSduis and cateName arrays. If any is
     * missing, JSONException is thrown and caught, a parse error is shown, nothing is filled, and
     * the inputs stay disabled.
     */
    private void getNetData(String inspectid ,String basid){
        String url = "/findsuper_inspect_back";
        Map<String,String>param = new HashMap<>();
        param.put("inspectid", inspectid);
        param.put("basid", basid);
        AsynchronizationPos.request(this, "巡查结果", url, param, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                // Only success is handled here. On failure or timeout the inputs stay locked and
                // this callback shows nothing.
                switch (asynchronousPostState){
                    case AsynchronousPostState_Succeed:
                        try {
                            JSONObject object = new JSONObject(dataString);
                            JSONObject result = object.getJSONObject("RESULT");
                            JSONArray supSduis = object.getJSONArray("SupSduis");
                            JSONArray cateName = object.getJSONArray("cateName");
                            // A non-empty inspectUid means a result was already submitted, which
                            // selects the read-only display. An empty one selects the editable
                            // form.
                            String person = result.optString("inspectUid");
                            if (!StringUtil.isEmpty(person)){
                                submitContain.setVisibility(View.INVISIBLE);
                                setSpinnerEnable(false);
                                String type = result.optString("inspectType");
                                // In read-only mode, the type and project spinners get
                                // single-entry adapters holding only the stored value.
                                String[] types = {type};
                                ArrayAdapter typeAdapter = new ArrayAdapter(QualityResultActivity.this,R.layout.view_spinner_item, types);
                                spType.setAdapter(typeAdapter);

                                String project = result.optString("inspectProj");
                                String[] projects = {project};
                                ArrayAdapter projectAdapter = new ArrayAdapter(QualityResultActivity.this,R.layout.view_spinner_item, projects);
                                spProject.setAdapter(projectAdapter);

                                // Maps the stored code back to a label index. For example,
                                // inspectMode 2 matches intMethod[1], so the second label is
                                // selected. With no match, methodPosition keeps its earlier value.
                                int method = result.optInt("inspectMode");
                                for (int i = 0; i < intMethod.length; i++) {
                                    if (intMethod[i] == method){
                                        methodPosition = i;
                                    }
                                }
                                ArrayAdapter methodAdapter = new ArrayAdapter(QualityResultActivity.this,R.layout.view_spinner_item, strMethod);
                                spMethod.setAdapter(methodAdapter);
                                // The selection is set after the new adapter is attached, so it
                                // applies to that adapter.
                                spMethod.setSelection(methodPosition);

                                // Same mapping as for the method: a status code of 1 selects the
                                // first label.
                                int status = result.optInt("inspectStatus");
                                for (int i = 0; i < intStatus.length; i++) {
                                    if (intStatus[i] == status){
                                        statusPosition = i;
                                    }
                                }
                                ArrayAdapter statusAdapter = new ArrayAdapter(QualityResultActivity.this,R.layout.view_spinner_item, strStatus);
                                spStatus.setAdapter(statusAdapter);
                                spStatus.setSelection(statusPosition);

                                String manage = result.optString("inspectHanexp");
                                etManage.setText(manage);

                                // The recorded person goes into the text field, which
                                // setSpinnerEnable(false) has locked.
                                etPerson.setText(person);

                                String situation = result.optString("inspectSitexp");
                                etSituation.setText(situation);


                            }else {
                                submitContain.setVisibility(View.VISIBLE);
                                setSpinnerEnable(true);

                                // One breedName per SupSduis entry. An empty array gives a
                                // zero-length list, and confirm then finds no type and asks the
                                // user to complete the form.
                                strTpye = new String[supSduis.length()];
                                for (int i = 0; i < supSduis.length(); i++) {
                                    JSONObject supSduisObj = supSduis.getJSONObject(i);
                                    String type = supSduisObj.optString("breedName");
                                    strTpye[i] = type;
                                }
                                ArrayAdapter typeAdapter = new ArrayAdapter(QualityResultActivity.this,R.layout.view_spinner_item, strTpye);
                                spType.setAdapter(typeAdapter);


                                // The initial project list comes from cateName. Selecting a breed
                                // later replaces it through getProjectData.
                                strProject = new String[cateName.length()];
                                for (int i = 0; i < cateName.length(); i++) {
                                    JSONObject cateNameObj = cateName.getJSONObject(i);
                                    String project = cateNameObj.optString("cateName");
                                    strProject[i] = project;
                                }
                                ArrayAdapter projectAdapter = new ArrayAdapter(QualityResultActivity.this,R.layout.view_spinner_item, strProject);
                                spProject.setAdapter(projectAdapter);


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(QualityResultActivity.this, "数据解析错误");
                        }
                        break;
                }
            }
        });
    }

    /**
     * 获取项目列表
     */
    private void getProjectData(String basid,String breedName){
        // Asks for the projects of one breed at one base and shows a wait message while loading.
        String url = "/findcateNamelist";
        Map<String,String>param = new HashMap<>();
        param.put("basid", basid);
        param.put("breedName", breedName);
        AsynchronizationPos.request(this, "获取检测项目", url, param, "获取分类中，请稍后...", new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                switch (asynchronousPostState){
                    case AsynchronousPostState_Succeed:
                        try {
                            // This response is a bare array of objects, each holding cateName,
                            // unlike the object read by getNetData.
                            JSONArray array = new JSONArray(dataString);
                            // Replacing both the array and the adapter keeps the index sent on
                            // confirm pointing into the list the user sees.
                            strProject = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String project = object.optString("cateName");
                                strProject[i] = project;
                            }
                            ArrayAdapter projectAdapter = new ArrayAdapter(QualityResultActivity.this,R.layout.view_spinner_item, strProject);
                            spProject.setAdapter(projectAdapter);
                        } catch (JSONException e) {
                            // The previous breed's projects are dropped, so none of them is sent
                            // with this breed.
                            e.printStackTrace();
                            strProject = new String[0];
                            spProject.setAdapter(new ArrayAdapter(QualityResultActivity.this,R.layout.view_spinner_item, strProject));
                            ToastUtil.show(QualityResultActivity.this, "数据解析错误");
                        }
                        break;
                }
            }
        });
    }


    /**
     * Handles the confirm and cancel buttons. Confirm checks the form and submits it; cancel just
     * closes the screen.
     */
    private class MyClickListen implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_case_detail_confirm:
                    // The type and project arrays are only filled in editable mode. Before they
                    // load, or when they hold no entry at the position, the value stays null and
                    // the check below asks for it.
                    String inspectType = StringUtil.itemAt(strTpye, typePosition);
                    String inspectProj = StringUtil.itemAt(strProject, projectPosition);
                    // The positions index the fixed code arrays, so position 0 sends "1" for both
                    // the method and the status.
                    String inspectMode = intMethod[methodPosition]+"";
                    String inspectStatus = intStatus[statusPosition]+"";
                    String inspectUid = etPerson.getText().toString();
                    String inspectSitexp = etSituation.getText().toString();
                    String inspectHanexp = etManage.getText().toString();
                    // All seven values must be non-empty. Otherwise a toast asks for the missing
                    // information and nothing is sent.
                    if (!StringUtil.isEmpty(inspectHanexp)&&!StringUtil.isEmpty(inspectType)&&!StringUtil.isEmpty(inspectProj)&&
                            !StringUtil.isEmpty(inspectMode)&&!StringUtil.isEmpty(inspectStatus)&&!StringUtil.isEmpty(inspectUid)&&
                            !StringUtil.isEmpty(inspectSitexp)){
                        // inspectid is the one read from the intent in onCreate.
                        submit(inspectid,inspectType,inspectProj,inspectMode,inspectStatus,inspectUid,inspectSitexp,inspectHanexp);
                    }else {
                        ToastUtil.show(QualityResultActivity.this,"请将信息填写完整");
                    }
                    break;
                case R.id.tv_case_detail_cancle:
                    finish();
                    break;
            }
        }
    }
}
