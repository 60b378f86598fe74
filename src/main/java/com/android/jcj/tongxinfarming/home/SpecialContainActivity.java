/*
 * Shows one special-inspection record and lets a pending record be filled in and posted. onCreate
 * reads record ids from the launching intent, locks every input and requests the saved result
 * through getNetData. The reply's dailyStatus picks the mode. "1" unlocks the inputs and fills the
 * type and project spinners with choices. Any other value shows each saved value as a single-item
 * spinner. Spinner listeners store positions in shared fields, and the confirm handler turns those
 * positions into codes for submit. The apply button opens LawApplyActivity for a result, and
 * RESULT_OK from it closes this screen too.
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
 * 专项巡查上报以及录入检测结果的类
 */
public class SpecialContainActivity extends BaseActivity {
    private LMTitleView titleLayout;

    private LinearLayout situationContain;
    private LinearLayout resultContain;
    private LinearLayout personContain;
    private LinearLayout testingContain;
    private LinearLayout submitContain;

    private EditText etSituation;
    private EditText etManage;
    private EditText etPerson;

    private TextView tvResult;
    private TextView tvConfirm;
    private TextView tvApply;
    private TextView tvTitle;

    private Spinner spMethod;
    private Spinner spStatus;
    private Spinner spProject;
    private Spinner spType;
    /**
     * These positions are written by the spinner listeners and read only in MyClickListen, where
     * they index the matching label or code arrays.
     */
    private int methodPosition;
    private int statusPosition;
    private int projectPosition;
    private int typePosition;

    private String area;
    private String dot_name;
    private String taskUids;
    private String taskType;
    private String missionID;
    private String taskNo;
    private String content;
    private String dailyid;
    private String dailyStatus;
    /**
     * Stays null until a pending reply fills it. The type listener skips project loading while it
     * is null.
     */
    private String[] strTpye;//从网络获取
    /**
     * Replaced by the pending branch of getNetData and again by each getProjectData reply, so it
     * always holds the list for the latest type.
     */
    private String[] strProject;
    /**
     * strMethod and intMethod are parallel. Position 0 submits code "1" and position 1 submits
     * code "2".
     */
    private String[] strMethod={"快速检测","提取送检"};
    private int[] intMethod={1,2};
    /**
     * Parallel to intStatus, so position 0 submits "2" and position 1 submits "3". Code 1 is not
     * selectable here.
     */
    private String[] strStatus={"合格","不合格"};
    private int[] intStatus={2,3};

    /**
     * Used only to display a saved status. It includes code 1, which the editable list lacks, so a
     * saved 1 shows the first label.
     */
    private String[] tmpStrStatus={"未处理","合格","不合格"};
    private int[] tmpIntStatus={1,2,3};



    private String specialid;
    private String basid;
    /**
     * Null until a reply is parsed. The apply button treats null like pending and refuses to
     * continue.
     */
    private String curStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_contain);
        Intent intent=getIntent();
        specialid=intent.getStringExtra("specialid");
        content=intent.getStringExtra("content");
        basid=intent.getStringExtra("basid");
        dailyid=intent.getStringExtra("dailyid");

        area=intent.getStringExtra("area");
        dot_name=intent.getStringExtra("dot_name");
        taskUids=intent.getStringExtra("taskUids");
        taskType=intent.getStringExtra("taskType");
        missionID=intent.getStringExtra("missionID");

        dailyStatus=intent.getStringExtra("dailyStatus");//代办，或者已办状态
        taskNo=intent.getStringExtra("taskNo");

        personContain= (LinearLayout) findViewById(R.id.ll_person_contain);
        submitContain= (LinearLayout) findViewById(R.id.ll_submit_contain);
        testingContain= (LinearLayout) findViewById(R.id.ll_testing_contain);
        // dailyStatus is read above this call because getNetData sends it as a request parameter.
        getNetData(specialid,basid);//页面要加载的数据从网络获取

        titleLayout= (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        situationContain= (LinearLayout) findViewById(R.id.ll_situation_contain);
        resultContain= (LinearLayout) findViewById(R.id.ll_result_contain);
        tvResult= (TextView)findViewById(R.id.tv_result);
        tvConfirm= (TextView) findViewById(R.id.tv_case_detail_confirm);
        tvApply= (TextView) findViewById(R.id.tv_case_detail_apply);
        MyClickListen myClickListen=new MyClickListen();
        tvConfirm.setOnClickListener(myClickListen);
        tvApply.setOnClickListener(myClickListen);

        etSituation= (EditText)findViewById(R.id.et_case_detail_reason);
        etManage= (EditText)findViewById(R.id.et_case_detail_manage);
        tvTitle= (TextView)findViewById(R.id.tv_shop_msg_title);

        spMethod= (Spinner)findViewById(R.id.sp_method);
        etPerson= (EditText)findViewById(R.id.sp_person);
        spProject= (Spinner)findViewById(R.id.sp_project);
        spStatus= (Spinner)findViewById(R.id.sp_status);
        spType= (Spinner)findViewById(R.id.sp_type);

        // Status and method get their fixed lists now. Type and project get lists only from the
        // reply.
        ArrayAdapter<String> statusAdapter=new ArrayAdapter<>(this,R.layout.view_spinner_item,strStatus);
        spStatus.setAdapter(statusAdapter);
        ArrayAdapter<String> methodAdapter=new ArrayAdapter<>(this,R.layout.view_spinner_item,strMethod);
        spMethod.setAdapter(methodAdapter);

        // Inputs stay locked until the reply reports a pending status.
        setSpinnerEnable(false);//先让可选项和输入框不可编辑
        tvTitle.setText(dot_name);
        // Picking a type, including the initial selection a Spinner reports after a new adapter is
        // set, reloads the project list for that breed name.
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                typePosition=position;
                if(strTpye!=null) {
                    String breedName=strTpye[position];
                    getProjectData(basid,breedName);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                statusPosition=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                projectPosition=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Kept as a named listener because the non-pending branch of getNetData removes it before
        // swapping the method adapter.
        spMethod.setOnItemSelectedListener(new MySelectListen());
    }

    /**
     * Toggles every spinner and the three text fields together. The confirm and apply buttons are
     * handled separately.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so RESULT_OK from any activity started here closes this
        // screen. The one started in this class is LawApplyActivity, with code 1002.
        if(resultCode== RESULT_OK){
            finish();//结束当前页面
        }
    }

    /**
     * 提交专项检测结果内容
     * @param type 选择的事项
     * @param project 选择的项目
     * @param method 选择的方法
     * @param status 选择的状态
     * @param person 填写的人员
     * @param situation 检查的情况
     * @param manage 处理的情况
     */
    private void submit(String specialid,String type,String project,String method,String status,
                        String person,String situation,String manage){
        Map<String,String>param=new HashMap<>();
        param.put("specialid",specialid);
        param.put("specialType",type);
        param.put("specialProj",project);
        param.put("specialMode",method);
        param.put("specialtatus",status);
        param.put("specialUid",person);
        param.put("specialSitexp",situation);
        param.put("specialHanexp",manage);
        // The task id comes from the missionID extra.
        param.put("taskid",missionID);
        param.put("taskNo",taskNo);
        AsynchronizationPos.request(this, "提交巡查结果数据", "/addSup_special_back"
                , param, "请稍后...", new AsynchronizationPos.OnListener() {
                    @Override
                    public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String string) {
                        // Success tells the caller RESULT_OK and closes. Failure or timeout shows
                        // the returned text and leaves the form as it is. Other states are
                        // ignored.
                        switch (asynchronousPostState) {
                            case AsynchronousPostState_Succeed:
                                ToastUtil.show(SpecialContainActivity.this,"提交成功");
                                setResult(RESULT_OK);
                                finish();
                                break;
                            case AsynchronousPostState_Failure:
                            case AsynchronousPostState_Overtime:
                                ToastUtil.show(SpecialContainActivity.this,string);
                                break;
                        }

                    }
                });
    }

    /**
     * 获取专项检查结果
     * @param specialid：这次的巡查id
     * @param basid
     */
    private void getNetData(String specialid,String basid) {
        Map<String,String>param=new HashMap<>();
        param.put("specialid",specialid);
        param.put("basid",basid);
        param.put("dailyStatus",dailyStatus);
        AsynchronizationPos.request(this, "专项检查结果", "/findsup_special_back"
                , param, "请稍后...", new AsynchronizationPos.OnListener() {
                    @Override
                    public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String string) {
                        switch (asynchronousPostState) {
                            case AsynchronousPostState_Succeed:
                                try {
                                    // RESULT and SupSduis are both required. If either is missing,
                                    // the exception leaves the screen in its locked initial state
                                    // and a parse error is shown.
                                    JSONObject object=new JSONObject(string);
                                    JSONObject resultObj=object.getJSONObject("RESULT");
                                    JSONArray supSduis=object.getJSONArray("SupSduis");
                                    // Read for both modes but applied only in the non-pending
                                    // branch.
                                    String person=resultObj.optString("specialUid");

                                    // The remarks section stays hidden unless the field is present
                                    // and non-null.
                                    if (!resultObj.isNull("remarks")) {
                                        String remarks=resultObj.optString("remarks");
                                        resultContain.setVisibility(View.VISIBLE);
                                        tvResult.setText(remarks);
                                    }

                                    // optString yields "" when the key is missing, so curStatus is
                                    // non-null from here on. A missing status counts as neither
                                    // "1" nor "2".
                                    curStatus=resultObj.optString("dailyStatus");

                                    if(!curStatus.equals("1")){//非待办状态
                                        // The listener is removed first so that setting the method
                                        // adapter below does not toggle the sections or relabel
                                        // the buttons.
                                        spMethod.setOnItemSelectedListener(null);
                                        tvConfirm.setVisibility(View.GONE);
                                        setSpinnerEnable(false);
                                        String type=resultObj.optString("specialType");
                                        String[] types=new String[1];
                                        types[0]=type;
                                        spType.setAdapter(new ArrayAdapter<>(SpecialContainActivity.this,
                                                R.layout.view_spinner_item,types));

                                        String project=resultObj.optString("specialProj");
                                        String[] projects={project};
                                        spProject.setAdapter(new ArrayAdapter<>(SpecialContainActivity.this,
                                                R.layout.view_spinner_item,projects));

                                        // optInt gives 0 when the key is missing. Only 1 hides the
                                        // person section, and every other value shows it.
                                        int method=resultObj.optInt("specialMode");
                                        ArrayAdapter<String> methodAdapter=new ArrayAdapter<>(SpecialContainActivity.this,
                                                R.layout.view_spinner_item,getSpinnerData(method,strMethod,intMethod));
                                        spMethod.setAdapter(methodAdapter);

                                        if(method==1){
                                            personContain.setVisibility(View.GONE);
                                        }else {
                                            personContain.setVisibility(View.VISIBLE);
                                        }

                                        if(!resultObj.isNull("specialStatus")){
                                            testingContain.setVisibility(View.VISIBLE);
                                            // For example, a saved status 3 matches tmpIntStatus
                                            // index 2 and shows the third label.
                                            int status=resultObj.optInt("specialStatus");
                                            ArrayAdapter<String> statusAdapter=new ArrayAdapter<>(SpecialContainActivity.this,
                                                    R.layout.view_spinner_item,getSpinnerData(status,tmpStrStatus,tmpIntStatus));

                                            spStatus.setAdapter(statusAdapter);
                                        }else {
                                            testingContain.setVisibility(View.GONE);
                                        }
                                        String tmpStr=null;
                                        // A null or blank handling note hides the section that
                                        // holds etManage. Otherwise the saved note is shown there.
                                        if(!resultObj.isNull("specialHanexp")){
                                            tmpStr=resultObj.optString("specialHanexp");
                                            if(StringUtil.isBlank(tmpStr)){
                                                situationContain.setVisibility(View.GONE);
                                            }else {
                                                situationContain.setVisibility(View.VISIBLE);
                                                etManage.setText(tmpStr);
                                            }
                                        }else {
                                            situationContain.setVisibility(View.GONE);
                                        }
                                        etPerson.setText(person);
                                        etSituation.setText(resultObj.optString("specialSitexp"));
                                    }
                                    // Statuses "1" and "2" keep the apply button. For "3" or "",
                                    // both the submit area and the apply button are hidden.
                                    if(curStatus.equals("1")||curStatus.equals("2")){
                                        tvApply.setVisibility(View.VISIBLE);
                                    }else {
                                        submitContain.setVisibility(View.GONE);
                                        tvApply.setVisibility(View.GONE);
                                    }

                                    if(curStatus.equals("1")) {//待办状态
                                        tvConfirm.setVisibility(View.VISIBLE);
                                        // Unlocking happens before the arrays are parsed. If
                                        // cateName is then missing, the inputs stay enabled and
                                        // the parse-error toast is shown.
                                        setSpinnerEnable(true);
                                        if(supSduis.length()!=0){
                                            JSONArray cateName=object.getJSONArray("cateName");
                                            // Each breedName in SupSduis becomes one type label,
                                            // in reply order.
                                            strTpye=new String[supSduis.length()];
                                            for (int i = 0; i < supSduis.length(); i++) {
                                                JSONObject basObj = supSduis.getJSONObject(i);
                                                String type=basObj.optString("breedName");
                                                strTpye[i]=type;
                                            }
                                            // This is only the first project list. Setting the
                                            // type adapter below triggers the type listener, which
                                            // replaces it through getProjectData.
                                            strProject=new String[cateName.length()];
                                            for (int i = 0; i < cateName.length(); i++) {
                                                JSONObject cateNameObj = cateName.getJSONObject(i);
                                                String project=cateNameObj.optString("cateName");
                                                strProject[i]=project;
                                            }
                                        }else {
                                            // Placeholder labels fill the spinners. The two
                                            // listeners are removed so that the placeholder type
                                            // never triggers a project request.
                                            strProject=new String[]{"暂无项目"};
                                            strTpye=new String[]{"暂无事项"};
                                            spType.setOnItemSelectedListener(null);
                                            spProject.setOnItemSelectedListener(null);
                                        }
                                        // These adapters are installed only in the pending branch.
                                        // The non-pending branch sets its own single-item adapters
                                        // above.
                                        spType.setAdapter(new ArrayAdapter<>(SpecialContainActivity.this,
                                                R.layout.view_spinner_item,strTpye));
                                        spProject.setAdapter(new ArrayAdapter<>(SpecialContainActivity.this,
                                                R.layout.view_spinner_item,strProject));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtil.show(SpecialContainActivity.this,"数据解析错误");
                                }
                                break;
                        }

                    }
                });
    }

    /**
     * 根据网络返回的值，只显示对应的一项
     * @param tmp 网络返回的key值
     * @param strOld 客户端展示的列表
     * @param intOld 与列表对应的key值
     * @return 只含对应一项的数组
     */
    private String[] getSpinnerData(int tmp,String[] strOld,int[] intOld){
        String[]strNew=new String[1];
        // The loop turns a server key into a list index. With intOld {1,2} and tmp 2, the match at
        // i=1 returns strOld[1]. If no key matches, tmp itself is used as the index.
        for (int i = 0; i < intOld.length; i++) {
            if(tmp==intOld[i]){
                tmp=i;
                break;
            }
        }
        String str=strOld[tmp];
        strNew[0]=str;
        return strNew;
    }

    /**
     * 获取检查项目
     * @param basid
     * @param breedName
     */
    private  void getProjectData(String basid,String breedName){
        Map<String,String>param=new HashMap<>();
        param.put("basid",basid);
        param.put("breedName",breedName);
        AsynchronizationPos.request(this, "获取检测项目", "/findcateNamelist"
                , param, "获取分类中，请稍后...", new AsynchronizationPos.OnListener() {
                    @Override
                    public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String string) {
                        switch (asynchronousPostState) {
                            case AsynchronousPostState_Succeed:
                                try {
                                    // The reply is a bare JSON array, and each element's cateName
                                    // becomes one project label.
                                    JSONArray array=new JSONArray(string);
                                    strProject=new String[array.length()];
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object=array.getJSONObject(i);
                                        String project=object.optString("cateName");
                                        strProject[i]=project;
                                    }
                                    // projectPosition is not reset here. It changes only when the
                                    // project spinner reports a new selection.
                                    spProject.setAdapter(new ArrayAdapter<>(SpecialContainActivity.this,
                                            R.layout.view_spinner_item,strProject));
                                } catch (JSONException e) {
                                    // The previous breed's projects are dropped, so none of them
                                    // is sent with this breed.
                                    e.printStackTrace();
                                    strProject=new String[0];
                                    spProject.setAdapter(new ArrayAdapter<>(SpecialContainActivity.this,
                                            R.layout.view_spinner_item,strProject));
                                    ToastUtil.show(SpecialContainActivity.this,"数据解析错误");
                                }
                                break;
                        }

                    }
                });
    }

    private class MyClickListen implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_case_detail_confirm:
                    // Type and project are read from the loaded arrays at the last selected
                    // positions. Before they load, or when the chosen breed has no projects, the
                    // value stays null and the check below asks for it.
                    String type=StringUtil.itemAt(strTpye, typePosition);
                    String project=StringUtil.itemAt(strProject, projectPosition);

                    // Codes come from the parallel arrays. For example, method position 1 becomes
                    // "2" and status position 0 becomes "2".
                    String method=intMethod[methodPosition]+"";
                    String status=intStatus[statusPosition]+"";


                    String person=etPerson.getText().toString();

                    String situation=etSituation.getText().toString();
                    String manage=etManage.getText().toString();
                    // The handling note is required only while its section is visible, which means
                    // quick testing was chosen or a pending reply showed it.
                    if(situationContain.getVisibility()==View.VISIBLE&& StringUtil.isEmpty(manage)){
                        ToastUtil.show(SpecialContainActivity.this,"请将信息填写完整");
                        return;
                    }
                    // While the person section is visible (the sampling method), the status
                    // spinner is ignored and "1" is sent. A person must then be entered.
                    if(personContain.getVisibility()==View.VISIBLE){
                        status="1";
                        if(StringUtil.isEmpty(person)){
                            ToastUtil.show(SpecialContainActivity.this,"请将信息填写完整");
                            return;
                        }
                    }

                    // Type, project and the situation text are always required, whatever method
                    // was chosen.
                    if(StringUtil.isEmpty(type)||StringUtil.isEmpty(project)||StringUtil.isEmpty(method)
                           ||StringUtil.isEmpty(status)||StringUtil.isEmpty(situation)) {
                        ToastUtil.show(SpecialContainActivity.this, "请将信息填写完整");
                        return;
                    }

                    // The record id sent is the specialid extra from the launching intent, not a
                    // value from the reply.
                    submit(specialid,type,project,method,status,person,situation,manage);

                    break;

                case R.id.tv_case_detail_apply://提交案件

                    // A pending record must have its inspection result submitted before a case can
                    // be filed. While the status is unknown (not loaded) the same is asked.
                    if(curStatus==null||curStatus.equals("1")){
                        ToastUtil.show(SpecialContainActivity.this,"请先填写巡查结果");
                        return;
                    }
                    // The specialid extra is passed both as dailyid and as specialid. The result
                    // of request 1002 comes back to onActivityResult.
                    Intent intent=new Intent(SpecialContainActivity.this,LawApplyActivity.class);
                    intent.putExtra("area",area);
                    intent.putExtra("dailyid",specialid);
                    intent.putExtra("dot_name",dot_name);
                    intent.putExtra("taskUids",taskUids);
                    intent.putExtra("taskType",taskType);
                    intent.putExtra("missionID",missionID);
                    intent.putExtra("basid",basid);
                    intent.putExtra("flag",true);
                    intent.putExtra("check_url","/findSuper_record_zx");
                    intent.putExtra("sub_url","/addSuper_record_zx");
                    intent.putExtra("request_id","specialid");//上传，检查的数据标识
                    intent.putExtra("specialid",specialid);
                    intent.putExtra("taskNo",taskNo);
                    startActivityForResult(intent,1002);
                    break;
            }
        }
    }
    /**
     * The selected method sets section visibility, and MyClickListen reads that visibility to
     * decide which fields it requires and which status it sends.
     */
    private class MySelectListen implements AdapterView.OnItemSelectedListener {


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            methodPosition=position;
            // Position 1 is the second method (code 2). It hides the testing and handling sections
            // and the apply button and shows the person field. Position 0 reverses this.
            if(position==1){//当录入方式为提取送检时
                situationContain.setVisibility(View.GONE);
                personContain.setVisibility(View.VISIBLE);
                testingContain.setVisibility(View.GONE);

                // The confirm label follows the method, and the same button posts both kinds of
                // result through submit.
                tvConfirm.setText("提交送检");
                tvApply.setVisibility(View.GONE);
            }else {
                personContain.setVisibility(View.GONE);
                testingContain.setVisibility(View.VISIBLE);
                situationContain.setVisibility(View.VISIBLE);

                tvConfirm.setText("提交巡查");
                tvApply.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
