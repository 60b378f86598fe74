/*
 * Shows the task text and the saved inspection result for one inspectid, and opens the result form
 * or the law-application form. getNetData stores dailyStatus in backiscase. When it is "1", the
 * result block is hidden and the apply button refuses to continue; any other value shows type,
 * project, method, status and person. Returning from the result form with RESULT_OK sets
 * backiscase to "2" and reloads, which unblocks apply.
 */
package com.android.jcj.tongxinfarming.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.utils.ToastUtil;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.LMTitleView.LMTitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *巡查结果
 */

public class QualityShopActivity extends BaseActivity {
    private String inspectid;
    private LMTitleView titleLayout;
    private TextView tvType;
    private TextView tvProject;
    private TextView tvMethod;
    private TextView tvStatus;
    private TextView tvPerson;
    private LinearLayout llPersonContain;
    private String[] strMethod = {"快速检测","提取送检"};
    private int[]intMethod = {1,2};
    private String[] strStatus = {"已送检，未报结果","已送检，已出结果"};
    private int[]intStatus = {1,2};
    private int methodPosition;
    private int statusPosition;
    /**
     * Static, so the last value set is shared by every instance. It only chooses the label of the
     * result button.
     */
    private static boolean isProject;
    private TextView tvResult;
    private String content;
    private TextView tvMisson;
    private String basid;
    private TextView tvApply;
    private String dailyid;
    private String area;
    private String dot_name;
    private String taskUids;
    private String taskType;
    private String missionID;
    private LinearLayout resultRoot;
    /**
     * Null until the first response arrives or until the result form returns successfully.
     */
    private String backiscase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_shop);
        Intent intent = getIntent();
        isProject = intent.getBooleanExtra("isProject",false);
        inspectid = intent.getStringExtra("inspectid");
        content = intent.getStringExtra("content");
        basid = intent.getStringExtra("basid");
        dailyid = intent.getStringExtra("dailyid");
        area = intent.getStringExtra("area");
        dot_name = intent.getStringExtra("dot_name");
        taskUids = intent.getStringExtra("taskUids");
        taskType = intent.getStringExtra("taskType");
        missionID = intent.getStringExtra("missionID");
        // The callback of this request uses the views found below, so they must be assigned before
        // it runs.
        getNetData(inspectid);

        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        tvMisson = (TextView) findViewById(R.id.tv_misson_content);
        resultRoot = (LinearLayout) findViewById(R.id.ll_root);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        tvResult = (TextView) findViewById(R.id.tv_quality_result);
        tvApply = (TextView) findViewById(R.id.tv_quality_apply);
        tvType = (TextView) findViewById(R.id.tv_quality_shop_type);
        tvProject = (TextView) findViewById(R.id.tv_quality_shop_project);
        tvMethod = (TextView) findViewById(R.id.tv_quality_shop_method);
        tvStatus = (TextView) findViewById(R.id.tv_quality_shop_status);
        llPersonContain = (LinearLayout) findViewById(R.id.ll_shop_person_contain);
        tvPerson = (TextView) llPersonContain.findViewById(R.id.tv_person);
        tvMisson.setText("任务信息:" + content);
        // The same button opens the same form, and only its text depends on isProject.
        if (isProject){
            tvResult.setText("送检结果填写");
        }else {
            tvResult.setText("巡查结果填写");
        }
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QualityShopActivity.this, QualityResultActivity.class);
                intent.putExtra("basid",basid);
                intent.putExtra("inspectid",inspectid);
                intent.putExtra("missionID",missionID);
                // The request code 10001 is matched in onActivityResult to tell a finished result
                // form from other returns.
                startActivityForResult(intent,10001);
            }
        });
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // backiscase comes from dailyStatus. "1" means no result has been filled in yet,
                // so applying is blocked; so is it while the status is unknown (not loaded).
                if (backiscase == null || backiscase.equals("1")){
                    ToastUtil.show(QualityShopActivity.this,"请先填写巡查结果");
                }else {
                    Intent intent = new Intent(QualityShopActivity.this, LawApplyActivity.class);
                    intent.putExtra("area",area);
                    intent.putExtra("dailyid",inspectid);
                    intent.putExtra("dot_name",dot_name);
                    intent.putExtra("taskUids",taskUids);
                    intent.putExtra("taskType",taskType);
                    intent.putExtra("missionID",missionID);
                    intent.putExtra("basid",basid);
                    intent.putExtra("flag",true);
                    intent.putExtra("inspectid",inspectid);
                    intent.putExtra("check_url","/findSuper_record_zl");
                    intent.putExtra("sub_url","/addSuper_record_zl");
                    intent.putExtra("request_id","inspectid");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the result form reported a successful submit; cancel or back leaves
        // the screen as it was.
        if (requestCode == 10001 && resultCode == RESULT_OK){
            // Setting this before the reload lets apply proceed even if the reload response is
            // slow or fails.
            backiscase = "2";
            getNetData(inspectid);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getNetData(String inspectid) {
        String url = "/findsuper_inspect_back";
        Map<String,String>param = new HashMap<>();
        param.put("inspectid", inspectid);
        AsynchronizationPos.request(this, "店铺信息", url, param, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                switch (asynchronousPostState){
                    case AsynchronousPostState_Succeed:
                        try {
                            // The result fields are read from the top-level object of the
                            // response.
                            JSONObject object = new JSONObject(dataString);
                            String type = object.optString("inspectType"); //类型
                            String project = object.optString("inspectProj"); //项目
                            int method = object.optInt("inspectMode"); //方法
                            int status = object.optInt("inspectStatus"); //状态
                            String inspectUid = object.optString("inspectUid"); //巡查人
                            // optString yields an empty string when dailyStatus is absent. That
                            // value is not "1", so the result block is shown.
                            backiscase = object.optString("dailyStatus");
                            // Returning here leaves the result texts as they were and skips the
                            // mapping below.
                            if (backiscase.equals("1")){
                                resultRoot.setVisibility(View.GONE);
                                return;
                            }
                            // Maps the codes to label indices. For example, inspectMode 2 gives
                            // index 1 and the second method label. With no match, the index keeps
                            // its earlier value, which starts at 0.
                            for (int i = 0; i < intMethod.length; i++) {
                                if (intMethod[i] == method){
                                    methodPosition = i;
                                }
                            }
                            for (int i = 0; i < intStatus.length; i++) {
                                if (intStatus[i] == status){
                                    statusPosition = i;
                                }
                            }
                            // The block is made visible again, since an earlier response may have
                            // hidden it.
                            resultRoot.setVisibility(View.VISIBLE);
                            tvStatus.setText(strStatus[statusPosition]);
                            tvProject.setText(project);
                            tvType.setText(type);
                            tvMethod.setText(strMethod[methodPosition]);
                            tvPerson.setText(inspectUid);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(QualityShopActivity.this, "数据解析错误");
                        }
                        break;
                }
            }
        });
    }
}
