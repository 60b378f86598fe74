/*
 * Tests the law enforcement application started from a daily patrol result. Its education,
 * administrative and case tabs each put their fragment into `fg_law_apply_fragment`, and filing
 * from a tab makes the stub server keep a record of that tab's type: 1, 2 or 3 in the assertions.
 * `patrolResult` walks to a saved patrol form and clicks its apply button. `file` opens the
 * application from the Intent that click started, switches tab, submits a reason and returns the
 * stored record. A second test checks that replies arriving after the screen was stopped or
 * destroyed still reach the user.
 */
package com.android.jcj.tongxinfarming.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.AppRun;
import com.android.jcj.tongxinfarming.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LawApplyTest extends AppRun {

    private static Fragment shown(final LawApplyActivity apply, final Class<?> type) throws Exception {
        // The fragment in the container is looked up again on every check, since tab clicks
        // replace it.
        waitFor(type.getSimpleName(), () -> type.isInstance(apply.getFragmentManager().findFragmentById(R.id.fg_law_apply_fragment)));
        // It is looked up once more after the wait, so the caller gets the instance the condition
        // just accepted.
        return apply.getFragmentManager().findFragmentById(R.id.fg_law_apply_fragment);
    }

    /** Files from the given tab of a new application and returns the record the server keeps. */
    private JSONObject file(Intent intent, int tab, Class<?> type, String reason) throws Exception {
        LawApplyActivity apply = open(intent);
        // A new application opens on the education tab.
        shown(apply, EduFragment.class);
        apply.findViewById(tab).performClick();
        View form = shown(apply, type).getView();
        // Area and target come prefilled from the patrol's dot.
        assertEquals("河西乡 金穗肥料厂", text(form, R.id.tv_law_apply_addr) + " " + text(form, R.id.tv_law_apply_target));
        // The time field holds the server's current day.
        assertEquals(server.db.today(), text(form, R.id.tv_law_apply_time));
        ((TextView) form.findViewById(R.id.et_law_apply_reason)).setText(reason);
        // Clears the recorded toasts, so the success toast waited for next can only come from this
        // submission.
        ShadowToast.reset();
        form.findViewById(R.id.tv_law_apply_confirm).performClick();
        waitForToast("提交成功");
        assertTrue(apply.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // The record is found by its content, so each filing in a test needs a distinct reason.
        return server.db.find("records", "recordContent", reason);
    }

    /** The patrol result of a dot of a daily task, whose 执法申请 starts the application. */
    private static DailyContainActivity patrolResult() throws Exception {
        DailyActivity daily = DailyTest.openDaily();
        // The third task is opened; the header check below confirms which one.
        clickRow(daily, R.id.listview, 2);
        MissionDetailActivity mission = follow(daily);
        waitFor("the header", () -> "RC20261210".equals(text(mission.getWindow().getDecorView(), R.id.tv_mission_detail_number)));
        // The task's second dot already has a saved patrol result.
        clickRow(mission, R.id.lv_mission_detail_listview, 1);
        final DailyContainActivity contain = follow(mission);
        // A visible apply button means the saved result has loaded; before that, applying is
        // refused.
        waitFor("the saved result", () -> contain.findViewById(R.id.tv_case_detail_apply).getVisibility() == View.VISIBLE);
        contain.findViewById(R.id.tv_case_detail_apply).performClick();
        return contain;
    }

    @Test
    public void eachTabFilesItsRecordTypeForTheCheckAndAFiledRecordShowsReadOnlyOnItsTab() throws Exception {
        DailyContainActivity contain = patrolResult();
        Intent intent = waitForStart(contain);

        // 行政: the record names the dot's check (its dailyid) and the shop's product type
        JSONObject admin = file(intent, R.id.tv_law_apply_admin, AdminFragment.class, "标签不全，责令整改");
        // Check id, record type and matters joined by spaces: the admin tab gives type 2 and the
        // shop's product type as matters.
        assertEquals("c11 2 化肥", admin.get("checkId") + " " + admin.get("recordType") + " " + admin.get("recordMatters"));
        // Filing the record moves the check itself to status 3.
        assertEquals(3, server.db.get("checks", "c11", "").getInt("status"));
        // Feeding `RESULT_OK` back to the patrol form makes it finish.
        shadowOf(contain).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(contain.isFinishing());

        // opened again, the record shows read-only on its own tab, and the tabs stay put
        LawApplyActivity again = open(intent);
        View form = shown(again, AdminFragment.class).getView();
        assertEquals("标签不全，责令整改", text(form, R.id.et_law_apply_reason));
        assertFalse(form.findViewById(R.id.et_law_apply_reason).isEnabled());
        assertEquals("化肥", ((Spinner) form.findViewById(R.id.sp_law_apply_theme)).getSelectedItem());
        assertEquals(View.GONE, form.findViewById(R.id.ll_submit_contain).getVisibility());
        // Once a record exists, tab clicks are ignored and the filed tab stays shown.
        again.findViewById(R.id.tv_law_apply_edu).performClick();
        assertTrue(shown(again, AdminFragment.class).isVisible());

        // 教育 and 立案 file their types for the task's other check and for another task's
        JSONObject edu = file(intent.putExtra("dailyid", "c10"), R.id.tv_law_apply_edu, EduFragment.class, "口头教育");
        assertEquals("c10 1", edu.get("checkId") + " " + edu.get("recordType"));
        JSONObject law = file(intent.putExtra("dailyid", "c1"), R.id.tv_law_apply_law, LawFragment.class, "移送立案");
        assertEquals("c1 3", law.get("checkId") + " " + law.get("recordType"));
    }

    @Test
    public void repliesThatComeAfterTheScreenWentAwayStillReachTheUser() throws Exception {
        Intent intent = waitForStart(patrolResult());
        // the application is sent to the background before its record arrives (the server answers
        // once it holds its tables again): back, it shows
        ActivityController<LawApplyActivity> hidden;
        // While this thread holds `server.db`'s monitor, `setup` and the
        // `pause`/`saveInstanceState`/`stop` steps all finish before the record is served.
        synchronized (server.db) {
            hidden = Robolectric.buildActivity(LawApplyActivity.class, intent).setup();
            hidden.pause().saveInstanceState(new Bundle()).stop();
        }
        // After the monitor is released, the pending reply is let through while the activity is
        // stopped.
        settle();
        hidden.restart().resume();
        // After restart and resume, the education tab shows, so the reply that arrived while
        // stopped was still applied.
        shown(hidden.get(), EduFragment.class);

        // a filing is sent and its screen is closed before the reply: the reply still ends it
        for (Object[] tab : new Object[][]{{R.id.tv_law_apply_edu, EduFragment.class, "c10", "口头教育"}, {R.id.tv_law_apply_law, LawFragment.class, "c1", "移送立案"}}) {
            ActivityController<LawApplyActivity> closed = Robolectric.buildActivity(LawApplyActivity.class, intent.putExtra("dailyid", (String) tab[2])).setup();
            shown(closed.get(), EduFragment.class);
            closed.get().findViewById((Integer) tab[0]).performClick();
            View form = shown(closed.get(), (Class<?>) tab[1]).getView();
            ((TextView) form.findViewById(R.id.et_law_apply_reason)).setText((String) tab[3]);
            ShadowToast.reset();
            form.findViewById(R.id.tv_law_apply_confirm).performClick();
            // The activity is destroyed right after the click, before the reply is processed.
            closed.pause().stop().destroy();
            waitForToast("提交成功");
            // The record's `checkId` matches the `dailyid` that was put on the Intent for this
            // round.
            assertEquals(tab[2], server.db.find("records", "recordContent", (String) tab[3]).get("checkId"));
        }
    }
}
