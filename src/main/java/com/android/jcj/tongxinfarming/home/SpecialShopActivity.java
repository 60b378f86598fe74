/*
 * Shows the summary of one special patrol task and routes to its two follow-up screens. onCreate
 * reads the task's extras, starts the record fetch and binds the views; getNetData fills the
 * result block and sets backiscase from dailyStatus. Tapping the result label opens
 * SpecialResultActivity with request code 10001, and onActivityResult refetches when that screen
 * returns RESULT_OK. The apply label opens LawApplyActivity only once backiscase holds a value
 * other than "1", so the record must have loaded and report a filled result.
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
 * 巡查结果
 * */

public class SpecialShopActivity extends BaseActivity {
    private LMTitleView titleLayout;
    private TextView tvResult;
    private TextView tvApply;
    private TextView tvType;
    private TextView tvProject;
    private TextView tvMethod;
    private TextView tvStatus;
    /**
     * Same index pairing as in SpecialResultActivity: the label at position i stands for code
     * intMethod[i], and status works the same way.
     */
    private String[] strMethod = {"快速检测", "提取送检"};
    private int[] intMethod = {1, 2};
    private String[] strStatus = {"已送检，未报结果", "已送检，已出结果"};
    private int[] intStatus = {1, 2};
    private int methodPosition;
    private int statusPosition;
    private LinearLayout llPersonContain;
    private TextView tvPerson;
    private String basid;
    /**
     * Static, so every instance shares the value from the most recent launch; it only picks the
     * label text of tvResult.
     */
    private static boolean isProject;//送检结果/巡查结果
    private String specialid;
    private String content;
    private String dailyid;
    private String area;
    private String dot_name;
    private String taskType;
    private String taskUids;
    /**
     * dailyStatus from the last successful fetch, null until then. "1" means no result yet: the
     * result block is hidden and apply is refused.
     */
    private String backiscase;
    private TextView tvMisson;
    private String missionID;
    private LinearLayout resultRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_shop);
        Intent intent = getIntent();
        isProject = intent.getBooleanExtra("isProject", false);
        specialid = intent.getStringExtra("specialid");
        content = intent.getStringExtra("content");
        basid = intent.getStringExtra("basid");
        dailyid = intent.getStringExtra("dailyid");
        area = intent.getStringExtra("area");
        dot_name = intent.getStringExtra("dot_name");
        taskUids = intent.getStringExtra("taskUids");
        taskType = intent.getStringExtra("taskType");
        missionID = intent.getStringExtra("missionID");

        //获取网络数据
        getNetData(specialid);

        //初始化
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        tvMisson = (TextView) findViewById(R.id.tv_misson_content);
        resultRoot = (LinearLayout) findViewById(R.id.ll_root);
        //设置左上角图片
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        tvResult = (TextView) findViewById(R.id.tv_quality_result);
        tvApply = (TextView) findViewById(R.id.tv_quality_apply);
        tvType = (TextView) findViewById(R.id.tv_quality_shop_type);
        tvProject = (TextView) findViewById(R.id.tv_quality_shop_project);
        tvMethod = (TextView) findViewById(R.id.tv_quality_shop_method);
        tvStatus = (TextView) findViewById(R.id.tv_quality_shop_status);
        llPersonContain = (LinearLayout) findViewById(R.id.ll_shop_person_contain);
        // tvPerson is looked up inside its container rather than in the whole layout.
        tvPerson = (TextView) llPersonContain.findViewById(R.id.tv_person);
        tvMisson.setText("任务信息:" + content);
        if (isProject) {
            tvResult.setText("送检结果填写");
        } else {
            tvResult.setText("巡查结果填写");
        }

        //设置左上角按钮点击事件
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //左上角事件
                finish();
            }
        });

        tvResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SpecialShopActivity.this, SpecialResultActivity.class);
                intent.putExtra("basid", basid);
                intent.putExtra("specialid", specialid);
                intent.putExtra("missionID", missionID);
                // 10001 must match the check in onActivityResult, which only then reloads this
                // screen.
                startActivityForResult(intent, 10001);
            }
        });

        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //状态未知时同样要求先填写结果
                if (backiscase == null || backiscase.equals("1")) {
                    ToastUtil.show(SpecialShopActivity.this, "请先填写巡查结果");
                } else {
                    Intent intent = new Intent(SpecialShopActivity.this, LawApplyActivity.class);
                    intent.putExtra("area", area);
                    // specialid is passed both as dailyid and under its own key, along with the
                    // two endpoint paths and request_id, for LawApplyActivity to use.
                    intent.putExtra("dailyid", specialid);
                    intent.putExtra("dot_name", dot_name);
                    intent.putExtra("taskUids", taskUids);
                    intent.putExtra("taskType", taskType);
                    intent.putExtra("missionID", missionID);
                    intent.putExtra("basid",basid);
                    intent.putExtra("flag", true);
                    intent.putExtra("check_url", "/findSuper_record_zx");
                    intent.putExtra("sub_url", "/addSuper_record_zx");
                    intent.putExtra("request_id", "specialid");
                    intent.putExtra("specialid", specialid);
                    startActivity(intent);

                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SpecialResultActivity sets RESULT_OK after a successful submit. backiscase
        // is set at once so apply works before the refetch returns. The refetch then overwrites it
        // with dailyStatus.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            backiscase = "2";
            getNetData(specialid);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts only specialid to the same endpoint SpecialResultActivity uses, but reads the fields
     * from the top level of the response rather than from a RESULT object. Only success is
     * handled.
     */
    private void getNetData(String specialid) {
        Map<String, String> param = new HashMap<>();
        param.put("specialid", specialid);
        AsynchronizationPos.request(this, "店铺信息", "/findsup_special_back", param, null, new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed:
                        try {
                            JSONObject object = new JSONObject(dataString);
                            String type = object.optString("specialType");
                            String project = object.optString("specialProj");
                            int method = object.optInt("specialMode");
                            int status = object.optInt("specialStatus");
                            String inspectUid = object.optString("specialUid");
                            // A missing dailyStatus gives "", which is not "1", so the block is
                            // shown and apply is allowed.
                            backiscase = object.optString("dailyStatus");
                            if (backiscase.equals("1")) {
                                resultRoot.setVisibility(View.GONE);
                            } else {
                                // Codes map back to indexes, e.g. specialStatus 2 gives
                                // statusPosition 1 and the second status label. An unknown code
                                // keeps the previous index, 0 on first load, so the label arrays
                                // are never indexed out of range.
                                for (int i = 0; i < intMethod.length; i++) {
                                    if (intMethod[i] == method) {
                                        methodPosition = i;
                                    }
                                }
                                for (int i = 0; i < intStatus.length; i++) {
                                    if (intStatus[i] == status) {
                                        statusPosition = i;
                                    }
                                }
                                resultRoot.setVisibility(View.VISIBLE);
                                tvStatus.setText(strStatus[statusPosition]);
                                tvProject.setText(project);
                                tvType.setText(type);
                                tvMethod.setText(strMethod[methodPosition]);
                                tvPerson.setText(inspectUid);
                            }

                        } catch (JSONException e) {
                            // A parse error is only logged. backiscase keeps its previous value,
                            // null on first load, so apply stays blocked.
                            e.printStackTrace();
                        }
                        break;

                }
            }
        });
    }

}
