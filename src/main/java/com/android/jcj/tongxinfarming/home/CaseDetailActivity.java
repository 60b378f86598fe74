/*
 * Shows one case record fetched by its recid and, when the record's status allows, lets the user
 * fill in follow-up results and post them back. onCreate reads recid, superType and taskId from
 * the intent, starts the fetch, binds the views and locks the inputs. The fetch callback fills the
 * texts and, for status 2 or 3, unlocks the five input fields and shows the submit row. Confirm
 * gathers those fields and posts them with the intent values and the current user's id; a
 * successful reply is shown as a toast and closes the screen.
 */
package com.android.jcj.tongxinfarming.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class CaseDetailActivity extends BaseActivity {
    /**
     * Hold the decoded values of the most recently fetched record.
     */
    private String  number, area, dotId, taskNo, strTypes, person, remark, strAdvice, recid;
    private TextView tvNumber, tvAddr, tvTarget, tvType, tvTime, tvReason, tvPerson, tvRemark, tvAdvice, tvMissionNumber;
    private EditText etMoney, etPerson, etJudgeCounts, etWoDian, etExplain;
    private LMTitleView titleLayout;
    private TextView tvConfirm,tvCancel;
    private LinearLayout submitContain;
    /**
     * Taken from the intent and passed unchanged into the update request as "taskid" and
     * "super_type".
     */
    private String taskId, superType ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_detail);
        Intent intent = getIntent();
        // recid keys both the detail fetch and the later update.
        recid = intent.getStringExtra("recid");
        superType = intent.getStringExtra("superType");
        taskId = intent.getStringExtra("taskId");
        getNetData();
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvMissionNumber = (TextView) findViewById(R.id.tv_case_detail_mission_num);
        tvNumber = (TextView) findViewById(R.id.tv_case_detail_num);
        tvAddr = (TextView) findViewById(R.id.tv_case_detail_addr);
        tvTarget = (TextView) findViewById(R.id.tv_case_detail_target);
        tvType = (TextView) findViewById(R.id.tv_case_detail_type);
        tvTime = (TextView) findViewById(R.id.tv_case_detail_time);
        tvReason = (TextView) findViewById(R.id.tv_case_detail_reason);
        tvPerson = (TextView) findViewById(R.id.tv_case_detail_person);
        tvAdvice = (TextView) findViewById(R.id.tv_case_detail_advice);
        tvRemark = (TextView) findViewById(R.id.tv_case_detail_remark);

        etMoney = (EditText) findViewById(R.id.et_case_detail_money);
        etPerson = (EditText) findViewById(R.id.et_case_detail_persons);
        etJudgeCounts = (EditText) findViewById(R.id.et_case_detail_judge_counts);
        etWoDian = (EditText) findViewById(R.id.et_case_detail_wodian);
        etExplain = (EditText) findViewById(R.id.et_case_detail_remark_explain);

        tvConfirm = (TextView) findViewById(R.id.tv_case_detail_confirm);
        tvCancel = (TextView) findViewById(R.id.tv_case_detail_cancle);
        submitContain = (LinearLayout) findViewById(R.id.ll_submit_contain);
        tvConfirm.setOnClickListener(new MyClickListen());
        tvCancel.setOnClickListener(new MyClickListen());
        // The screen starts read-only; only a fetched status of 2 or 3 unlocks it.
        setEnabled(false);
    }

    private void getNetData() {
        Map<String , String> map = new HashMap<>();
        map.put("recid", recid);
        // Only the success state is handled, so on failure or timeout nothing is filled in and the
        // inputs stay locked.
        AsynchronizationPos.request(this, "案件详情", "/find_sup_record", map, "请稍后...", new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String str) {
                switch (asynchronousPostState){
                    case AsynchronousPostState_Succeed:
                        try {
                            JSONObject object = new JSONObject(str);
                            number = object.optString("recordNo");
                            area = object.optString("dotParentId");
                            dotId = object.optString("dotId");
                            taskNo = object.optString("taskNo");
                            String record_type = object.optString("recordType");
                            strTypes = "";
                            // Same mapping as the list rows: only "1" and "2" have their own
                            // labels, and any other value, missing included, shows the third
                            // label.
                            if(record_type.equals("1")){
                                strTypes = "批评教育";
                            }else if(record_type.equals("2")){
                                strTypes = "行政处罚";
                            }else{
                                strTypes = "刑事处罚";
                            }
                            String recordContent = object.optString("recordContent"); //违法事实
                            int status = object.optInt("recordStatus");
                            // Status 1, 4 or 5 locks the form and 2 or 3 unlocks it; any other
                            // value, such as 0 when the key is missing, leaves the lock state as
                            // it already was.
                            if (status == 4 || status == 5 || status == 1) {
                                setEnabled(false);
                            } else if(status == 2 || status == 3){
                                setEnabled(true);
                            }
                            person = object.optString("eaUid");
                            remark = object.optString("eaDesc");
                            String advice = object.optString("eaStatus");
                            strAdvice = "";
                            // "1" means not yet approved and "2" means approved; every other
                            // value, including an empty one, is shown as approved but rejected.
                            if(advice.equals("1")){
                                strAdvice = "未审批";
                            }else if(advice.equals("2")){
                                strAdvice = "已审批通过";
                            }else{
                                strAdvice = "已审批未通过";
                            }

                            String time = object.optString("eaDate");
                            String recordLevied = object.optString("recordLevied"); //立案罚款金额
                            String recordDetention = object.optString("recordDetention"); //行政拘留人数
                            String recordSentence = object.optString("recordSentence"); //立案审理判罚刑期
                            String recordBusted = object.optString("recordBusted"); //沃点工单
                            String remarks = object.optString("remarks");

                            // Each of the five follow-up fields that is a JSON null ("null") or
                            // "无" is cleared.
                            recordLevied = replaceNull(recordLevied);
                            recordDetention = replaceNull(recordDetention);
                            recordSentence = replaceNull(recordSentence);
                            recordBusted = replaceNull(recordBusted);
                            remarks = replaceNull(remarks);
                            tvMissionNumber.setText(taskNo);
                            tvNumber.setText(number);
                            tvAddr.setText(area);
                            tvTarget.setText(dotId);
                            tvType.setText(strTypes);
                            tvReason.setText(recordContent);
                            tvPerson.setText(person);
                            tvRemark.setText(remark);
                            tvAdvice.setText(strAdvice);
                            tvTime.setText(time);
                            etMoney.setText(recordLevied);
                            etPerson.setText(recordDetention);
                            etJudgeCounts.setText(recordSentence);
                            etWoDian.setText(recordBusted);
                            etExplain.setText(remarks);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Only exact matches are cleared, so "null" becomes "" while a value such as "无效" is returned
     * unchanged. The argument must not be null, which holds here because optString returns a
     * string even for a missing key.
     */
    private String replaceNull(String s) {
        if (s.equals("null")) {
            return s.replace("null", "");
        } else if (s.equals("无")) {
            return s.replace("无", "");
        }
        return s;
    }

    private class MyClickListen implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // One listener class serves both buttons and branches on the clicked view's id.
            switch (view.getId()){
                case R.id.tv_case_detail_confirm:
                    String meney = etMoney.getText().toString();
                    String person = etPerson.getText().toString();
                    String judgeCounts = etJudgeCounts.getText().toString();
                    String wodian = etWoDian.getText().toString();
                    String explain = etExplain.getText().toString();
                    // The texts are sent exactly as typed, empty strings included, along with the
                    // values the intent supplied.
                    sendData(meney, person, judgeCounts, wodian, explain, taskId, superType);
                    break;
                case R.id.tv_case_detail_cancle:
                    finish();
                    break;
            }
        }
    }

    private void sendData(String meney,String person,String judgeCounts,String wodian,String explain,String taskId,String superType){
        Map<String ,String> map = new HashMap<>();
        map.put("recid",recid);
        map.put("recordLevied",meney); //立案罚款金额
        map.put("recordDetention",person); //行政拘留人数
        map.put("recordSentence",judgeCounts); //立案审理判罚刑期
        map.put("recordBusted",wodian); //沃点工单编号
        map.put("remarks",explain); //问题整改说明
        map.put("taskid",taskId);
        map.put("super_type",superType);
        // The user id is read from the UserInfo singleton when the request is built.
        map.put("uid", UserInfo.getInstance().getId());

        AsynchronizationPos.request(this, "案件详情填写", "/updateReco", map, "请稍后...", new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String str) {
                // On success the server's reply is shown and the screen closes. On failure or
                // timeout the reply is shown but the screen stays open with the typed values, so
                // the user can press confirm again.
                switch (asynchronousPostState){
                    case AsynchronousPostState_Succeed:
                        ToastUtil.show(CaseDetailActivity.this, str);
                        finish();
                        break;
                    case AsynchronousPostState_Overtime:
                    case AsynchronousPostState_Failure:
                        ToastUtil.show(CaseDetailActivity.this, str);
                        break;
                }
            }
        });
    }

    /**
     * Locks or unlocks all five input fields together and shows or hides the submit row to match.
     * INVISIBLE keeps the row's space in the layout, so the page does not shift when the row
     * appears.
     */
    private void setEnabled(boolean flag){
        etMoney.setEnabled(flag);
        etWoDian.setEnabled(flag);
        etExplain.setEnabled(flag);
        etJudgeCounts.setEnabled(flag);
        etPerson.setEnabled(flag);
        if(flag){
            submitContain.setVisibility(View.VISIBLE);
        }else{
            submitContain.setVisibility(View.INVISIBLE);
        }

    }
}
