/*
 * Lets an inspector fill in, or view, the result of a special patrol inspection. onCreate reads
 * specialid, basid and missionID from the launching intent, binds the views with every input
 * disabled, and asks the server for the record. If the record has no inspector yet, getNetData
 * fills the breed and project spinners from the response and enables editing. Choosing a breed
 * then calls getProjectData to reload the project list. Confirm checks that every field is filled
 * and hands the values to submit, which posts them and returns RESULT_OK to the caller on success;
 * otherwise the saved values are shown read-only with the submit row hidden.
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

/**
 * 巡查结果
 * */

public class SpecialResultActivity extends BaseActivity {
    private LMTitleView titleLayout;
    private TextView tvConfirm;
    private TextView tvCancel;
    private Spinner spType;
    private Spinner spMethod;
    private Spinner spProject;
    /**
     * Breed names from the SupSduis array. It stays null in read-only mode, which the breed
     * listener uses to skip project lookups.
     */
    private String[] strTpye;
    /**
     * Project names for the current breed, replaced by getNetData and again by each getProjectData
     * response.
     */
    private String[] strProject;
    /**
     * Labels and the codes sent to the server share an index: position 0 is code 1 and position 1
     * is code 2. The spinner shows strMethod while submit and the read-only lookup use intMethod,
     * so both arrays must keep the same order and length.
     */
    private String[] strMethod = {"快速检测", "提取送检"};
    private int[] intMethod = {1, 2};
    /**
     * Paired with intStatus by index in the same way as the method arrays.
     */
    private String[] strStatus = {"已送检，未报结果", "已送检，已出结果"};
    private int[] intStatus = {1, 2};
    private Spinner spStatus;
    /**
     * Last selected index of each spinner, kept by the listeners below and read on confirm. All
     * start at 0, which matches the first item a spinner shows by default.
     */
    private int typePosition;
    private int projectPosition;
    private int methodPosition;
    private int statusPosition;
    private EditText etSituation;
    private EditText etManage;
    private EditText etPerson;
    private LinearLayout submitContain;
    private String specialid;
    private String basid;
    private String missionID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_result);
        Intent intent = getIntent();
        specialid = intent.getStringExtra("specialid");
        basid = intent.getStringExtra("basid");
        missionID = intent.getStringExtra("missionID");
        //获取网络数据
        getNetData(specialid, basid);
        //初始化控件
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        //设置左上角图片
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        //设置左上角按钮点击事件
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //左上角事件
                finish();
            }
        });
        // The record request above is already started when the views are looked up here, and its
        // callback writes to these views and to the spinner arrays.
        tvConfirm = (TextView) findViewById(R.id.tv_case_detail_confirm);
        tvCancel = (TextView) findViewById(R.id.tv_case_detail_cancle);
        // Both buttons use the same listener type, which tells them apart by view id.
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

        //设置适配器
        ArrayAdapter statusAdapter = new ArrayAdapter<>(this, R.layout.view_spinner_item, strStatus);
        // Method and status lists are fixed, so their adapters are set here; breed and project
        // adapters wait for the server response.
        spStatus.setAdapter(statusAdapter);
        ArrayAdapter methodAdapter = new ArrayAdapter<>(this, R.layout.view_spinner_item, strMethod);
        spMethod.setAdapter(methodAdapter);

        //设置控件不可选
        setSpinnerEnable(false);
        // Setting an adapter makes a spinner report its first item, so when getNetData fills the
        // breed list this listener typically runs for position 0 and fetches that breed's
        // projects, replacing the project list taken from cateName.
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                typePosition = position;
                // strTpye is null until getNetData takes the editable branch, so in read-only mode
                // the type spinner shows the saved type but never triggers a project fetch.
                if (strTpye != null) {
                    String project = strTpye[position];
                    //项目
                    getProjectData(basid, project);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                statusPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only the index is stored; the name is looked up in strProject on confirm, so a later
        // reload of that list changes which project the same index means.
        spProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                projectPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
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
     * Switches the screen between editing and read-only by toggling the four spinners and three
     * text fields together. The submit row is not touched here; getNetData shows or hides it
     * separately.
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

    private class MyClickListen implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_case_detail_confirm:
                    // Before strTpye and strProject load, or when a position is outside its array
                    // (a breed with no projects), the value stays null and the check below asks
                    // for it.
                    String specialType = StringUtil.itemAt(strTpye, typePosition);
                    String specialProj = StringUtil.itemAt(strProject, projectPosition);
                    // methodPosition and statusPosition index two-item arrays that match the fixed
                    // spinner lists. Appending "" turns the code into text, e.g. position 1 gives
                    // "2", so the mode and status checks below always pass.
                    String specialMode = intMethod[methodPosition] + "";
                    String specialStatus = intStatus[statusPosition] + "";
                    String specialUid = etPerson.getText().toString();
                    String specialSitexp = etSituation.getText().toString();
                    String specialHanexp = etManage.getText().toString();

                    // Any empty value blocks the submit and shows a single toast that does not
                    // name the missing field.
                    if (!StringUtil.isEmpty(specialHanexp) && !StringUtil.isEmpty(specialType) && !StringUtil.isEmpty(specialProj)
                            && !StringUtil.isEmpty(specialMode) && !StringUtil.isEmpty(specialStatus) && !StringUtil.isEmpty(specialUid)
                            && !StringUtil.isEmpty(specialSitexp)) {
                        submit(specialid, specialType, specialProj, specialMode, specialStatus, specialUid, specialSitexp, specialHanexp);
                    } else {
                        ToastUtil.show(SpecialResultActivity.this, "请将信息填写完整");
                    }
                    break;

                // Cancel closes without setting a result, so the caller gets RESULT_CANCELED and
                // does not refetch.
                case R.id.tv_case_detail_cancle:
                    finish();
                    break;
            }
        }
    }

    /**
     * Posts the result together with missionID as taskid. The map keys are sent exactly as written
     * and are the field names the endpoint receives.
     */
    private void submit(String specialid, String specialType, String specialProj, String specialMode, String specialStatus, String specialUid, String specialSitexp, String specialHanexp) {
        Map<String, String> param = new HashMap<>();
        param.put("specialid", specialid);
        param.put("specialType", specialType);
        param.put("specialProj", specialProj);
        param.put("specialMode", specialMode);
        param.put("specialtatus", specialStatus);
        param.put("specialUid", specialUid);
        param.put("specialSitexp", specialSitexp);
        param.put("specialHanexp", specialHanexp);
        param.put("taskid", missionID);
        AsynchronizationPos.request(this, "提交巡查结果数据", "/addSup_special_back", param, "请稍后...", new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed:
                        ToastUtil.show(SpecialResultActivity.this, "提交成功");
                        // SpecialShopActivity refreshes only on RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                        break;
                    // Timeout and failure show the message from the request layer and leave the
                    // screen open with its inputs, so the user can confirm again.
                    case AsynchronousPostState_Overtime:
                        ToastUtil.show(SpecialResultActivity.this, dataString);
                        break;
                    case AsynchronousPostState_Failure:
                        ToastUtil.show(SpecialResultActivity.this, dataString);
                        break;
                }
            }
        });
    }

    /**
     * Fetches the saved result and the option lists in one request. Only a successful response is
     * handled; timeout or failure leave the screen disabled with no message.
     */
    private void getNetData(String specialid, String basid) {
        Map<String, String> param = new HashMap<>();
        param.put("specialid", specialid);
        param.put("basid", basid);
        AsynchronizationPos.request(this, "巡查结果", "/findsup_special_back", param, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed:
                        try {
                            JSONObject object = new JSONObject(dataString);
                            // getJSONObject and getJSONArray throw when a key is missing. RESULT,
                            // SupSduis and cateName must all be present, even for the read-only
                            // view. Otherwise the catch drops the whole response and shows a parse
                            // error.
                            JSONObject result = object.getJSONObject("RESULT");
                            //检测类型
                            JSONArray supSduis = object.getJSONArray("SupSduis");
                            //巡查项目
                            JSONArray cateName = object.getJSONArray("cateName");
                            // The presence of an inspector decides the mode. optString gives ""
                            // for a missing key and the text "null" for a JSON null, so both count
                            // as not yet filled.
                            String person = result.optString("specialUid");
                            if (StringUtil.isEmpty(person) || person.equals("null")) {
                                setSpinnerEnable(true);
                                //设置品种
                                strTpye = new String[supSduis.length()];
                                // Each SupSduis entry contributes its breedName; an entry without
                                // one gives "".
                                for (int i = 0; i < supSduis.length(); i++) {
                                    JSONObject supSduisObj = supSduis.getJSONObject(i);
                                    String type = supSduisObj.optString("breedName");
                                    strTpye[i] = type;
                                }
                                spType.setAdapter(new ArrayAdapter(SpecialResultActivity.this, R.layout.view_spinner_item, strTpye));
                                //设置项目
                                strProject = new String[cateName.length()];
                                for (int i = 0; i < cateName.length(); i++) {
                                    JSONObject cateNameObj = cateName.getJSONObject(i);
                                    String project = cateNameObj.optString("cateName");
                                    strProject[i] = project;
                                }
                                spProject.setAdapter(new ArrayAdapter(SpecialResultActivity.this, R.layout.view_spinner_item, strProject));
                                // The row is made visible only here, so the confirm and cancel
                                // buttons appear only in editable mode.
                                submitContain.setVisibility(View.VISIBLE);
                            } else {
                                // INVISIBLE hides the buttons but keeps the row's space in the
                                // layout.
                                submitContain.setVisibility(View.INVISIBLE);
                                setSpinnerEnable(false);
                                String type = result.optString("specialType");
                                String[] types = {type};
                                spType.setAdapter(new ArrayAdapter(SpecialResultActivity.this, R.layout.view_spinner_item, types));
                                String project = result.optString("specialProj");
                                String[] projects = {project};
                                spProject.setAdapter(new ArrayAdapter(SpecialResultActivity.this, R.layout.view_spinner_item, projects));
                                // Maps the stored code back to a spinner index, e.g. specialMode 2
                                // gives methodPosition 1 and the label 提取送检. A code with no match
                                // leaves methodPosition at its current value, 0 on first load.
                                int method = result.optInt("specialMode");
                                for (int i = 0; i < intMethod.length; i++) {
                                    if (intMethod[i] == method) {
                                        methodPosition = i;
                                    }
                                }
                                spMethod.setAdapter(new ArrayAdapter(SpecialResultActivity.this, R.layout.view_spinner_item, strMethod));
                                // The selection is applied after the adapter, since installing a
                                // new adapter resets it.
                                spMethod.setSelection(methodPosition);
                                int status = result.optInt("specialStatus");
                                for (int i = 0; i < intStatus.length; i++) {
                                    if (intStatus[i] == status) {
                                        statusPosition = i;
                                    }
                                }
                                spStatus.setAdapter(new ArrayAdapter(SpecialResultActivity.this, R.layout.view_spinner_item, strStatus));
                                spStatus.setSelection(statusPosition);
                                etManage.setText(result.optString("specialHanexp"));
                                // person is the inspector value tested above, known here to be
                                // non-empty.
                                etPerson.setText(person);
                                etSituation.setText(result.optString("specialSitexp"));

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(SpecialResultActivity.this, "数据解析错误");
                        }
                        break;

                }
            }
        });
    }

    /**
     * Fetches the project list for one breed. The response body is a bare JSON array of objects
     * carrying cateName, unlike the object returned by /findsup_special_back.
     */
    private void getProjectData(String basid, String breedName) {
        Map<String, String> param = new HashMap<>();
        param.put("basid", basid);
        param.put("breedName", breedName);
        AsynchronizationPos.request(this, "获取检测项目", "/findcateNamelist", param, "获取分类中，请稍后...", new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed:
                        try {
                            JSONArray array = new JSONArray(dataString);
                            // The array and the adapter are replaced together, so the project
                            // spinner shows exactly the entries of strProject.
                            strProject = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String project = object.optString("cateName");
                                strProject[i] = project;

                            }
                            spProject.setAdapter(new ArrayAdapter(SpecialResultActivity.this, R.layout.view_spinner_item, strProject));
                        } catch (JSONException e) {
                            // The previous breed's projects are dropped, so none of them is sent
                            // with this breed.
                            e.printStackTrace();
                            strProject = new String[0];
                            spProject.setAdapter(new ArrayAdapter(SpecialResultActivity.this, R.layout.view_spinner_item, strProject));
                            ToastUtil.show(SpecialResultActivity.this, "数据解析错误");
                        }
                        break;

                }
            }
        });
    }

}
