/*
 * Drives the daily patrol flow through Robolectric, from the task list to a dot's patrol form and
 * back. The list is filtered by a status popup and a date picker. A task opens its detail, a dot
 * opens its patrol form, and a submitted result is checked both in the stub server's `checks`
 * table and in the read-only form shown on reopening. Screens that later get a result fed back are
 * opened from the Intent their parent started, and that Intent is kept. `openDaily` is also called
 * by other test classes of the package.
 */
package com.android.jcj.tongxinfarming.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.android.jcj.tongxinfarming.AppRun;
import com.android.jcj.tongxinfarming.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DailyTest extends AppRun {

    /** Logs in as zhangsan and opens the daily patrol tile of the home tab. */
    static DailyActivity openDaily() throws Exception {
        return openTile(R.id.rl_main_daily_check);
    }

    /** The rows a list shows, each as the texts of the given views. */
    static List<String> rows(Activity activity, int listId, int... ids) {
        View view = activity.findViewById(listId);
        // A list id may name the `ListView` itself or a container holding one under the platform
        // `android.R.id.list` id. Either cast throws `ClassCastException` when the view found is
        // not a `ListView`.
        ListView list = view instanceof ListView ? (ListView) view : (ListView) view.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        // `getAdapter()` is checked on every pass, so a list with no adapter yet gives an empty
        // result instead of a `NullPointerException`.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row for every position.
            // Rows are therefore read from the adapter's data, whatever is scrolled into view.
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder texts = new StringBuilder();
            for (int id : ids) {
                // The texts are joined by single spaces with none leading. With ids `tv_name` and
                // `tv_status`, a row reads as the task number, a space, then its status.
                texts.append(texts.length() == 0 ? "" : " ").append(text(row, id));
            }
            rows.add(texts.toString());
        }
        return rows;
    }

    private static void showsTasks(final DailyActivity daily, String... tasks) throws Exception {
        final List<String> expected = Arrays.asList(tasks);
        // The whole ordered list is compared, so an extra, missing or reordered row fails the
        // condition. The message carries the expected rows.
        waitFor("tasks " + expected, () -> expected.equals(rows(daily, R.id.listview, R.id.tv_name, R.id.tv_status)));
    }

    private static void chooseStatus(DailyActivity daily, int id) {
        daily.findViewById(R.id.ll_daily_status).performClick();
        // Robolectric's application shadow records the most recently shown `PopupWindow`, which
        // here is the status menu opened by the click above.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        // Picking an option must also dismiss the menu; a popup left showing fails here.
        assertFalse(popup.isShowing());
    }

    @Test
    public void theTaskListFiltersByStatusAndByADateInsideTheTask() throws Exception {
        DailyActivity daily = openDaily();
        // Unfiltered, all three tasks show, in the order the adapter gives them.
        showsTasks(daily, "RC20261201 进行中", "RC20261101 已完成", "RC20261210 进行中");

        // The in-progress option drops the completed task and keeps the order of the other two.
        chooseStatus(daily, R.id.tv_finishing);
        showsTasks(daily, "RC20261201 进行中", "RC20261210 进行中");

        // the date keeps the status chosen: RC20261210 runs from 12-10
        daily.findViewById(R.id.ll_daily_time).performClick();
        // The date row opens a `DatePickerDialog`, which the dialog shadow exposes as the latest
        // dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `updateDate` takes a zero-based month, so 11 is the twelfth month and the day is its
        // 1st. The task starting on that month's 10th then lies outside the date and drops out.
        picker.updateDate(2026, 11, 1);
        // Only the positive button applies the date; the filter is not touched until it is
        // clicked.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        showsTasks(daily, "RC20261201 进行中");

        // Choosing all again brings back the full three-row list asserted at the start.
        chooseStatus(daily, R.id.tv_all);
        showsTasks(daily, "RC20261201 进行中", "RC20261101 已完成", "RC20261210 进行中");
    }

    @Test
    public void aPatrolResultIsSavedThenShownReadOnlyAndTheStatusesFollow() throws Exception {
        DailyActivity daily = openDaily();
        clickRow(daily, R.id.listview, 0);
        // The started Intent is kept so the detail can be reopened later and can receive the
        // patrol form's result.
        Intent missionIntent = waitForStart(daily);
        MissionDetailActivity mission = open(missionIntent);
        // The header must load before the dot rows are read.
        waitFor("the header", () -> "RC20261201".equals(text(mission.getWindow().getDecorView(), R.id.tv_mission_detail_number)));
        list(mission, R.id.lv_mission_detail_listview, 1);
        // The two dots of the task, each with its status text.
        assertEquals(Arrays.asList("丰收农资店 未检查", "绿源兽药店 立案申请中"),
                rows(mission, R.id.lv_mission_detail_listview, R.id.tv_name, R.id.tv_status));

        clickRow(mission, R.id.lv_mission_detail_listview, 0);
        // This Intent is handed back to `receiveResult` once the form has been submitted.
        Intent containIntent = waitForStart(mission);
        final DailyContainActivity contain = open(containIntent);
        list(contain, R.id.lv_shop_msg_listview, 2);
        // The shop's stock rows show name and count.
        assertEquals(Arrays.asList("农药 180", "种子 300", "化肥 80"),
                rows(contain, R.id.lv_shop_msg_listview, R.id.tv_item_shop_msg_name, R.id.tv_item_shop_msg_count));
        clickRow(contain, R.id.lv_shop_msg_listview, 0);
        // Here the started Intent is not needed again, so the record screen is followed directly.
        RecordDetailActivity records = follow(contain);
        list(records, R.id.lv_record_detail_listview, 1);
        assertEquals(Arrays.asList("吡虫啉可湿性粉剂 120", "草甘膦水剂 60"),
                rows(records, R.id.lv_record_detail_listview, R.id.tv_name, R.id.tv_left_count));

        // no result yet: the form is open and the case filing refused
        waitFor("the form", () -> contain.findViewById(R.id.tv_case_detail_confirm).getVisibility() == View.VISIBLE);
        contain.findViewById(R.id.tv_case_detail_apply).performClick();
        waitForToast("请先填写巡查结果");

        ((Spinner) contain.findViewById(R.id.sp_patrol_result_licence)).setSelection(1);
        ((Spinner) contain.findViewById(R.id.sp_patrol_result_illegal)).setSelection(1);
        // Only the licence and illegal spinners are moved to position 1; the operate spinner keeps
        // its default.
        type(contain, R.id.et_case_detail_reason, "农药证照过期");
        contain.findViewById(R.id.tv_case_detail_confirm).performClick();
        waitForToast("提交成功");
        // A successful submit closes the form with `RESULT_OK`, the signal the detail passes on to
        // the list.
        assertTrue(contain.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(contain).getResultCode());
        JSONObject c1 = server.db.get("checks", "c1", "");
        // The assertion joins status, licence, operate, illegal and reason with spaces. The two
        // spinners set to position 1 are stored as 2, the untouched operate value as 1, and the
        // check's status becomes 2.
        assertEquals("2 2 1 2 农药证照过期", c1.get("status") + " " + c1.get("dailyLicence") + " " + c1.get("dailyOperate")
                + " " + c1.get("dailyIllegal") + " " + c1.get("dailySitexp"));

        // the task detail hands the result on to the task list, whose task is now done
        shadowOf(mission).receiveResult(containIntent, Activity.RESULT_OK, null);
        // The first task now reads completed; the other two keep their earlier statuses.
        showsTasks(daily, "RC20261201 已完成", "RC20261101 已完成", "RC20261210 进行中");

        // Reopening from the same Intent reloads the dots and shows the dot's new status.
        MissionDetailActivity again = open(missionIntent);
        waitFor("the dot's new status", () -> rows(again, R.id.lv_mission_detail_listview, R.id.tv_status).contains("已完成检查"));
        clickRow(again, R.id.lv_mission_detail_listview, 0);
        final DailyContainActivity saved = follow(again);
        waitFor("the saved result", () -> "农药证照过期".equals(text(saved.getWindow().getDecorView(), R.id.et_case_detail_reason)));
        // Read-only mode hides confirm but keeps case filing available.
        assertEquals(View.GONE, saved.findViewById(R.id.tv_case_detail_confirm).getVisibility());
        assertEquals(View.VISIBLE, saved.findViewById(R.id.tv_case_detail_apply).getVisibility());
        assertFalse(saved.findViewById(R.id.et_case_detail_reason).isEnabled());
        String shown = "";
        // Each spinner adds its enabled flag and selected text followed by a space, hence the
        // trailing space in the expected string.
        for (int id : new int[]{R.id.sp_patrol_result_licence, R.id.sp_patrol_result_manage, R.id.sp_patrol_result_illegal}) {
            Spinner spinner = (Spinner) saved.findViewById(id);
            shown += spinner.isEnabled() + " " + spinner.getSelectedItem() + " ";
        }
        // Licence and illegal show their position-1 entries and manage its default entry, all
        // disabled.
        assertEquals("false 过期 false 正常 false 有 ", shown);
    }
}
