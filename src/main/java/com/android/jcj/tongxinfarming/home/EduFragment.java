/*
 * Shows an application form built entirely from its arguments Bundle and posts it to the endpoint
 * named there. onCreateView inflates the layout and reads the ids, display text and theme list
 * from the arguments. It then shows either the submit panel or, when isSubmitHide is true, the
 * saved reason read-only. Confirm posts the form; on success the host activity finishes with
 * RESULT_OK, while cancel finishes it without setting a result.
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

/*
 *立案申请片段
 * */

public class EduFragment extends Fragment {

    private LinearLayout submitContain;
    private TextView tvConfirm;
    private TextView tvCancel;
    private TextView tvArea;
    private TextView tvTarget;
    private TextView tvTime;
    private Spinner spTheme;
    private EditText etReason;


    private String[] strTheme;
    /**
     * Text of the selected theme, sent as record_matters. It stays null until the spinner reports
     * a selection.
     */
    private String strMatters;
    private String area;
    private String dailyid;
    private String inspectid;
    private String specialid;
    private String dot_name;
    private String strTime;
    private String taskUids;
    private String taskType;
    private String missionID;
    private String url;
    private String taskNo;
    private String record_content;
    private String recordid;
    private String tenid;

    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.view_law_apply_fragment, null, false);
        tvArea = (TextView) mRootView.findViewById(R.id.tv_law_apply_addr);          // 生产地址
        tvTarget = (TextView) mRootView.findViewById(R.id.tv_law_apply_target);      // 检查对象
        tvTime = (TextView) mRootView.findViewById(R.id.tv_law_apply_time);          // 检查时间

        spTheme = (Spinner) mRootView.findViewById(R.id.sp_law_apply_theme);
        etReason = (EditText) mRootView.findViewById(R.id.et_law_apply_reason);

        submitContain = (LinearLayout) mRootView.findViewById(R.id.ll_submit_contain);
        tvConfirm = (TextView) mRootView.findViewById(R.id.tv_law_apply_confirm);
        tvCancel = (TextView) mRootView.findViewById(R.id.tv_law_apply_cancle);

        tvCancel.setOnClickListener(new MyClickListen());
        tvConfirm.setOnClickListener(new MyClickListen());

        /*
        * 获取前一界面数据
        * */

        area = getArguments().getString("area");
        dot_name = getArguments().getString("dot_name");
        strTime  = getArguments().getString("strTime");
        taskUids = getArguments().getString("taskUids");
        taskType = getArguments().getString("taskType");
        missionID = getArguments().getString("missionID");
        dailyid = getArguments().getString("dailyid");
        taskNo = getArguments().getString("taskNo");

        // url picks the endpoint the form posts to; inspectid, specialid, dailyid and tenid are
        // passed through unchanged as request fields.
        url = getArguments().getString("url");
        inspectid = getArguments().getString("inspectid");
        specialid = getArguments().getString("specialid");
        record_content = getArguments().getString("record_content");
        recordid = getArguments().getString("id");

        tenid = getArguments().getString("tenid");

        // May be absent, in which case the spinner gets no adapter and no theme is ever selected.
        strTheme = (String[]) getArguments().getSerializable("strTheme");

        if (strTheme != null) {
            ArrayAdapter themeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.view_spinner_item, strTheme);  // 检查事由
            spTheme.setAdapter(themeAdapter);
        }

        // The listener indexes strTheme with the reported position, so the spinner's items and
        // strTheme must be the same array.
        spTheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {   // 检查事由
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                strMatters = strTheme[i];
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                strMatters = strTheme[0];
            }
        });
        // getBoolean defaults to false, so without the flag the submit panel is shown. When the
        // flag is set, theme and reason are disabled, the reason shows record_content, and the
        // panel keeps the visibility set by the layout.
        boolean isSubmitHide = getArguments().getBoolean("isSubmitHide");
        if (!isSubmitHide) {
            submitContain.setVisibility(View.VISIBLE);
        }else{
            spTheme.setEnabled(false);
            etReason.setEnabled(false);
            etReason.setText(record_content);
        }
        tvTime.setText(strTime);
        tvArea.setText(area);
        tvTarget.setText(dot_name);
        return mRootView;
    }
    /*
     * 立案申请提交*/
    private void getNetData(String url,String inspectid,String specialid) {
        Map<String, String> param = new HashMap<String, String>();
        // recordid is sent as null, and dot_parent_id and dot_id carry the area and dot_name text
        // exactly as received.
        param.put("recordid", null);
        param.put("taskid", missionID);
        param.put("super_type", taskType);
        param.put("record_type", "1");
        param.put("dot_parent_id", area);
        param.put("dot_id", dot_name);
        param.put("record_uids", taskUids);
        param.put("ea_date", strTime);
        param.put("record_content", etReason.getText().toString());
        // These values are fixed for every submission: record_type "1", recordStatus "3" and
        // eaStatus "1".
        param.put("recordStatus", "3");
        param.put("eaStatus", "1");
        param.put("inspectid", inspectid);
        param.put("record_matters",strMatters);
        param.put("specialid", specialid);   // 专项id
        param.put("dailyid",dailyid);

        param.put("tenid", tenid);

        param.put("taskNo", taskNo);
        // the host, held for the reply: this fragment may be detached from it by then
        final Activity activity = getActivity();
        // On success it toasts, sets RESULT_OK on the host and finishes it. Failure and timeout
        // toast the reply text and leave the form open for another try.
        AsynchronizationPos.request(activity, "立案申请填写", url ,param, "请稍后...", new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String s) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Failure:
                        ToastUtil.show(activity,s);
                        break;

                    case AsynchronousPostState_Overtime:
                        ToastUtil.show(activity,s);
                        break;

                    case AsynchronousPostState_Succeed:
                        ToastUtil.show(activity,"提交成功");
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                        break;
                }
            }
        });

    }

    /**
     * Confirm posts using the url and ids read from the arguments; cancel closes the host activity
     * without setting a result.
     */
    private class MyClickListen implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_law_apply_confirm:
                    getNetData(url,inspectid,specialid);
                    break;

                case R.id.tv_law_apply_cancle:
                    getActivity().finish();
                    break;
            }
        }
    }
}
