/*
 * Logs in as two accounts whose roles the test server sets and drives the tab screen with clicks
 * and keys. The tab bar items switch tabs only where the role allows, and a refused item leaves
 * the current tab in place. Back must be pressed twice within two seconds to exit, and the exit is
 * caught by swapping in a SecurityManager whose checkExit throws, with the previous manager
 * restored in a finally block. The update check offers a dialog only once the server holds a newer
 * version, and its OK button starts a view of the download url.
 */
package com.android.jcj.tongxinfarming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvirex.LMApplication.LMApplication;
import com.fenvirex.MyAlertDialog.LMAlertDialog;
import com.fenvirex.TabMainActivity.TabMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class TabMainTest extends AppRun {

    @Test
    public void queryAndReviewOpenOnlyForARoleTheServerAllows() throws Exception {
        // For this account the bar item for tag 1 switches tabs, while the dLinearLayout item is
        // refused with a toast and the tab stays at 1.
        TabMainActivity officer = login("lisi", "123456");
        officer.findViewById(R.id.bLinearLayout).performClick();
        assertEquals("1", officer.getTabHost().getCurrentTabTag());
        officer.findViewById(R.id.dLinearLayout).performClick();
        waitForToast("您没有该功能的权限");
        assertEquals("1", officer.getTabHost().getCurrentTabTag());

        // The other account may open the review tab; the switch to tag 4 is awaited, while the
        // switch to tag 2 is asserted at once.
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
        // Sleeps past the two-second window so the next press counts as a first press again and
        // only prompts.
        Thread.sleep(2100);
        // Clears the toast record so the next assertion sees only the toast from the next press.
        ShadowToast.reset();
        // the app stays open after a prompt: push and its receiver stay until it exits
        tabs.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNotNull(LMApplication.mMessageReceiver);
        assertFalse(pushStopped());

        SecurityManager previous = System.getSecurityManager();
        // checkExit throws instead of letting System.exit end the test run, turning the exit into
        // an exception carrying its status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Left empty so that every other permission check, including restoring the manager, is
            // allowed.
            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            // This press comes right after the prompt, inside the two-second window, so it exits
            // with status 0.
            tabs.dispatchKeyEvent(back);
            fail("the second press within 2 s exits");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Before exiting, the activity finishes, the static message receiver is cleared and push
        // is stopped.
        assertTrue(tabs.isFinishing());
        assertNull(LMApplication.mMessageReceiver);
        assertTrue(pushStopped());
    }

    /** Whether the last of the stand-in's stopPush and resumePush (the login resumes it) stopped it. */
    private static boolean pushStopped() {
        // Walks the log in order: stopPush sets the flag, resumePush clears it, any other line
        // keeps it; e.g. stopPush then resumePush gives false, resumePush then stopPush gives
        // true.
        boolean stopped = false;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("JPushInterface")) {
            stopped = log.msg.equals("stopPush") || stopped && !log.msg.equals("resumePush");
        }
        return stopped;
    }

    @Test
    public void keysReachTheFocusedViewSoEnterOnABarItemSwitchesTab() throws Exception {
        TabMainActivity tabs = login("zhangsan", "123456");
        View notices = tabs.findViewById(R.id.bLinearLayout);
        // requestFocus must succeed, or the Enter key would not reach the bar item.
        assertTrue(notices.requestFocus());
        // An Enter down and up on the focused view act as a click on it.
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("1", tabs.getTabHost().getCurrentTabTag());
    }

    @Test
    public void theUpdateCheckOffersOnlyANewerVersionWhoseOkOpensItsDownload() throws Exception {
        TabMainActivity tabs = login("zhangsan", "123456");
        // With no newer version on the server the check must not show an update dialog; settle
        // gives it time to finish first.
        tabs.startExecution();
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof LMAlertDialog);

        String apk = "http://download.example/tongxinfarming-2.0.apk";
        // An android record with version 2, newer than the app, so the second check offers it with
        // this update text.
        server.db.table("versions").put(new JSONObject().put("platform", "android").put("market", "20")
                .put("version", 2).put("url", apk).put("updateContent", "2.0：新增统计图表"));
        tabs.startExecution();
        waitFor("the update offer", () -> ShadowDialog.getLatestDialog() instanceof LMAlertDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("2.0：新增统计图表", text(offer.getWindow().getDecorView(), R.id.showTextView));
        ViewGroup buttons = (ViewGroup) offer.findViewById(R.id.buttonLinearLayout);
        // Searches the dialog's button row for the button labelled with the OK text and clicks it.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof Button && "确定".equals(((Button) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
            }
        }
        assertFalse(offer.isShowing());
        // OK opens the apk url with ACTION_VIEW and closes the dialog.
        Intent download = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(apk, download.getDataString());
    }
}
