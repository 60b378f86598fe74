package com.android.jcj.tongxinfarming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;

import com.fenvirex.TabMainActivity.TabMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class TabMainTest extends AppRun {

    @Test
    public void queryAndReviewOpenOnlyForARoleTheServerAllows() throws Exception {
        TabMainActivity officer = login("lisi", "123456");
        officer.findViewById(R.id.bLinearLayout).performClick();
        assertEquals("1", officer.getTabHost().getCurrentTabTag());
        officer.findViewById(R.id.dLinearLayout).performClick();
        waitForToast("您没有该功能的权限");
        assertEquals("1", officer.getTabHost().getCurrentTabTag());

        TabMainActivity leader = login("zhangsan", "123456");
        leader.findViewById(R.id.eLinearLayout).performClick();
        waitFor("review tab", () -> "4".equals(leader.getTabHost().getCurrentTabTag()));
        leader.findViewById(R.id.cLinearLayout).performClick();
        assertEquals("2", leader.getTabHost().getCurrentTabTag());
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndALateSecondBackOnlyPromptsAgain() throws Exception {
        TabMainActivity tabs = login("zhangsan", "123456");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        tabs.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        ShadowToast.reset();
        // the receiver was unregistered on the first press; a late press must not do it again
        tabs.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            tabs.dispatchKeyEvent(back);
            fail("the second press within 2 s exits");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(tabs.isFinishing());
    }
}
