/*
 * Filing-request form shown as the third tab of LawApplyActivity. onCreateView fills the labels
 * and the theme spinner from the arguments packed by LawApplyActivity.getFragment. When
 * isSubmitHide is false the submit row is made visible for a new request; otherwise the spinner
 * and reason box are locked and the saved reason is shown. Confirm posts the form to the url
 * argument, and a successful reply sets RESULT_OK on the host activity and finishes it; cancel
 * finishes the host without setting a result.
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

/* 立案申请-立案申请
 *
 * */
public class LawFragment extends Fragment {
    private View mRootView;
    private TextView tvArea;//区域
    private TextView tvTarget;//检查目标
    private TextView tvTime;//日期
    private Spinner spTheme;//检查主体
    private EditText etReason;//填写原因
    private LinearLayout submitContain;
    private TextView tvConfirm;//同意
    private TextView tvCancel;//不同意
    private String area;
    private String dot_name;
    private String strTime;
    private String taskUids;
    private String taskType;
    private String missionID;
    private String[] strTheme;
    /**
     * Chosen theme, set only by the spinner callbacks; stays null when strTheme was null and no
     * adapter was set.
     */
    private String strMatters;
    private String url;
    private String inspectid;
    private String specialid;
    private String record_content;
    private String dailyid;
    private String tenid;
    private String taskNo;
    private String recordid;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.view_law_apply_fragment,null,false);

        tvArea = (TextView) mRootView.findViewById(R.id.tv_law_apply_addr);
        tvTarget = (TextView) mRootView.findViewById(R.id.tv_law_apply_target);
        tvTime = (TextView) mRootView.findViewById(R.id.tv_law_apply_time);
        spTheme = (Spinner) mRootView.findViewById(R.id.sp_law_apply_theme);
        etReason = (EditText) mRootView.findViewById(R.id.et_law_apply_reason);
        submitContain = (LinearLayout) mRootView.findViewById(R.id.ll_submit_contain);
        tvConfirm = (TextView) mRootView.findViewById(R.id.tv_law_apply_confirm);
        tvCancel = (TextView) mRootView.findViewById(R.id.tv_law_apply_cancle);


        // Both buttons get a listener of the same class, which branches on the view id.
        tvCancel.setOnClickListener(new MyClickListen());
        tvConfirm.setOnClickListener(new MyClickListen());

        // 参数列表
        area = getArguments().getString("area");
        dot_name = getArguments().getString("dot_name");
        strTime = getArguments().getString("strTime");
        taskUids = getArguments().getString("taskUids");
        taskType = getArguments().getString("taskType");
        missionID = getArguments().getString("missionID");
        boolean isSubmitHide = getArguments().getBoolean("isSubmitHide");
        url = getArguments().getString("url");
        inspectid = getArguments().getString("inspectid");
        specialid = getArguments().getString("specialid");
        dailyid = getArguments().getString("dailyid");
        record_content = getArguments().getString("record_content");
        recordid = getArguments().getString("id");
        tenid = getArguments().getString("tenid");
        taskNo = getArguments().getString("taskNo");
        // Serialized String[] from the host; null when the reply had no theme list, and then the
        // spinner gets no adapter.
        strTheme = (String[]) getArguments().getSerializable("strTheme");
        if(strTheme != null){
            ArrayAdapter<String> themeAdapter = new ArrayAdapter<String>(getActivity(),R.layout.view_spinner_item,strTheme);
            spTheme.setAdapter(themeAdapter);
        }
        spTheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is backed by strTheme itself, so the spinner position indexes it
                // directly.
                strMatters = strTheme[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                strMatters = strTheme[0];
            }
        });
        // Only this branch makes the submit row visible; in the other branch the row keeps the
        // visibility the layout gives it.
        if (!isSubmitHide){
            submitContain.setVisibility(View.VISIBLE);
        }else {
            spTheme.setEnabled(false);
            etReason.setText(record_content);
            etReason.setEnabled(false);
        }
        // 赋值
        tvTime.setText(strTime);
        tvArea.setText(area);
        tvTarget.setText(dot_name);

        return mRootView;
    }

    private class MyClickListen implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_law_apply_confirm:
                    // Sends the values captured in onCreateView plus whatever the reason box and
                    // spinner hold at the moment of the click.
                    getNetData(url,inspectid,specialid);
                    break;
                case R.id.tv_law_apply_cancle:
                    getActivity().finish();
                    break;

            }
        }
    }

    private void getNetData(String url,String inspectid,String specialid){

        Map<String, String> param = new HashMap<>();
        // record_type and recordStatus are fixed to 3 and eaStatus to 1 for every submission from
        // this form; recordType 3 is also the value LawApplyActivity maps to this tab.
        param.put("recordid", null);
        param.put("taskid", missionID);
        param.put("super_type", taskType);
        param.put("record_type", "3");
        // The area and target names are sent as dot_parent_id and dot_id.
        param.put("dot_parent_id", area);
        param.put("dot_id", dot_name);
        param.put("record_uids", taskUids);
        param.put("ea_date", strTime);
        param.put("record_content", etReason.getText().toString());
        param.put("recordStatus", "3");
        param.put("eaStatus", "1");
        param.put("inspectid", inspectid);
        param.put("record_matters", strMatters);
        param.put("specialid", specialid);
        param.put("dailyid", dailyid);
        param.put("tenid", tenid);
        param.put("taskNo", taskNo);
        // the host, held for the reply: this fragment may be detached from it by then
        final Activity activity = getActivity();
        AsynchronizationPos.request(activity, "立案申请填写", url, param,"请稍后...", new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Failure:
                    case AsynchronousPostState_Overtime: {
                        ToastUtil.show(activity,dataString);
                    }
                    break;
                    case AsynchronousPostState_Succeed: {
                        ToastUtil.show(activity,"提交成功");
                        // RESULT_OK goes to whichever screen started the host activity for a
                        // result; finish closes the whole filing screen, not just this tab.
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                    break;
                }
            }
        });
    }
}
