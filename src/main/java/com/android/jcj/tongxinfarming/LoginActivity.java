/*
 * Login screen. It prefills the account stored under USER_NAME, and on each button tap it checks
 * that both fields are filled before posting them to /login through AsynchronizationPos. A
 * successful reply first saves the account name, then fills the UserInfo singleton from the
 * reply's "user" object. After that it resumes push with the user id as alias, sets
 * LMApplication.IS_LOGIN and replaces this screen with TabMainActivity. Push is stopped when the
 * screen is created and is turned back on only after a reply parses.
 */
package com.android.jcj.tongxinfarming;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.jcj.tongxinfarming.beans.UserInfo;
import com.android.jcj.tongxinfarming.utils.StringUtil;
import com.android.jcj.tongxinfarming.utils.ToastUtil;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.DataSharedPreferences.ConfigManager;
import com.fenvirex.LMApplication.LMApplication;
import com.fenvirex.TabMainActivity.TabMainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：登录
 */
public class LoginActivity extends BaseActivity{

    private Button btnLogin;
    private EditText mEmailView;
    private EditText mPasswordView;
    /**
     * Hold the last typed account and password; each button tap overwrites them.
     */
    private String name;
    private String pwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView must run first because the click listener set in initEvent reads the views it
        // finds.
        initView();
        initEvent();
        // Push stays off from here until a login reply has been parsed.
        LMApplication.sInstance.stopPush();

    }
    private void initView() {
        mEmailView = (EditText) findViewById(R.id.email);
        mPasswordView = (EditText) findViewById(R.id.password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        //进入该页面显示用户上次登录的账号
        String name = ConfigManager.getInstance(this).loadString("USER_NAME");
        // With no saved account the field is left empty.
        if (name != null) {
            mEmailView.setText(name);
        }

    }
    //登录操作
    private void initEvent() {

        //登录
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns the field's Editable into a String.
                name = "" + mEmailView.getText();
                pwd = "" + mPasswordView.getText();

                //如果用户名不存在
                if (StringUtil.isEmpty(name)) {
                    ToastUtil.show(LoginActivity.this, "请输入账号！");
                } else if (name.equals("")) {
                    ToastUtil.show(LoginActivity.this, "请输入账号！");
                }
                //如果密码不存在
                else if (StringUtil.isEmpty(pwd)) {
                    ToastUtil.show(LoginActivity.this, "请输入密码！");
                } else if (pwd.equals("")) {
                    mEmailView.setError("请输入密码！");
                } else{
                    login(name,pwd);
                }
            }
        });
    }

    /*登录方法*/
    private void login(final String name, final String password) {
        //Post参数
        Map<String, String> param = new HashMap<>();
        // The values reaching here have already passed the non-empty checks in initEvent.
        param.put("name",""+name);
        param.put("password",""+password);
        AsynchronizationPos.request(this, "正在登陆", "/login", param, "登陆中,请稍后...", new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
                // Only the success state is handled, so failure and timeout leave this screen
                // unchanged.
                switch (asynchronousPostState) {
                    // The account name is saved before the reply is parsed, so even a reply that
                    // fails to parse still prefills it next time under the key that initView
                    // reads.
                    case AsynchronousPostState_Succeed:
                        /*保存用户名*/
                        ConfigManager.getInstance(LoginActivity.this).putString("USER_NAME", name);

                        //解析
                        UserInfo user = UserInfo.getInstance();
                        try {
                            // A reply without a "user" object throws here: the failure is shown
                            // and the user stays on this screen, not logged in.
                            JSONObject obj = new JSONObject(dataString).getJSONObject("user");
                            // optString yields an empty string for a missing key, so absent fields
                            // are stored as empty rather than throwing.
                            user.setName(obj.optString("name"));
                            user.setId(obj.optString("id"));
                            user.setLoginName(obj.optString("loginName"));
                            user.setPhone(obj.optString("phone"));
                            // The password comes from the typed value, not from the reply.
                            user.setPassWord(password);
                            LMApplication.sInstance.resumePush();
                            // The alias reads the id set a few lines above, so it must come after
                            // setId.
                            LMApplication.sInstance.setAlias(user.getId());

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(LoginActivity.this, "数据解析错误");
                            break;
                        }

                        // Only a parsed reply marks the user logged in. It also ends the polling
                        // loop in MainActivity.startExecution.
                        LMApplication.IS_LOGIN = true;
                        //跳转到主页
                        Intent intent = new Intent(LoginActivity.this, TabMainActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen, so back from the main tab screen
                        // does not return here.
                        LoginActivity.this.finish();
                        break;
                } // switch
            }
        });

    }


}
