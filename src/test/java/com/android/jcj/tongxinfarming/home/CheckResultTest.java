/*
 * Follows a check result from the home tile into its detail and either files it as a case or
 * cancels the filing. After either, the lists are reopened from their intents to see the status
 * the server now holds. Filing passes through the case application screen, whose result is handed
 * back to the detail by hand through the shadow. The filed case then shows as a new, unapproved
 * row of the case list.
 */
package com.android.jcj.tongxinfarming.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.jcj.tongxinfarming.AppRun;
import com.android.jcj.tongxinfarming.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class CheckResultTest extends AppRun {

    /** Opens the check result list from the home tab and the first result's detail. */
    private CheckResultDetailActivity firstResult(CheckResultActivity results) throws Exception {
        clickRow(results, R.id.listview, 0);
        final CheckResultDetailActivity detail = follow(results);
        // The detail fills from the server after it opens, so its number is awaited before the
        // detail is used.
        waitFor("the result", () -> "SJ20261208".equals(text(detail.getWindow().getDecorView(), R.id.tv_number)));
        return detail;
    }

    @Test
    public void filingAResultOpensTheCaseApplicationAndMakesACase() throws Exception {
        CheckResultActivity results = openTile(R.id.rl_main_check_result);
        View row = list(results, R.id.listview, 0).getAdapter().getView(0, null, null);
        assertEquals("绿源兽药店", text(row, R.id.tv_shop));
        assertEquals("未处理", text(row, R.id.tv_lian_status));
        CheckResultDetailActivity detail = firstResult(results);
        assertEquals("质量检测", text(detail.getWindow().getDecorView(), R.id.tv_missoion_type));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_submit_contain).getVisibility());

        detail.findViewById(R.id.tv_confirm).performClick();
        // The intent the confirm button started is kept so the application's result can be matched
        // to it below.
        Intent apply = waitForStart(detail);
        final LawApplyActivity law = open(apply);
        // The form is awaited before typing the reason into it.
        waitFor("the application form", () -> law.findViewById(R.id.et_law_apply_reason) != null);
        type(law, R.id.et_law_apply_reason, "阿莫西林含量不足");
        law.findViewById(R.id.tv_law_apply_confirm).performClick();
        waitForToast("提交成功");
        ShadowActivity filed = shadowOf(law);
        assertTrue(law.isFinishing());
        // Hands the application's result code and intent back to the detail as Android would; the
        // detail then finishes.
        shadowOf(detail).receiveResult(apply, filed.getResultCode(), filed.getResultIntent());
        assertTrue(detail.isFinishing());

        // Reopening from the original intent loads a fresh list, which must show the filed status.
        row = list(open(results.getIntent()), R.id.listview, 0).getAdapter().getView(0, null, null);
        assertEquals("已立案", text(row, R.id.tv_lian_status));
        // The new case is row 3 of a case list that reaches three rows, and it awaits approval.
        ListView cases = list(open(new Intent(results, CaseActivity.class)), R.id.listview, 3);
        row = cases.getAdapter().getView(3, null, null);
        assertEquals("阿莫西林含量不足", text(row, R.id.tv_matter));
        assertEquals("绿源兽药店", text(row, R.id.tv_target));
        assertEquals("未审批", text(row, R.id.tv_advice));
    }

    @Test
    public void cancellingTheFilingLeavesTheResultReadOnly() throws Exception {
        CheckResultActivity results = openTile(R.id.rl_main_check_result);
        CheckResultDetailActivity detail = firstResult(results);
        // Cancelling submits straight away, with no application screen in between.
        detail.findViewById(R.id.tv_cancel).performClick();
        waitForToast("提交成功");
        assertTrue(detail.isFinishing());

        CheckResultActivity again = open(results.getIntent());
        assertEquals("已取消立案", text(list(again, R.id.listview, 0).getAdapter().getView(0, null, null), R.id.tv_lian_status));
        detail = firstResult(again);
        assertEquals("已取消立案", text(detail.getWindow().getDecorView(), R.id.tv_tips_status));
        // A cancelled result is read-only: the submit area is GONE, so it cannot be filed again.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_submit_contain).getVisibility());
    }
}
