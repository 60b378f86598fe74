/*
 * Changes the user's password. The confirm button runs local checks in a fixed order and toasts
 * only the first one that fails. The entered old password must equal the one cached in UserInfo
 * before sendData posts the user id and both passwords to "/modifyPwd". On success the cache takes
 * the new password, the server's text is toasted and the screen closes; on failure or timeout only
 * the text is toasted.
 */
package com.android.jcj.tongxinfarming.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.beans.UserInfo;
import com.android.jcj.tongxinfarming.utils.StringUtil;
import com.android.jcj.tongxinfarming.utils.ToastUtil;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.LMTitleView.LMTitleView;

import java.util.HashMap;
import java.util.Map;

public class ModifyPwdActivity extends BaseActivity {
    private LMTitleView titleLayout;
    private EditText etOld, etNew, etConfirm;
    private TextView tvConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        this.titleLayout = (LMTitleView) this.findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModifyPwdActivity.this.finish();
            }
        });

        this.etOld = (EditText) this.findViewById(R.id.et_old_pwd);
        this.etNew = (EditText) this.findViewById(R.id.et_new_pwd);
        this.etConfirm = (EditText) this.findViewById(R.id.et_confirm);
        this.tvConfirm = (TextView) this.findViewById(R.id.tv_modify_confirm);

        this.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String old = ModifyPwdActivity.this.etOld.getText().toString();
                String newPwd = ModifyPwdActivity.this.etNew.getText().toString();
                String confirm = ModifyPwdActivity.this.etConfirm.getText().toString();

                // The first failing check wins: old "a", new "b", confirm "c" passes the two
                // emptiness checks and stops at the mismatch toast.
                if (StringUtil.isEmpty(old)) {
                    ToastUtil.show(ModifyPwdActivity.this, "请输入旧密码");
                } else if (StringUtil.isEmpty(newPwd)) {
                    ToastUtil.show(ModifyPwdActivity.this, "请输入新密码");
                } else if (!confirm.equals(newPwd)) {
                    ToastUtil.show(ModifyPwdActivity.this, "两次密码不一致");
                } else if (!old.equals(UserInfo.getInstance().getPassWord())) {
                    ToastUtil.show(ModifyPwdActivity.this, "当前密码错误，请重新输入");
                } else {
                    sendData(old, newPwd);
                }
            }
        });
    }

    private void sendData(String old, final String newPwd) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserInfo.getInstance().getId());
        map.put("oldPassword", old);
        map.put("newPassword", newPwd);
        AsynchronizationPos.request(this, "修改密码", "/modifyPwd",
                map, "请稍后...", new AsynchronizationPos.OnListener() {
                    @Override
                    public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String result) {
                        switch (asynchronousPostState) {
                            case AsynchronousPostState_Succeed:

                                // The cache is updated only on success, so the next change is
                                // checked against the new password.
                                UserInfo.getInstance().setPassWord(newPwd);
                                ToastUtil.show(ModifyPwdActivity.this, result);
                                ModifyPwdActivity.this.finish();
                                break;
                            // Failure and timeout only toast the response text and keep the screen
                            // open for another try.
                            case AsynchronousPostState_Failure:
                            case AsynchronousPostState_Overtime:
                                ToastUtil.show(ModifyPwdActivity.this, result);
                                break;
                        }
                    }
                });
    }
}
