/*
 * Form fragment for filing an application. All of its context comes from the fragment arguments:
 * display texts, ids, spinner entries and the submit url. In editable mode it shows the submit
 * bar. With isSubmitHide set it instead disables the spinner and reason field and shows the saved
 * record_content. Confirm posts the form with fixed record_type, recordStatus and eaStatus values;
 * success sets RESULT_OK on the host activity and finishes it, and failure or timeout shows the
 * returned text. Cancel finishes the host without setting a result.
 */
package com.android.jcj.tongxinfarming.home;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.utils.ToastUtil;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;

import java.util.HashMap;
import java.util.Map;

public class AdminFragment extends Fragment{

    private View mRootView;
    private TextView tvArea;
    private TextView tvTarget;
    private TextView tvTime;
    private Spinner spTheme;
    private EditText etReason;
    private LinearLayout submitContain;
    private TextView tvConfirm;//提交
    private TextView tvCancel;
    /**
     * These are filled from the arguments in onCreateView, and most are sent back as request
     * parameters by getNetData.
     */
    private String strTime;
    /**
     * Last spinner choice. It stays null until the spinner reports a selection.
     */
    private String strMatters;
    private String dot_name;
    /**
     * Spinner entries. Spinner positions index straight into this array, because the adapter is
     * built from it.
     */
    private String[] strTheme;
    private String missionID;
    private String taskType;
    private String area;
    private String taskUids;
    private String url;
    private String inspectid;//id
    private String specialid;
    private String dailyid;
    private String taskNo;
    private String tenid;
    private String record_content;//再次进入显示数据
    private String recordid;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent; the fragment returns this view itself.
        mRootView = inflater.inflate(R.layout.view_law_apply_fragment, null, false);
        tvArea = (TextView) mRootView.findViewById(R.id.tv_law_apply_addr);
        tvTarget = (TextView) mRootView.findViewById(R.id.tv_law_apply_target);
        tvTime = (TextView) mRootView.findViewById(R.id.tv_law_apply_time);
        spTheme = (Spinner) mRootView.findViewById(R.id.sp_law_apply_theme);
        etReason = (EditText) mRootView.findViewById(R.id.et_law_apply_reason);
        submitContain = (LinearLayout) mRootView.findViewById(R.id.ll_submit_contain);
        tvConfirm = (TextView) mRootView.findViewById(R.id.tv_law_apply_confirm);
        tvCancel = (TextView) mRootView.findViewById(R.id.tv_law_apply_cancle);
        tvCancel.setOnClickListener(new MyClickListen());
        tvConfirm.setOnClickListener(new MyClickListen());

        // The fragment must be created with an arguments Bundle, since every read here
        // dereferences it. A missing key gives a null string.
        area = getArguments().getString("area");
        dot_name = getArguments().getString("dot_name");
        strTime = getArguments().getString("strTime");
        taskUids = getArguments().getString("taskUids");
        taskType = getArguments().getString("taskType");
        missionID = getArguments().getString("missionID");
        url = getArguments().getString("url");
        inspectid = getArguments().getString("inspectid");
        specialid = getArguments().getString("specialid");

        record_content = getArguments().getString("record_content");
        recordid = getArguments().getString("id");
        dailyid = getArguments().getString("dailyid");
        taskNo = getArguments().getString("taskNo");
        tenid = getArguments().getString("tenid");

        // With no strTheme argument the spinner gets no adapter.
        strTheme = (String[]) getArguments().getSerializable("strTheme");
        if (strTheme != null) {
            ArrayAdapter<String> themeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.view_spinner_item, strTheme);//数据增加适配器
            spTheme.setAdapter(themeAdapter);
        }
        spTheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 2 picks strTheme[2], the same entry the adapter shows.
                strMatters = strTheme[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                strMatters = strTheme[0];
            }
        });
        // getBoolean returns false for a missing key, so a fragment without this argument shows
        // the submit bar.
        boolean isSubmitHide = getArguments().getBoolean("isSubmitHide");
        if (!isSubmitHide) {//如果为false,显示提交
            // The submit bar is only made visible here; read-only mode leaves it as the layout
            // sets it.
            submitContain.setVisibility(View.VISIBLE);
        } else {//如果为true
            // Read-only mode shows the stored reason and blocks edits to both inputs.
            spTheme.setEnabled(false);
            etReason.setEnabled(false);
            etReason.setText(record_content);
        }

        tvTime.setText(strTime);
        tvArea.setText(area);
        tvTarget.setText(dot_name);
        return mRootView;
    }
    /**
     * The inspectid and specialid parameters shadow the fields of the same names; the confirm
     * handler passes those fields.
     */
    private void getNetData(String url, String inspectid, String specialid) {
        Map<String, String> param = new HashMap<>();
        param.put("recordid", null);
        param.put("taskid", missionID);
        param.put("super_type", taskType);
        param.put("record_type", "2");
        // The same strings shown in tvArea and tvTarget are sent as dot_parent_id and dot_id.
        param.put("dot_parent_id", area);
        param.put("dot_id", dot_name);
        param.put("record_uids", taskUids);
        param.put("ea_date", strTime);
        // The reason is read at submit time, so the latest edit is sent.
        param.put("record_content", etReason.getText().toString());
        param.put("recordStatus", "3");
        param.put("eaStatus", "1");
        param.put("inspectid", inspectid);
        // Sends the last spinner selection.
        param.put("record_matters", strMatters);
        param.put("specialid", specialid);
        param.put("dailyid", dailyid);
        param.put("tenid", tenid);
        param.put("taskNo", taskNo);
        // the host, held for the reply: this fragment may be detached from it by then
        final Activity activity = getActivity();
        AsynchronizationPos.request(activity, "立案申请填写", url, param, "请稍后...", new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed:
                        ToastUtil.show(activity, "提交成功");
                        // RESULT_OK tells the activity that started the host that the submit
                        // succeeded.
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                        break;
                    case AsynchronousPostState_Failure:
                    case AsynchronousPostState_Overtime:
                        // The returned text is shown directly as the message.
                        ToastUtil.show(activity, dataString);
                        break;
                }
            }
        });
    }
    private class MyClickListen implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_law_apply_confirm:
                    getNetData(url, inspectid, specialid);
                    break;
                case R.id.tv_law_apply_cancle:
                    // Cancel finishes the host without setting a result.
                    getActivity().finish();
                    break;
            }
        }
    }

}
