/*
 * Checks the approval tab. An application still in progress opens a detail screen whose licence
 * image starts CheckLicenseActivity with the image's server URL. Confirming finishes that screen,
 * and the list shows the new status after it resumes. Issuing numbers from a row's send button
 * refuses an empty entry. Each test logs in and switches to tab "4" first.
 */
package com.android.jcj.tongxinfarming.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.jcj.tongxinfarming.AppRun;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.query.CheckLicenseActivity;
import com.fenvirex.TabMainActivity.TabMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

public class ReviewTest extends AppRun {

    private ReviewActivity openReview() throws Exception {
        TabMainActivity tabs = login("zhangsan", "123456");
        tabs.findViewById(R.id.eLinearLayout).performClick();
        waitFor("review tab", () -> "4".equals(tabs.getTabHost().getCurrentTabTag()));
        return openTab(tabs, "4");
    }

    /**
     * Builds the row view for a position and reads its status text.
     */
    private static String status(ListView list, int row) {
        return text(list.getAdapter().getView(row, null, list), R.id.tv_status);
    }

    @Test
    public void approvingAnApplicationChangesItsStatusOnTheList() throws Exception {
        final ReviewActivity review = openReview();
        ListView list = list(review, R.id.listview, 4);
        assertEquals("审核中", status(list, 0));
        clickRow(review, R.id.listview, 0);
        ReviewDetailActivity detail = follow(review);
        assertEquals("城关镇", text(detail.getWindow().getDecorView(), R.id.tv_review_area));
        // The submit area is visible for a row still marked 审核中.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_submit_contain).getVisibility());

        detail.findViewById(R.id.iv_review_license).performClick();
        Intent photo = waitForStart(detail);
        assertEquals(CheckLicenseActivity.class.getName(), photo.getComponent().getClassName());
        // The photo path is the server's address plus the image's path, so it follows whatever
        // port the server took.
        assertEquals(server.url() + "/static/licence.png", photo.getStringExtra("path"));

        detail.findViewById(R.id.tv_confirm).performClick();
        waitForToast("提交成功");
        assertTrue(detail.isFinishing());
        // back on the list, which reloads in onResume
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(review);
        waitFor("approved on the list", () -> "审核通过".equals(status(list(review, R.id.listview, 4), 0)));
    }

    @Test
    public void issuingNumbersRefusesAnEmptyEntry() throws Exception {
        ReviewActivity review = openReview();
        ListView list = list(review, R.id.listview, 4);
        // The send button sits inside the second row's view; clicking it on an adapter-built view
        // opens the number dialog on the list screen.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_send_contain).performClick();
        assertEquals("请填写发放号段！", text(review.getWindow().getDecorView(), R.id.tvAlertMsg));
        ViewGroup buttons = (ViewGroup) review.findViewById(R.id.loAlertButtons);
        // The dialog's second button confirms, and with the field empty it is refused with a
        // toast.
        buttons.getChildAt(1).performClick(); // 确定, with nothing entered
        waitForToast("请填写发放号段");
    }
}
