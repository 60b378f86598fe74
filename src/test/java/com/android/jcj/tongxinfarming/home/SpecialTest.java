/*
 * Covers the special-inspection task. It follows the path from the home tile to task t4, starts
 * and stops the track service, files a dot's result and sees it again read-only, uses the shop
 * screen's separate result form, and checks the refusals when a form lacks data. The spinner,
 * shop-intent, text and failed-record helpers come from QualityTest. Each test reopens screens
 * through openTask, so each one sees what the server now holds.
 */
package com.android.jcj.tongxinfarming.home;

import static com.android.jcj.tongxinfarming.home.QualityTest.select;
import static com.android.jcj.tongxinfarming.home.QualityTest.shop;
import static com.android.jcj.tongxinfarming.home.QualityTest.refusesToApplyWithoutItsRecord;
import static com.android.jcj.tongxinfarming.home.QualityTest.textOf;
import static com.android.jcj.tongxinfarming.home.QualityTest.waitForSpinner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.jcj.tongxinfarming.AppRun;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.service.TrackService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SpecialTest extends AppRun {

    /** Home tile → task list → the special task t4 with its header and dots. */
    private SpecialMissionActivity openTask() throws Exception {
        SpecialActivity tasks = openTile(R.id.rl_main_special_check);
        clickRow(tasks, R.id.listview, 0);
        final SpecialMissionActivity task = follow(tasks);
        // The header number fills in only after the task loads, so callers get back a screen whose
        // header and dot list are in place.
        waitFor("the header", () -> "ZX20261205".equals(textOf(task, R.id.tv_mission_detail_number)));
        return task;
    }

    @Test
    public void aSpecialResultIsSavedThenShownReadOnlyAndLeadsToCaseFiling() throws Exception {
        SpecialMissionActivity task = openTask();
        task.findViewById(R.id.start_task_btn).performClick();
        // Starting the task must start TrackService with task id t4 and service id 129784. The
        // three values are joined into one string, so a mismatch shows all of them at once.
        Intent track = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TrackService.class.getName() + " t4 129784", track.getComponent().getClassName() + " "
                + track.getStringExtra("task_id") + " " + track.getLongExtra("serviceId", 0));
        // After a start only the stop button is offered, and pressing it must stop that same
        // service.
        assertEquals(View.VISIBLE, task.findViewById(R.id.stop_task_btn).getVisibility());
        task.findViewById(R.id.stop_task_btn).performClick();
        assertEquals(TrackService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        clickRow(task, R.id.lv_mission_detail_listview, 0);
        SpecialContainActivity form = follow(task);
        // The type spinner's choices are waited for before select picks index 1, so the pick lands
        // on loaded data.
        waitForSpinner(form, R.id.sp_type, 2);
        select(form, R.id.sp_type, 1);
        type(form, R.id.et_case_detail_reason, "检查兽药添加剂含量");
        type(form, R.id.et_case_detail_manage, "合格，继续经营");
        form.findViewById(R.id.tv_case_detail_confirm).performClick();
        waitForToast("提交成功");
        // The saved check is read straight from the server's store. The submit must have written
        // type and project text, specialMode 1, specialStatus 2 and status 2.
        JSONObject c7 = server.db.get("checks", "c7", "");
        assertEquals("兽药添加剂/含量/1/2/2", c7.getString("specialType") + "/" + c7.getString("specialProj") + "/"
                + c7.getInt("specialMode") + "/" + c7.getInt("specialStatus") + "/" + c7.getInt("status"));

        // The task is opened anew so the dot list shows the new status from the server.
        task = openTask();
        ListView dots = list(task, R.id.lv_mission_detail_listview, 1);
        assertEquals("已完成检查", text(dots.getAdapter().getView(0, null, dots), R.id.tv_status));
        clickRow(task, R.id.lv_mission_detail_listview, 0);
        SpecialContainActivity shown = follow(task);
        // Once its status spinner has loaded, the shown form has the saved status selected, its
        // type spinner disabled and no confirm button. Its apply button still starts the filing
        // screen.
        waitForSpinner(shown, R.id.sp_status, 1);
        assertEquals("合格", ((Spinner) shown.findViewById(R.id.sp_status)).getSelectedItem());
        assertFalse(shown.findViewById(R.id.sp_type).isEnabled());
        assertEquals(View.GONE, shown.findViewById(R.id.tv_case_detail_confirm).getVisibility());
        shown.findViewById(R.id.tv_case_detail_apply).performClick();
        Intent filing = waitForStart(shown);
        // The filing screen gets the record's lookup path and the check id c7.
        assertEquals("/findSuper_record_zx c7", filing.getStringExtra("check_url") + " " + filing.getStringExtra("specialid"));
    }

    @Test
    public void theShopScreenShowsADotsResultAndItsResultScreenSavesOne() throws Exception {
        // The shop screen for check c7 at s2 is opened directly, with task t4 and task type 3
        // added to the intent QualityTest.shop builds.
        final SpecialShopActivity shop = open(shop(SpecialShopActivity.class, "specialid", "c7", "s2")
                .putExtra("missionID", "t4").putExtra("taskType", "3"));
        shop.findViewById(R.id.tv_quality_result).performClick();
        Intent request = waitForStart(shop);
        SpecialResultActivity form = open(request);
        waitForSpinner(form, R.id.sp_type, 2);
        select(form, R.id.sp_status, 1);
        type(form, R.id.sp_person, "张三");
        type(form, R.id.et_case_detail_reason, "快速检测兽药含量");
        type(form, R.id.et_case_detail_manage, "无");
        form.findViewById(R.id.tv_case_detail_confirm).performClick();
        // The form reports success only through RESULT_OK, which the wait watches. Once
        // receiveResult passes it back, the shop screen shows ll_root when c7's result is in.
        waitFor("the saved result", () -> shadowOf(form).getResultCode() == Activity.RESULT_OK);
        shadowOf(shop).receiveResult(request, Activity.RESULT_OK, null);
        waitFor("c7's result", () -> shop.findViewById(R.id.ll_root).getVisibility() == View.VISIBLE);
        // One joined string checks all five summary fields together: type, project, method, status
        // and person.
        assertEquals("兽药 含量测定 快速检测 已送检，已出结果 张三", textOf(shop, R.id.tv_quality_shop_type) + " "
                + textOf(shop, R.id.tv_quality_shop_project) + " " + textOf(shop, R.id.tv_quality_shop_method) + " "
                + textOf(shop, R.id.tv_quality_shop_status) + " " + textOf(shop, R.id.tv_person));

        shop.findViewById(R.id.tv_quality_result).performClick();
        // A second tap finds the stored result, so the form opens read-only, with its submit area
        // INVISIBLE rather than GONE and the chosen method selected.
        final SpecialResultActivity stored = follow(shop);
        waitFor("a read-only form", () -> stored.findViewById(R.id.ll_submit_contain).getVisibility() == View.INVISIBLE);
        assertEquals("快速检测", ((Spinner) stored.findViewById(R.id.sp_method)).getSelectedItem());
    }

    @Test
    public void theFormsAskForWhatTheyLackInsteadOfClosing() throws Exception {
        // The items of breed 兽药添加剂 are emptied in the server's data. Once that type is picked, the
        // project spinner has no choices, so the form can never be complete.
        server.db.find("breeds", "breedName", "兽药添加剂").put("items", new JSONArray());
        SpecialMissionActivity task = openTask();
        clickRow(task, R.id.lv_mission_detail_listview, 0);
        SpecialContainActivity form = follow(task);
        waitForSpinner(form, R.id.sp_type, 2);
        select(form, R.id.sp_type, 1);
        assertEquals(0, ((Spinner) form.findViewById(R.id.sp_project)).getAdapter().getCount());
        type(form, R.id.et_case_detail_reason, "检查兽药添加剂含量");
        type(form, R.id.et_case_detail_manage, "无");
        form.findViewById(R.id.tv_case_detail_confirm).performClick();
        // The form stays open with a prompt instead of submitting.
        waitForToast("请将信息填写完整");

        // the record fails to load: the form's apply button, and the result screen's confirm
        refusesToApplyWithoutItsRecord(server, "/findsup_special_back", form.getIntent(), R.id.tv_case_detail_apply);

        SpecialShopActivity shop = open(shop(SpecialShopActivity.class, "specialid", "c7", "s2").putExtra("missionID", "t4"));
        shop.findViewById(R.id.tv_quality_result).performClick();
        SpecialResultActivity result = follow(shop);
        // settle lets the result screen finish loading. With the spinners left as they load,
        // confirm is refused even though every text field is filled.
        settle();
        type(result, R.id.sp_person, "张三");
        type(result, R.id.et_case_detail_reason, "快速检测兽药含量");
        type(result, R.id.et_case_detail_manage, "无");
        result.findViewById(R.id.tv_case_detail_confirm).performClick();
        waitForToast("请将信息填写完整");
    }
}
