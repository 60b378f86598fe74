/*
 * Logs in through the login screen against the test server and checks the way through to the tab
 * screen, then the refusals for an empty account, an empty password and a wrong password, each
 * shown as a toast.
 */
package com.android.jcj.tongxinfarming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.android.jcj.tongxinfarming.beans.UserInfo;
import com.fenvirex.TabMainActivity.TabMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppRun {

    @Test
    public void logsInFillsTheUserAndPrefillsTheAccountNextTime() throws Exception {
        // The expected id u1 and first tab tag 0 hold for what the test server returns for this
        // account and password.
        TabMainActivity tabs = login("zhangsan", "123456");
        assertEquals("u1", UserInfo.getInstance().getId());
        assertEquals("123456", UserInfo.getInstance().getPassWord());
        assertEquals("0", tabs.getTabHost().getCurrentTabTag());

        // A second, newly built login activity must show the account typed before, so the account
        // has to outlive the first screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("zhangsan", text(again.getWindow().getDecorView(), R.id.email));
    }

    @Test
    public void refusesAnEmptyAccountOrPasswordAndAWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, "");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("请输入账号！");

        // The checks build on each other: the account stays typed for the password check, and the
        // wrong password is tried with that same account.
        type(login, R.id.email, "zhangsan");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("请输入密码！");

        type(login, R.id.password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("账号或密码错误");
        // A refused login must start no activity at all, not just skip the tab screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
