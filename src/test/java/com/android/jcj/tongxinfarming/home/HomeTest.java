/*
 * Logs in and opens the home tab, then checks its headline, its notice screen and its six tiles.
 * The test waits for the headline to show the newest notice and for the navigation engine's init
 * toast. Clicking the headline opens that notice with its title, time and text. Each tile must
 * start its matching screen, which is checked by the started Intent's class name only.
 */
package com.android.jcj.tongxinfarming.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.android.jcj.tongxinfarming.AppRun;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.notice.SendNoticeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppRun {

    @Test
    public void theHeadlineShowsTheNewestNoticeAndOpensItAndTheTilesOpenTheirScreens() throws Exception {
        // a device with its storage mounted: the navigation engine keeps its files there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final HomeActivity home = openTab(login("zhangsan", "123456"), "0");
        waitFor("the headline", () -> text(home.getWindow().getDecorView(), R.id.tv_home_news).startsWith("各乡镇监管员：12月起"));
        // The init toast shows up only because external storage was set to mounted before the home
        // screen opened.
        assertTrue(ShadowToast.showedToast("百度导航引擎初始化成功"));

        home.findViewById(R.id.tv_home_news).performClick();
        // The notice screen shows the notice in its title and content fields.
        SendNoticeActivity notice = follow(home);
        assertEquals("关于开展冬季农资打假专项行动的通知", text(notice.getWindow().getDecorView(), R.id.et_title));
        assertEquals("2026-12-10 09:00:00", text(notice.getWindow().getDecorView(), R.id.tv_notice_time));
        assertTrue(text(notice.getWindow().getDecorView(), R.id.et_content).endsWith("请按任务安排完成巡查。"));

        // `tiles` and `screens` are parallel arrays paired by index. The loop runs over
        // `tiles.length`, so `screens` must be at least as long.
        int[] tiles = {R.id.rl_main_daily_check, R.id.rl_main_quality_check, R.id.rl_main_special_check,
                R.id.rk_main_case_check, R.id.rl_main_complain_check, R.id.rl_main_check_result};
        Class<?>[] screens = {DailyActivity.class, QualityActivity.class, SpecialActivity.class,
                CaseActivity.class, ComplainActivity.class, CheckResultActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // Each click's started Intent is taken before the next click, so every tile is matched
            // against its own Intent.
            Intent started = waitForStart(home);
            // Only the component's class name is compared; the target screen is never created.
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
