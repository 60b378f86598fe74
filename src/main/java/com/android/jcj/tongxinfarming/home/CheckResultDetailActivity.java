/*
 * Shows one inspection-submission record and lets the user either cancel its filing or go on to
 * file a case for it. onCreate reads the record id and the filing code from the Intent, shows the
 * bottom bar or a status tip from that code, and requests the record details with tenid. The
 * response handler fills the text views and keeps area, shop, ids and task type in fields. The
 * confirm button later copies these into the LawApplyActivity Intent, and the cancel button sends
 * some of them to /noRecoidTen. A successful cancel closes this screen, as does a RESULT_OK from
 * LawApplyActivity under request code 1001.
 */
package com.android.jcj.tongxinfarming.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.beans.UserInfo;
import com.android.jcj.tongxinfarming.utils.ToastUtil;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.LMTitleView.LMTitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送检结果
 */
public class CheckResultDetailActivity extends BaseActivity {

    /**
     * Record id from the launching Intent. It is sent with the detail request and the cancel
     * request, and passed on in the filing Intent.
     */
    private String tenid;
    private LMTitleView titleLayout;
    private TextView tvNumber;        //编号
    private TextView tvMissoionType;       //任务类型
    private TextView tvArea;         //地块
    private TextView tvShop;           //网点
    private TextView tvCheckType;    //检查类型
    private TextView tvProject;       //检查项目
    private TextView tvPerson;   //检查人
    private TextView tvStatus;           //状态
    private TextView tvTime;       //检查时间
    private TextView tvSituation;  //检查情况
    private TextView tvResult;  //检查结果
    private TextView tvMissionNumber;  //任务编号
    private LinearLayout submitContain; //立案与取消底部
    private LinearLayout checkPersonContain; //检测人行；
    private TextView tvTipsStatus;//状态提示
    /**
     * Filing code held as text: the int extra plus "". A missing extra gives "-1", which matches
     * none of the branches in onCreate.
     */
    private String tensingIscase;
    private TextView tvCancel;
    private TextView tvConfirm;
    /**
     * This field and the strings below it stay null until the detail response is parsed; the
     * buttons read them at click time.
     */
    private String area;
    private String dot_name;
    private String taskUids; //上传任务的人
    private String cooid;
    /**
     * Task type kept as the raw response string for request params and Intent extras, where "2"
     * and "3" choose the filing endpoints.
     */
    private String superType;
    private String taskNo;
    private TextView tvCheckPerson;
    private String basid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_result_detail);

        Intent intent = getIntent();
        tenid = intent.getStringExtra("tenid");
        tensingIscase = intent.getIntExtra("tensingIscase",-1)+"";
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getNetData();

        checkPersonContain = (LinearLayout) findViewById(R.id.ll_check_person_contain);
        tvMissionNumber = (TextView) findViewById(R.id.tv_mission_number);
        tvCheckPerson = (TextView) findViewById(R.id.tv_check_person);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvMissoionType = (TextView) findViewById(R.id.tv_missoion_type);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvShop = (TextView) findViewById(R.id.tv_shop);
        tvCheckType = (TextView) findViewById(R.id.tv_check_type);
        tvProject = (TextView) findViewById(R.id.tv_project);
        tvPerson = (TextView) findViewById(R.id.tv_perosn);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvSituation = (TextView) findViewById(R.id.tv_situation);
        tvResult = (TextView) findViewById(R.id.tv_result);
        submitContain = (LinearLayout) findViewById(R.id.ll_submit_contain);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvTipsStatus = (TextView) findViewById(R.id.tv_tips_status);
        // Each button gets its own OnClickListen instance, and the listener tells the two apart by
        // view id.
        tvConfirm.setOnClickListener(new OnClickListen());
        tvCancel.setOnClickListener(new OnClickListen());

        // Code 1 shows the cancel/confirm bar, while 2 and 3 show a read-only tip instead. Any
        // other value leaves both with their layout visibility.
        if(tensingIscase.equals("1")){
            submitContain.setVisibility(View.VISIBLE);
        }else if(tensingIscase.equals("2")){
            tvTipsStatus.setVisibility(View.VISIBLE);
            tvTipsStatus.setText("已立案");
        }else if(tensingIscase.equals("3")){
            tvTipsStatus.setVisibility(View.VISIBLE);
            tvTipsStatus.setText("已取消立案");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // 1001 is the request code used when starting LawApplyActivity. A RESULT_OK from it
            // also closes this screen, so the user lands on the screen before this one.
            case 1001:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    private void getNetData() {
        Map<String, String> request_params = new HashMap<>();
        request_params.put("tenid", tenid);

        // Only the success state is handled; on failure or overtime the views keep their layout
        // text.
        AsynchronizationPos.request(this, "送检详情", "/sup_tensing_list", request_params, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String result) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed:

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // cooid, superType, userid, dot.id and taskNo are kept in fields for
                            // the buttons; the other values go straight to views.
                            cooid = jsonObject.optString("cooid");
                            superType = jsonObject.optString("superType");
                            // The same key is read a second time as an int for the type label
                            // switch; a missing key gives "" above and 0 here.
                            int type = jsonObject.optInt("superType");
                            int status = jsonObject.optInt("tensingStatus");
                            taskUids = jsonObject.optString("userid");
                            String numner = jsonObject.optString("tensingNo");
                            // If area or dot is absent or not an object, getJSONObject throws. The
                            // catch then skips every later line, leaving dot_name, basid and
                            // taskNo unset.
                            JSONObject object=jsonObject.getJSONObject("area");
                            area= object.optString("name");
                            JSONObject object1=jsonObject.getJSONObject("dot");
                            dot_name = object1.optString("dotName");
                            basid=object1.optString("id");
                            String checkType = jsonObject.optString("tensingSorts");
                            String project = jsonObject.optString("tensingProj");
                            String person = jsonObject.optString("tensingUid");
                            String situation = jsonObject.optString("tensingSitexp");
                            taskNo = jsonObject.optString("taskNo");
                            // isNull is true both for a missing key and for JSON null. In either
                            // case the result, end time and checker row keep their layout state,
                            // and the checker row becomes visible only when a value is present.
                            if (!jsonObject.isNull("tensingResult")) {
                                String tensingResult = jsonObject.optString("tensingResult");
                                tvResult.setText(tensingResult);
                            }
                            if (!jsonObject.isNull("tensingEtime")) {
                                String time = jsonObject.optString("tensingEtime");
                                tvTime.setText(time);
                            }
                            if(!jsonObject.isNull("tensingPersonnel")){

                                String checkPerson = jsonObject.optString("tensingPersonnel");
                                checkPersonContain.setVisibility(View.VISIBLE);
                                tvCheckPerson.setText(checkPerson);
                            }

                            tvNumber.setText(numner);
                            tvArea.setText(area);
                            tvShop.setText(dot_name);
                            tvCheckType.setText(checkType);
                            tvProject.setText(project);
                            tvPerson.setText(person);
                            tvSituation.setText(situation);
                            tvMissionNumber.setText(taskNo);

                            // Codes outside 1..3 leave the type label unchanged.
                            switch (type) {
                                case 1:
                                    tvMissoionType.setText("日常巡查");
                                    break;
                                case 2:
                                    tvMissoionType.setText("质量检测");
                                    break;
                                case 3:
                                    tvMissoionType.setText("专项检查");
                                    break;
                            }

                            // Status 1 means testing is still under way. The cancel/confirm bar
                            // that onCreate showed for filing code 1 is hidden again and a tip
                            // takes its place, so neither button is reachable for such a record.
                            switch (status) {
                                case 1:
                                    tvStatus.setText("未处理");
                                    submitContain.setVisibility(View.GONE);
                                    tvTipsStatus.setVisibility(View.VISIBLE);
                                    tvTipsStatus.setText("检测中");
                                    break;
                                case 2:
                                    tvStatus.setText("合格");
                                    break;
                                case 3:
                                    tvStatus.setText("不合格");
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        });


    }

    /**
     * Handles both bottom buttons: cancel posts the no-filing request, and confirm opens
     * LawApplyActivity for a result.
     */
    private class OnClickListen implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    // Passes the values kept from the detail response; before that response
                    // arrives they are null.
                    noRecord(cooid,superType);
                    break;
                case R.id.tv_confirm:
                    // The common extras carry the record's area, shop, uploader, ids and task
                    // number. cooid goes out as dailyid for every task type.
                    Intent intent = new Intent(CheckResultDetailActivity.this, LawApplyActivity.class);
                    intent.putExtra("taskType", superType);
                    intent.putExtra("area", area);
                    intent.putExtra("dot_name", dot_name);
                    intent.putExtra("taskUids", taskUids);
                    intent.putExtra("basid",basid);
                    intent.putExtra("dailyid",cooid);
                    intent.putExtra("tenid",tenid);
                    intent.putExtra("taskNo",taskNo);

                    //质量检测
                    if ("2".equals(superType)) {
                        intent.putExtra("inspectid",cooid);
                        intent.putExtra("flag",false);
                        intent.putExtra("check_url","/findSuper_record_zl");
                        intent.putExtra("sub_url","/addSuper_record_zl");
                        intent.putExtra("request_id","inspectid");
                    } else if ("3".equals(superType)) { //专项检查
                        intent.putExtra("specialid",cooid);
                        intent.putExtra("flag",true);
                        intent.putExtra("check_url","/findSuper_record_zx");
                        intent.putExtra("sub_url","/addSuper_record_zx");
                        intent.putExtra("request_id","specialid");
                    }

                    // Started for a result with 1001, which onActivityResult matches.
                    startActivityForResult(intent, 1001);
                    break;
            }
        }
    }

    /**
     * Posts tenid, cooid, superType and the current user id to /noRecoidTen. On success it shows a
     * toast and closes the screen; on failure or overtime it shows the returned text in a toast.
     */
    private void noRecord(String cooid, String superType) {

        Map<String, String> request_params = new HashMap<>();
        request_params.put("tenid",tenid);
        request_params.put("cooid", cooid);
        request_params.put("superType", superType);
        request_params.put("uid", UserInfo.getInstance().getId());

        AsynchronizationPos.request(this, "送检详情取消立案", "/noRecoidTen", request_params, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String failure) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed:
                        ToastUtil.show(CheckResultDetailActivity.this, "提交成功");
                        finish();
                        break;

                    // Failure falls through to Overtime, and the callback's string becomes the
                    // toast message.
                    case AsynchronousPostState_Failure:

                    case AsynchronousPostState_Overtime:
                        ToastUtil.show(CheckResultDetailActivity.this, failure);
                        break;
                }

            }
        });

    }


}
