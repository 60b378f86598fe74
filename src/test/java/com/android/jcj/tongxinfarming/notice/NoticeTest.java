/*
 * Checks the notice tab. Unread notices carry a tip marker that disappears once the notice has
 * been opened and the list has been resumed. A failed load shows a reminder view, and a tap on it
 * loads the list again. The second test stops the server and starts a new one on the same port, so
 * the app's configured address works again.
 */
package com.android.jcj.tongxinfarming.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.android.jcj.tongxinfarming.AppRun;
import com.android.jcj.tongxinfarming.R;
import com.fenvirex.TabMainActivity.TabMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.Db;
import server.StubServer;

public class NoticeTest extends AppRun {

    /**
     * Gives the visibility of the unread marker in the row view the adapter builds for a position;
     * VISIBLE means unread.
     */
    private static int tip(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.tv_item_case_tips).getVisibility();
    }

    @Test
    public void readingAnUnreadNoticeOpensItAndItsRowTurnsRead() throws Exception {
        TabMainActivity tabs = login("zhangsan", "123456");
        // The notice screen is built from the intent held by tab "1", through a controller, so the
        // test can pause and resume it later.
        ActivityController<NoticeActivity> screen = Robolectric.buildActivity(NoticeActivity.class,
                shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("1")).getContentAsIntent()).setup();
        final NoticeActivity notices = screen.get();
        ListView list = list(notices, R.id.listview, 2);
        // newest first: n1 and n2 unread, n3 read
        assertEquals(View.VISIBLE, tip(list, 0));
        assertEquals(View.GONE, tip(list, 2));

        clickRow(notices, R.id.listview, 0);
        SendNoticeActivity notice = follow(notices);
        assertEquals("关于开展冬季农资打假专项行动的通知", text(notice.getWindow().getDecorView(), R.id.et_title));
        assertEquals("2026-12-10 09:00:00", text(notice.getWindow().getDecorView(), R.id.tv_notice_time));

        // Pausing and resuming runs the screen's resume path; the row's new read state is waited
        // for after it.
        screen.pause().resume();  // back on the list
        waitFor("the row read", () -> tip(list(notices, R.id.listview, 2), 0) == View.GONE);
        // Only the opened notice changes; the second row stays unread.
        assertEquals(View.VISIBLE, tip(list(notices, R.id.listview, 2), 1));
    }

    @Test
    public void aFailedLoadShowsTheReminderAndATapOnItLoadsAgain() throws Exception {
        TabMainActivity tabs = login("zhangsan", "123456");
        // The port is cut from the end of the server URL, so the new server listens on the address
        // the app already uses.
        int port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        server.stop();
        final NoticeActivity notices = openTab(tabs, "1");
        final View reminder = notices.findViewById(R.id.view_friend);
        waitFor("the reminder", () -> reminder.getVisibility() == View.VISIBLE && "网络连接超时".equals(text(reminder, R.id.nameTextView)));

        server = new StubServer(Db.load()).start(port);
        reminder.performClick();
        // Once the tap has refilled the list, the reminder is hidden again.
        list(notices, R.id.listview, 2);
        assertEquals(View.GONE, reminder.getVisibility());
    }
}
