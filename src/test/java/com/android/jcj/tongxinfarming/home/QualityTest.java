/*
 * Tests quality inspection screens. `openDot` walks the quality tile, the first task and its dot
 * list to a dot form. Its spinners fill from server data, so every spinner change goes through
 * `select`, which waits and settles before the next step reads dependent spinners. The tests cover
 * a quick test saved and shown read-only with case filing, a sample sent for testing that becomes
 * a test result, the status filter of the task list, and the shop and result screens. Edits to
 * server data or handlers show forms without test items or without their record refusing to submit
 * or apply.
 */
package com.android.jcj.tongxinfarming.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.android.jcj.tongxinfarming.AppRun;
import com.android.jcj.tongxinfarming.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

public class QualityTest extends AppRun {

    /** Home tile → task list → the task's dots; opens the dot at this row, once it shows its types. */
    private QualityContainActivity openDot(int row, int types) throws Exception {
        // Each call starts again from the home tile, so reopening a dot shows freshly loaded data.
        QualityActivity tasks = openTile(R.id.rl_main_quality_check);
        clickRow(tasks, R.id.listview, 0);
        MissionDetailActivity dots = follow(tasks);
        clickRow(dots, R.id.lv_mission_detail_listview, row);
        QualityContainActivity form = follow(dots);
        // The number of type entries marks which state the form loaded: 3 for a fresh form, 1 for
        // a saved result.
        waitForSpinner(form, R.id.sp_type, types);
        return form;
    }

    static Spinner waitForSpinner(Activity activity, int id, final int rows) throws Exception {
        final Spinner spinner = (Spinner) activity.findViewById(id);
        // The adapter is null-checked first, since it is set only once the types arrive.
        waitFor("a spinner of " + rows, () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == rows);
        // Settling after the count matches lets the spinner's selection callbacks finish before
        // the caller reads the form.
        settle();
        return spinner;
    }

    static String textOf(Activity activity, int id) {
        // Lookup starts at the activity's `android.R.id.content` root.
        return text(activity.findViewById(android.R.id.content), id);
    }

    static void select(Activity activity, int id, int position) throws Exception {
        final Spinner spinner = (Spinner) activity.findViewById(id);
        spinner.setSelection(position);
        // `setSelection` alone does not prove the change was reported, so the reported position is
        // awaited and then settled. Dependent spinners such as type then project are refilled by
        // then.
        waitFor("selection", () -> spinner.getSelectedItemPosition() == position);
        settle();
    }

    @Test
    public void aQuickTestIsSavedThenShownReadOnlyAndLeadsToCaseFiling() throws Exception {
        QualityContainActivity form = openDot(0, 3);
        form.findViewById(R.id.tv_case_detail_apply).performClick();
        // A dot without a stored result refuses case filing.
        waitForToast("请先填写巡查结果");
        // type → its test items
        select(form, R.id.sp_type, 1);
        // Choosing type 1 fills the project spinner with that type's test items.
        assertEquals("发芽率", ((Spinner) form.findViewById(R.id.sp_project)).getAdapter().getItem(0));
        select(form, R.id.sp_project, 1);
        select(form, R.id.sp_status, 1);
        type(form, R.id.et_case_detail_reason, "抽查种子纯度");
        form.findViewById(R.id.tv_case_detail_confirm).performClick();
        // Without the manage text, the form refuses to submit and stays open.
        waitForToast("请将信息填写完整");
        type(form, R.id.et_case_detail_manage, "责令下架");
        form.findViewById(R.id.tv_case_detail_confirm).performClick();
        waitForToast("提交成功");
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JSONObject c5 = server.db.get("checks", "c5", "");
        // Type, project, mode, inspect status and check status joined by slashes: project position
        // 1 is the second item of type 1. The check's status becomes 2.
        assertEquals("种子/纯度/1/3/2", c5.getString("inspectType") + "/" + c5.getString("inspectProj") + "/"
                + c5.getInt("inspectMode") + "/" + c5.getInt("inspectStatus") + "/" + c5.getInt("status"));

        // Reopened, the type spinner holds only the saved type.
        QualityContainActivity shown = openDot(0, 1);
        assertEquals("不合格", ((Spinner) shown.findViewById(R.id.sp_status)).getSelectedItem());
        assertEquals("责令下架", textOf(shown, R.id.et_case_detail_manage));
        assertFalse(shown.findViewById(R.id.et_case_detail_reason).isEnabled());
        assertEquals(View.GONE, shown.findViewById(R.id.tv_case_detail_confirm).getVisibility());
        shown.findViewById(R.id.tv_case_detail_apply).performClick();
        Intent filing = waitForStart(shown);
        assertEquals(LawApplyActivity.class.getName(), filing.getComponent().getClassName());
        // The filing Intent carries the submit path and the inspection id of this check.
        assertEquals("/addSuper_record_zl", filing.getStringExtra("sub_url"));
        assertEquals("c5", filing.getStringExtra("inspectid"));
    }

    @Test
    public void aFormWithoutItsRecordOrTestItemsAsksForThemInsteadOfClosing() throws Exception {
        // Clearing the items of the type that `select(…, 1)` picks leaves its project spinner
        // empty.
        server.db.find("breeds", "breedName", "种子").put("items", new JSONArray());
        QualityContainActivity form = openDot(0, 3);
        select(form, R.id.sp_type, 1);
        assertEquals(0, ((Spinner) form.findViewById(R.id.sp_project)).getAdapter().getCount());
        type(form, R.id.et_case_detail_reason, "抽查种子");
        type(form, R.id.et_case_detail_manage, "无");
        // With no project available, a filled form is still incomplete and is not closed.
        form.findViewById(R.id.tv_case_detail_confirm).performClick();
        waitForToast("请将信息填写完整");

        // a record whose reply lacks the first type's test items
        server.on("/findsuper_inspect_back", p -> StubServer.ok(new JSONObject().put("dailyStatus", "1"))
                .put("SupSduis", new JSONArray().put(new JSONObject().put("breedName", "农药"))));
        // Opened from the same Intent, the form reloads from the replaced handler.
        QualityContainActivity bare = open(form.getIntent());
        settle();
        // The form stays editable, since the reply's status does not count as a saved result.
        assertEquals(View.VISIBLE, bare.findViewById(R.id.tv_case_detail_confirm).getVisibility());
        type(bare, R.id.et_case_detail_reason, "抽查农药");
        type(bare, R.id.et_case_detail_manage, "无");
        bare.findViewById(R.id.tv_case_detail_confirm).performClick();
        waitForToast("请将信息填写完整");

        // a record that fails to load
        refusesToApplyWithoutItsRecord(server, "/findsuper_inspect_back", form.getIntent(), R.id.tv_case_detail_apply);
    }

    /** With its record refused by the server, the screen this Intent opens shows its apply button but refuses it. */
    static void refusesToApplyWithoutItsRecord(StubServer server, String endpoint, Intent intent, int apply) throws Exception {
        server.on(endpoint, p -> {
            // Throwing `Refusal` makes the stub server answer with an error carrying this message.
            throw new StubServer.Refusal("检查记录不存在");
        });
        Activity failed = open(intent);
        settle();
        // The apply button still shows even though the record failed to load.
        assertEquals(View.VISIBLE, failed.findViewById(apply).getVisibility());
        failed.findViewById(apply).performClick();
        waitForToast("请先填写巡查结果");
        // The click only shows the toast; no activity is started.
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    @Test
    public void aSampleSentForTestingBecomesATestResult() throws Exception {
        QualityContainActivity form = openDot(0, 3);
        // Method position 1 switches the form to sending a sample: the confirm label changes and
        // the test-result section hides.
        select(form, R.id.sp_method, 1);
        assertEquals("提交送检", textOf(form, R.id.tv_case_detail_confirm));
        assertEquals(View.GONE, form.findViewById(R.id.ll_testing_contain).getVisibility());
        type(form, R.id.et_case_detail_reason, "抽取农药样品");
        form.findViewById(R.id.tv_case_detail_confirm).performClick();
        // The person field is still empty, so the form is refused.
        waitForToast("请将信息填写完整");
        type(form, R.id.sp_person, "县检测站 王工");
        form.findViewById(R.id.tv_case_detail_confirm).performClick();
        waitForToast("提交成功");
        // Sending the sample moves check c5 to status 8.
        assertEquals(8, server.db.get("checks", "c5", "").getInt("status"));

        CheckResultActivity results = openTile(R.id.rl_main_check_result);
        ListView list = list(results, R.id.listview, 1);
        // Row 1 of the check results is built fresh from the adapter and read field by field.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("质量检测 丰收农资店 未处理 ZL20261201", text(row, R.id.tv_type) + " " + text(row, R.id.tv_shop)
                + " " + text(row, R.id.tv_status) + " " + text(row, R.id.tv_mission_number));
    }

    @Test
    public void theStatusPopupFiltersTheTasks() throws Exception {
        final QualityActivity tasks = openTile(R.id.rl_main_quality_check);
        final ListView list = list(tasks, R.id.listview, 0);
        tasks.findViewById(R.id.ll_daily_status).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing the finished option empties the list; the popup closes on the click.
        popup.getContentView().findViewById(R.id.tv_finish).performClick();
        waitFor("no finished task", () -> list.getAdapter().getCount() == 0);
        assertFalse(popup.isShowing());
        tasks.findViewById(R.id.ll_daily_status).performClick();
        // The popup object from the first click is used again, after the status row is clicked a
        // second time.
        popup.getContentView().findViewById(R.id.tv_finishing).performClick();
        list(tasks, R.id.listview, 0);
    }

    /** The extras a dot row of task t3 gives (nothing in the app opens the shop screen). */
    static Intent shop(Class<?> screen, String idName, String checkId, String dotId) {
        // Both `idName` and `dailyid` carry the check id, so screens reading either extra find the
        // same check.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(idName, checkId).putExtra("dailyid", checkId)
                .putExtra("basid", dotId).putExtra("content", "冬季农资质量抽检").putExtra("area", "城关镇")
                .putExtra("dot_name", "丰收农资店").putExtra("taskUids", "u1").putExtra("taskType", "2").putExtra("missionID", "t3");
    }

    @Test
    public void theShopScreenShowsADotsResultAndItsResultScreenSavesOne() throws Exception {
        final QualityShopActivity sent = open(shop(QualityShopActivity.class, "inspectid", "c6", "s2"));
        // The root layout becomes visible once the dot's result has loaded.
        waitFor("c6's result", () -> sent.findViewById(R.id.ll_root).getVisibility() == View.VISIBLE);
        assertEquals("兽药 含量测定 提取送检 已送检，未报结果 县检测站 刘工", textOf(sent, R.id.tv_quality_shop_type) + " "
                + textOf(sent, R.id.tv_quality_shop_project) + " " + textOf(sent, R.id.tv_quality_shop_method) + " "
                + textOf(sent, R.id.tv_quality_shop_status) + " " + textOf(sent, R.id.tv_person));
        sent.findViewById(R.id.tv_quality_result).performClick();
        final QualityResultActivity stored = follow(sent);
        // An `INVISIBLE` submit section marks the stored result as read-only.
        waitFor("a read-only form", () -> stored.findViewById(R.id.ll_submit_contain).getVisibility() == View.INVISIBLE);
        assertEquals("提取送检", ((Spinner) stored.findViewById(R.id.sp_method)).getSelectedItem());

        // Dot s1's check c5 has no result yet, so its result screen opens editable.
        final QualityShopActivity shop = open(shop(QualityShopActivity.class, "inspectid", "c5", "s1"));
        shop.findViewById(R.id.tv_quality_result).performClick();
        Intent request = waitForStart(shop);
        QualityResultActivity form = open(request);
        waitForSpinner(form, R.id.sp_type, 3);
        select(form, R.id.sp_method, 1);
        select(form, R.id.sp_status, 1);
        type(form, R.id.sp_person, "县检测站 王工");
        type(form, R.id.et_case_detail_reason, "抽取农药样品");
        form.findViewById(R.id.tv_case_detail_confirm).performClick();
        // The manage text is still missing, so the form is refused.
        waitForToast("请将信息填写完整");
        type(form, R.id.et_case_detail_manage, "待检测结果");
        form.findViewById(R.id.tv_case_detail_confirm).performClick();
        waitForToast("提交成功");
        // Delivering `RESULT_OK` makes the shop screen reload and show c5's new result.
        shadowOf(shop).receiveResult(request, Activity.RESULT_OK, null);
        waitFor("c5's new result", () -> shop.findViewById(R.id.ll_root).getVisibility() == View.VISIBLE);
        assertEquals("农药 有效成分含量 已送检，已出结果", textOf(shop, R.id.tv_quality_shop_type) + " "
                + textOf(shop, R.id.tv_quality_shop_project) + " " + textOf(shop, R.id.tv_quality_shop_status));
        shop.findViewById(R.id.tv_quality_apply).performClick();
        // The apply button starts a screen given the record lookup path.
        assertEquals("/findSuper_record_zl", waitForStart(shop).getStringExtra("check_url"));
    }

    @Test
    public void theResultScreenAsksForAMissingTestItemAndTheShopScreenForItsResult() throws Exception {
        // The first type's items are emptied, so the result form can't get a test item.
        server.db.find("breeds", "breedName", "农药").put("items", new JSONArray());
        QualityShopActivity shop = open(shop(QualityShopActivity.class, "inspectid", "c5", "s1"));
        shop.findViewById(R.id.tv_quality_result).performClick();
        QualityResultActivity form = follow(shop);
        waitForSpinner(form, R.id.sp_type, 3);
        type(form, R.id.sp_person, "县检测站 王工");
        type(form, R.id.et_case_detail_reason, "抽取农药样品");
        type(form, R.id.et_case_detail_manage, "待检测结果");
        form.findViewById(R.id.tv_case_detail_confirm).performClick();
        // Without a test item, the otherwise filled form is refused.
        waitForToast("请将信息填写完整");

        // The shop screen's own apply button is checked against a refused record.
        refusesToApplyWithoutItsRecord(server, "/findsuper_inspect_back", shop.getIntent(), R.id.tv_quality_apply);
    }
}
