/*
 * Shows one patrol record and either lets the user submit a result for it or displays the saved
 * result read-only. onCreate reads the record id, name and task id from the intent, starts the
 * lookup request, then binds three spinners whose selected positions are stored in licences,
 * managers and illegals. Each spinner has a label array and a parallel code array. getIndex turns
 * a server code into a position when a record loads, and on submit a position indexes the code
 * array. The confirm button posts the form, while cancel and the back arrow just close the screen.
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
import com.android.jcj.tongxinfarming.utils.ToastUtil;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.LMTitleView.LMTitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PatrolResultActivity extends BaseActivity {

    private LinearLayout submitContain;

    private EditText etDetail;
    private EditText etManage;

    private TextView tvTitle;
    private TextView tvConfirm;
    private TextView tvCancel;
    private LMTitleView titleLayout;

    private Spinner spiLicence;
    /**
     * Labels shown in the licence spinner. intLicencs holds the code sent for each position, so
     * both arrays must stay the same length and order.
     */
    private String strLicencs[] = new String[]{"正常", "过期", "缺失"};
    private int intLicencs[] = new int[]{1, 2, 3};
    /**
     * Holds the selected position in spiLicence, not the server code. It indexes intLicencs when
     * submitting and stays 0 until a selection or a loaded record sets it.
     */
    private int licences;

    private Spinner spiManager;
    private String strManagers[] = new String[]{"正常", "停业", "已注销"};
    private int intManagers[] = new int[]{1, 2, 3};
    private int managers;

    private Spinner spiIllegal;
    private String strIllegals[] = new String[]{"无", "有"};
    private int intIllegals[] = new int[]{1, 2};
    private int illegals;

    /**
     * Record id sent with both the lookup and the submit request. dot_name is only shown as the
     * title, and missionID is only sent as taskid.
     */
    private String dailyid;
    private String dot_name;

    private String missionID;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_result);

        Intent intent = getIntent();
        dailyid = intent.getStringExtra("dailyid");
        dot_name = intent.getStringExtra("dot_name");
        missionID = intent.getStringExtra("missionID");

        // The response handler writes to the spinners and text fields assigned further down, so it
        // depends on those assignments having run by the time it fires.
        getNetData();

        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitContain = findViewById(R.id.ll_submit_contain);
        etDetail = findViewById(R.id.et_case_detail_reason);
        etManage = findViewById(R.id.et_case_detail_manage);
        tvTitle = findViewById(R.id.tv_shop_msg_title);
        tvConfirm = findViewById(R.id.tv_case_detail_confirm);
        tvCancel = findViewById(R.id.tv_case_detail_cancle);

        tvCancel.setOnClickListener(new MyClickListen());
        tvConfirm.setOnClickListener(new MyClickListen());

        spiLicence = findViewById(R.id.sp_patrol_result_licence);
        ArrayAdapter<String> licenceAdapter =
            new ArrayAdapter<>(this, R.layout.view_spinner_item, strLicencs);
        spiLicence.setAdapter(licenceAdapter);

        spiManager = findViewById(R.id.sp_patrol_result_manage);
        ArrayAdapter<String> managerAdapter =
            new ArrayAdapter<>(this, R.layout.view_spinner_item, strManagers);
        spiManager.setAdapter(managerAdapter);

        spiIllegal = findViewById(R.id.sp_patrol_result_illegal);
        ArrayAdapter<String> illegalAdapter =
            new ArrayAdapter<>(this, R.layout.view_spinner_item, strIllegals);
        spiIllegal.setAdapter(illegalAdapter);

        tvTitle.setText(dot_name);

        // Listeners are attached after the adapters are set. From then on every selection change,
        // including setSelection from a loaded record, overwrites the matching position field.
        init();
    }

    private void init() {
        spiIllegal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
                illegals = position;
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spiLicence.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
                licences = position;
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spiManager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
                managers = position;
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fetches any saved result for dailyid. A dailyStatus of "1" only reveals the submit container
     * and leaves the form editable. Any other value fills the spinners and text fields from the
     * record and disables them, so the result can only be viewed.
     */
    private void getNetData() {
        Map<String, String> param = new HashMap<>();
        param.put("dailyid", dailyid);

        AsynchronizationPos.request(this, "巡查结果", "/findSup_daily_back", param, "请稍后...",
            new AsynchronizationPos.OnListener() {
                @Override
                public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState,
                    String dataString) {
                    switch (asynchronousPostState) {
                        case AsynchronousPostState_Succeed:
                            try {
                                JSONObject object = new JSONObject(dataString);
                                if (object.optString("dailyStatus").equals("1")) {
                                    submitContain.setVisibility(View.VISIBLE);
                                } else {
                                    // optString yields the text "null" when the field holds JSON
                                    // null, which this check catches. A missing field yields ""
                                    // instead and falls through to optInt, which gives 0, and
                                    // getIndex maps that unmatched code to position 0.
                                    if (object.optString("dailyLicence").equals("null")) {
                                        licences = 0;
                                    } else {
                                        int tmp = object.optInt("dailyLicence");
                                        // Example: a dailyLicence of 2 is found at index 1 of
                                        // intLicencs, so the second licence entry is selected.
                                        licences = getIndex(intLicencs, tmp);
                                    }

                                    if (object.optString("dailyIllegal").equals("null")) {
                                        // A null illegal field selects position 1, the entry whose
                                        // code is 2, unlike the licence default of position 0.
                                        illegals = 1;
                                    } else {
                                        int tmp = object.optInt("dailyIllegal");
                                        illegals = getIndex(intIllegals, tmp);
                                    }

                                    if (object.optString("dailyOperate").equals("null")) {
                                        // A null operation field selects position 2, the last
                                        // entry, whose code is 3.
                                        managers = 2;
                                    } else {
                                        int tmp = object.optInt("dailyOperate");
                                        managers = getIndex(intManagers, tmp);
                                    }

                                    // setSelection also runs the listeners from init, which store
                                    // the same positions again.
                                    spiIllegal.setSelection(illegals);
                                    spiManager.setSelection(managers);
                                    spiLicence.setSelection(licences);
                                    spiLicence.setEnabled(false);
                                    spiManager.setEnabled(false);
                                    spiIllegal.setEnabled(false);
                                    etManage.setEnabled(false);
                                    etDetail.setEnabled(false);

                                    String detail = object.optString("dailySitexp");
                                    // Skips the literal "null" so a JSON null field leaves the
                                    // text box empty rather than showing that word.
                                    if (!detail.equals("null")) {
                                        etDetail.setText(detail);
                                    }

                                    String manage = object.optString("dailyHanexp");
                                    if (!manage.equals("null")) {
                                        etManage.setText(manage);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
    }

    /**
     * Posts the current form. The record is marked status "1" when either text box is empty and
     * "2" only when both hold text. A partly filled form is therefore saved with the status that
     * makes the lookup reopen this screen in editable mode.
     */
    private void sendNetData() {
        String detail = etDetail.getText().toString();
        String manage = etManage.getText().toString();
        String dailyStatus;
        if (detail.equals("") || manage.equals("")) {
            dailyStatus = "1";
        } else {
            dailyStatus = "2";
        }

        Map<String, String> param = new HashMap<>();
        param.put("dailyid", dailyid);
        // Positions are converted back to codes here, so licence position 0 is sent as "1".
        // Appending "" turns the int into the string the parameter map needs.
        param.put("back_licence", intLicencs[licences] + "");
        param.put("back_operate", intManagers[managers] + "");
        param.put("back_illegal", intIllegals[illegals] + "");
        param.put("back_sitexp", detail);
        param.put("back_hanexp", manage);
        param.put("dailyStatus", dailyStatus);
        param.put("taskid", missionID);

        AsynchronizationPos.request(this, "巡查结果提交", "/addSup_daily_back", param, "请稍后...",
            new AsynchronizationPos.OnListener() {
                @Override
                public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState,
                    String dataString) {
                    switch (asynchronousPostState) {
                        case AsynchronousPostState_Succeed:
                            ToastUtil.show(PatrolResultActivity.this, "提交成功");
                            // RESULT_OK tells the opening screen that a result was saved before
                            // this one closes. On failure or timeout the screen stays open and
                            // shows the message from the request.
                            setResult(RESULT_OK);
                            finish();
                            break;
                        case AsynchronousPostState_Failure:
                        case AsynchronousPostState_Overtime:
                            ToastUtil.show(PatrolResultActivity.this, dataString);
                            break;
                        default:
                            break;
                    }
                }
            });
    }

    /**
     * Linear search that returns the position of num in tmp. When no entry matches, for example a
     * code of 0 or 4, it falls back to position 0 instead of signalling a miss.
     */
    private int getIndex(int[] tmp, int num) {
        for (int i = 0; i < tmp.length; i++) {
            if (tmp[i] == num) {
                return i;
            }
        }
        return 0;
    }

    /**
     * One shared handler class serves confirm and cancel, which it tells apart by view id.
     */
    private class MyClickListen implements View.OnClickListener {
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_case_detail_confirm:
                    sendNetData();
                    break;
                case R.id.tv_case_detail_cancle:
                    finish();
                    break;
            }
        }
    }
}
