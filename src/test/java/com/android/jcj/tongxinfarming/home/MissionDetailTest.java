/*
 * Tests the task detail screen reached from the first daily task. Its start and stop buttons drive
 * `TrackService`, and the static `TrackService.state` flag decides which button shows when the
 * screen opens. Robolectric only records service Intents, so the test builds and drives the
 * service itself to see its toasts and flag. Navigation needs the engine initialised by the home
 * screen and a last known device location. Without a location nothing starts; with one, a map
 * screen shows the point converted to BD-09 coordinates.
 */
package com.android.jcj.tongxinfarming.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.android.jcj.tongxinfarming.AppRun;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.service.TrackService;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

public class MissionDetailTest extends AppRun {

    /** The detail of the first daily task, its header loaded. */
    private static MissionDetailActivity openMission(DailyActivity daily) throws Exception {
        clickRow(daily, R.id.listview, 0);
        final MissionDetailActivity mission = follow(daily);
        // The header is ready once the name field shows the task's user.
        waitFor("the header", () -> "张三".equals(text(mission.getWindow().getDecorView(), R.id.yyName)));
        return mission;
    }

    private static void showsButton(MissionDetailActivity mission, int shown, int hidden) {
        assertEquals(View.VISIBLE, mission.findViewById(shown).getVisibility());
        // The hidden button is `INVISIBLE`, not `GONE`, so this checks exactly that value.
        assertEquals(View.INVISIBLE, mission.findViewById(hidden).getVisibility());
    }

    @Test
    public void startAndStopRunTheTrackServiceAndTheButtonsFollowItsState() throws Exception {
        // The flag is static and so outlives any one screen. It is reset here so the first screen
        // opens on Start.
        TrackService.state = false;
        DailyActivity daily = DailyTest.openDaily();
        MissionDetailActivity mission = openMission(daily);
        showsButton(mission, R.id.start_task_btn, R.id.stop_task_btn);

        mission.findViewById(R.id.start_task_btn).performClick();
        showsButton(mission, R.id.stop_task_btn, R.id.start_task_btn);
        // `getNextStartedService` returns and consumes the recorded start Intent.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TrackService.class.getName(), start.getComponent().getClassName());
        assertEquals("张三", start.getStringExtra("entityName"));
        // Robolectric does not run a started service itself, so it is built from the recorded
        // Intent here. `startCommand(0, 1)` passes flags 0 and start id 1.
        ServiceController<TrackService> service = Robolectric.buildService(TrackService.class, start).create().startCommand(0, 1);
        waitForToast("执法轨迹定位已开启!");
        assertTrue(TrackService.state);

        // a running track: the screen opens on Stop, and a second start is refused
        MissionDetailActivity again = openMission(daily);
        // A screen opened while the flag is true shows Stop.
        showsButton(again, R.id.stop_task_btn, R.id.start_task_btn);
        // A second start command on the running service, start id 2, is refused with a toast.
        service.startCommand(0, 2);
        waitForToast("执法轨迹已经在运行，请先关闭!");

        again.findViewById(R.id.stop_task_btn).performClick();
        showsButton(again, R.id.start_task_btn, R.id.stop_task_btn);
        // Stop only records a stop Intent; the service's `destroy` below is what clears the flag
        // and shows the closed toast.
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(TrackService.class.getName(), stop.getComponent().getClassName());
        service.destroy();
        waitForToast("执法轨迹已关闭!");
        assertFalse(TrackService.state);
    }

    @Test
    public void navigationRoutesFromTheDeviceLocationOnceTheHomeScreenInitialisedTheEngine() throws Exception {
        // `naviInited` is a private static field, reset through reflection. The assertion below
        // then proves this test's home screen did the initialisation, not an earlier test.
        Field inited = BaiduNaviManager.class.getDeclaredField("naviInited");
        inited.setAccessible(true);
        inited.set(null, false);
        // Storage must be mounted for the engine to initialise.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DailyActivity daily = DailyTest.openDaily();
        assertTrue(BaiduNaviManager.isNaviInited());

        // no device location yet: 导航 plans nothing
        MissionDetailActivity nowhere = openMission(daily);
        nowhere.findViewById(R.id.rightRelativeLayout).performClick();
        // Idling the main looper runs any pending posted work before asserting that nothing was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nowhere).getNextStartedActivity());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(116.40);
        here.setLatitude(39.90);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The location shadow now returns this point as the GPS provider's last known location for
        // screens opened afterwards.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MissionDetailActivity mission = openMission(daily);
        mission.findViewById(R.id.rightRelativeLayout).performClick();
        PathMapActivity map = follow(mission);
        assertEquals("我的位置", text(map.getWindow().getDecorView(), R.id.tv_path_map_name));
        // BD-09 of the device's WGS84 point
        String where = text(map.getWindow().getDecorView(), R.id.tv_path_map_location);
        // Longitude 116.40 shows as 116.41… after conversion, while latitude stays 39.90…, with
        // two spaces between the parts. The shown text is the failure message.
        assertTrue(where, where.matches("经度：116\\.41\\d*  纬度：39\\.90\\d*"));
    }
}
