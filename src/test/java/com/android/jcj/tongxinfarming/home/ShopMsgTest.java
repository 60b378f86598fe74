/*
 * Drives the shop-check flow on Robolectric. After login it starts the shop page directly with the
 * extras that page reads, and shows that applying for a case is refused until a patrol result
 * exists. It then fills and submits the result form, hands its RESULT_OK back to the shop page,
 * and checks that applying opens LawApplyActivity. Finally it reopens the same form intent and
 * finds the saved answers shown read-only.
 */
package com.android.jcj.tongxinfarming.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.android.jcj.tongxinfarming.AppRun;
import com.android.jcj.tongxinfarming.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShopMsgTest extends AppRun {

    @Test
    public void thePatrolResultIsSavedShownBackAndUnlocksTheCaseApplication() throws Exception {
        login("zhangsan", "123456");
        // nothing in the app opens the shop page: started with the extras it reads (check c1 of t1 at s1)
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShopMsgActivity.class)
                .putExtra("dailyid", "c1").putExtra("area", "城关镇").putExtra("dot_name", "丰收农资店")
                .putExtra("taskUids", "u1").putExtra("taskType", "1").putExtra("missionID", "t1")
                .putExtra("basid", "s1").putExtra("content", "12月城关镇日常巡查").putExtra("dailystatus", "1");
        ShopMsgActivity shop = open(start);
        assertEquals("丰收农资店", text(shop.getWindow().getDecorView(), R.id.tv_shop_msg_title));
        assertEquals("农药", text(list(shop, R.id.lv_shop_msg_listview, 2).getAdapter().getView(0, null, null), R.id.tv_item_shop_msg_name));
        shop.findViewById(R.id.ll_shop_msg_apply).performClick();
        waitForToast("请先填写巡查结果");
        // No activity was started, so the refusal blocks the move to the next screen as well as
        // showing its message.
        assertNull(shadowOf(shop).getNextStartedActivity());

        shop.findViewById(R.id.ll_shop_msg_result).performClick();
        // The intent the shop page launched is kept, so the very same request can be opened a
        // second time later.
        Intent form = waitForStart(shop);
        final PatrolResultActivity result = open(form);
        // Input waits until the submit area is visible, which marks the form's editable state; the
        // read-only view below hides that area.
        waitFor("the open form", () -> result.findViewById(R.id.ll_submit_contain).getVisibility() == View.VISIBLE);
        ((Spinner) result.findViewById(R.id.sp_patrol_result_licence)).setSelection(1);
        ((Spinner) result.findViewById(R.id.sp_patrol_result_illegal)).setSelection(1);
        type(result, R.id.et_case_detail_reason, "许可证过期");
        type(result, R.id.et_case_detail_manage, "责令整改");
        result.findViewById(R.id.tv_case_detail_confirm).performClick();
        waitForToast("提交成功");
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        // Robolectric does not carry the result back on its own. The shop page learns of the saved
        // result only when receiveResult delivers RESULT_OK for the form intent, and the apply tap
        // below depends on that.
        shadowOf(shop).receiveResult(form, Activity.RESULT_OK, null);

        shop.findViewById(R.id.ll_shop_msg_apply).performClick();
        Intent apply = waitForStart(shop);
        assertEquals(LawApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("/addSuper_record", apply.getStringExtra("sub_url"));

        // shown back, read-only
        final PatrolResultActivity saved = open(form);
        // The wait is on the reason text because the saved values arrive after the form has
        // opened.
        waitFor("the saved result", () -> "许可证过期".equals(text(saved.getWindow().getDecorView(), R.id.et_case_detail_reason)));
        assertEquals("责令整改", text(saved.getWindow().getDecorView(), R.id.et_case_detail_manage));
        assertEquals(1, ((Spinner) saved.findViewById(R.id.sp_patrol_result_licence)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) saved.findViewById(R.id.sp_patrol_result_illegal)).getSelectedItemPosition());
        // The third spinner was never touched, so its saved position stays at 0.
        assertEquals(0, ((Spinner) saved.findViewById(R.id.sp_patrol_result_manage)).getSelectedItemPosition());
        assertFalse(saved.findViewById(R.id.et_case_detail_reason).isEnabled());
        // Read-only shows in two ways: the reason field is disabled and the submit area is GONE.
        assertEquals(View.GONE, saved.findViewById(R.id.ll_submit_contain).getVisibility());
    }
}
