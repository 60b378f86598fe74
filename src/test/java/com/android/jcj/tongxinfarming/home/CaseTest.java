/*
 * Drives the case list opened from the home tile against the test server's records and the case
 * detail screen. An approved case takes an amount and a remark, and both come back when the case
 * is reopened. Unapproved cases are refused with a toast and start nothing, while a finished case
 * opens with its amount disabled and no submit area. A failed refresh must end the pull.
 */
package com.android.jcj.tongxinfarming.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.android.jcj.tongxinfarming.AppRun;
import com.android.jcj.tongxinfarming.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Db;

public class CaseTest extends AppRun {

    @Test
    public void anApprovedCaseTakesItsFollowUpAndShowsItOnReopening() throws Exception {
        CaseActivity cases = openTile(R.id.rk_main_case_check);
        // The last argument is the row count the list must reach before it is used.
        ListView list = list(cases, R.id.listview, 2);
        // getView with a null convertView builds a fresh row, so its text can be read without the
        // list laying it out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("LA20261120001", text(row, R.id.tv_number));
        assertEquals("已立案", text(row, R.id.tv_status));
        assertEquals("已审批通过", text(row, R.id.tv_advice));

        clickRow(cases, R.id.listview, 0);
        CaseDetailActivity detail = follow(cases);
        waitFor("the case", () -> "LA20261120001".equals(text(detail.getWindow().getDecorView(), R.id.tv_case_detail_num)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_submit_contain).getVisibility());
        // The amount starts empty, so the value read after reopening can only come from the
        // submit.
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.et_case_detail_money));
        type(detail, R.id.et_case_detail_money, "3000");
        type(detail, R.id.et_case_detail_remark_explain, "已责令停产整改");
        detail.findViewById(R.id.tv_case_detail_confirm).performClick();
        waitForToast("提交成功");
        assertTrue(detail.isFinishing());

        // Reopening the same row must show the saved amount and remark, so the submit has to have
        // reached the server.
        clickRow(cases, R.id.listview, 0);
        CaseDetailActivity again = follow(cases);
        waitFor("the follow-up", () -> "3000".equals(text(again.getWindow().getDecorView(), R.id.et_case_detail_money)));
        assertEquals("已责令停产整改", text(again.getWindow().getDecorView(), R.id.et_case_detail_remark_explain));
    }

    @Test
    public void anUnapprovedCaseIsRefusedAndAFinishedOneIsLocked() throws Exception {
        // a fresh filing, as the filing screens send it: awaiting approval, whatever its status
        server.db.insert("records", "r", Db.copy(server.db.get("records", "r1", "")).put("recordStatus", 3).put("eaStatus", 1));
        CaseActivity cases = openTile(R.id.rk_main_case_check);
        // With the inserted record the list reaches three rows; rows 1 and 3 are unapproved and
        // row 2 is the finished case.
        View row = list(cases, R.id.listview, 3).getAdapter().getView(1, null, null);
        assertEquals("未审批", text(row, R.id.tv_item_case_tips));
        clickRow(cases, R.id.listview, 1);
        waitForToast("当前案件未审批");
        assertNull(shadowOf(cases).getNextStartedActivity());
        assertEquals("未审批", text(list(cases, R.id.listview, 3).getAdapter().getView(3, null, null), R.id.tv_item_case_tips));
        // Resets the toast so the second wait sees a new toast, not the one from the first click.
        ShadowToast.reset();
        clickRow(cases, R.id.listview, 3);
        waitForToast("当前案件未审批");
        assertNull(shadowOf(cases).getNextStartedActivity());

        clickRow(cases, R.id.listview, 2);
        CaseDetailActivity detail = follow(cases);
        waitFor("the case", () -> "5000".equals(text(detail.getWindow().getDecorView(), R.id.et_case_detail_money)));
        // A finished case is read-only: amount disabled and submit area INVISIBLE, unlike the
        // VISIBLE area of an approved open case.
        assertFalse(detail.findViewById(R.id.et_case_detail_money).isEnabled());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.ll_submit_contain).getVisibility());
    }

    @Test
    public void aFailedRefreshEndsThePull() throws Exception {
        CaseActivity cases = openTile(R.id.rk_main_case_check);
        list(cases, R.id.listview, 2);
        // A failed refresh must still end the pull gesture.
        refreshFails(cases, R.id.listview);
    }
}
