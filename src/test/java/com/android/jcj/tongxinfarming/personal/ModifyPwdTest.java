/*
 * Checks the change-password screen reached from the personal tab. A valid change closes the
 * screen, after which only the new password logs in. Bad entries are refused one at a time, each
 * with its own message, and the old password keeps working.
 */
package com.android.jcj.tongxinfarming.personal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.jcj.tongxinfarming.AppRun;
import com.android.jcj.tongxinfarming.LoginActivity;
import com.android.jcj.tongxinfarming.R;
import com.fenvirex.TabMainActivity.TabMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ModifyPwdTest extends AppRun {

    private ModifyPwdActivity openModifyPwd() throws Exception {
        TabMainActivity tabs = login("lisi", "123456");
        // The bottom-bar item is tapped so that the personal tab is current before openTab takes
        // its screen.
        tabs.findViewById(R.id.cLinearLayout).performClick();
        PersonalActivity personal = openTab(tabs, "2");
        personal.findViewById(R.id.tv_personal_pwd).performClick();
        return follow(personal);
    }

    /**
     * Fills the three fields and presses confirm. The same screen is reused across calls, so each
     * call overwrites the entries the last one left.
     */
    private static void submit(ModifyPwdActivity screen, String old, String newPwd, String confirm) {
        type(screen, R.id.et_old_pwd, old);
        type(screen, R.id.et_new_pwd, newPwd);
        type(screen, R.id.et_confirm, confirm);
        screen.findViewById(R.id.tv_modify_confirm).performClick();
    }

    @Test
    public void changesThePasswordSoTheNextLoginNeedsTheNewOne() throws Exception {
        ModifyPwdActivity screen = openModifyPwd();
        submit(screen, "123456", "654321", "654321");
        waitForToast("密码修改成功");
        assertTrue(screen.isFinishing());

        // A fresh login screen tries the old password, which must be refused without starting any
        // screen. The login helper then proves the new password works.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, "lisi");
        type(login, R.id.password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("账号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        login("lisi", "654321");
    }

    @Test
    public void checksTheEntriesInOrderBeforeSending() throws Exception {
        ModifyPwdActivity screen = openModifyPwd();
        // Each step fills in just enough to pass the check before it, so the toasts show the
        // order: old password, new password, matching confirmation, then whether the old password
        // is right.
        submit(screen, "", "", "x");
        waitForToast("请输入旧密码");
        submit(screen, "wrong", "", "x");
        waitForToast("请输入新密码");
        submit(screen, "wrong", "654321", "654322");
        waitForToast("两次密码不一致");
        submit(screen, "wrong", "654321", "654321");
        waitForToast("当前密码错误，请重新输入");
        assertFalse(screen.isFinishing());
        // nothing was sent: the old password still logs in
        login("lisi", "123456");
    }
}
