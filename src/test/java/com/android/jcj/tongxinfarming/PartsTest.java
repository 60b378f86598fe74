/*
 * Checks smaller parts of the app one at a time against the test server, each in its own bare host
 * activity or built service. They cover the three-page guidance pager, the advertisement banner's
 * timed flip, moving dot and tap-through to a web page, and the placeholder shown while a
 * full-width banner image loads. They also cover the track service when Android restarts it with
 * no intent, and the alarm broadcast that stops its traces. Tests that touch the track service
 * reset its static state flag first, because statics outlive a single test.
 */
package com.android.jcj.tongxinfarming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.android.jcj.tongxinfarming.home.StaticData;
import com.android.jcj.tongxinfarming.service.TrackService;
import com.fenvirex.AdvertisementView.AdvertisementView;
import com.fenvirex.AdvertisementView.AdvertisementWebActivity;
import com.fenvirex.GuidanceActivity.GuidanceActivity;
import com.fenvirex.ImageWorker.LMImage;
import com.fenvirex.LaunchActivity.AlarmBroadcastReceiver;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class PartsTest extends AppRun {

    @Test
    public void theGuidancePagesThroughItsThreePages() throws Exception {
        GuidanceActivity guidance = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        ViewPager pager = (ViewPager) guidance.findViewById(R.id.myViewPager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals("日常巡查，任务随时掌握", text(pages.getItem(0).getView(), R.id.guidanceTextView));
        // getItem hands back the same fragment each time here, so page 2 has no view until the
        // pager has built it after the move below.
        assertNull(pages.getItem(2).getView());
        pager.setCurrentItem(2);
        // The page change is finished on the main looper; idling runs it so page 2's view exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("案件、投诉、审核，轻松处理", text(pages.getItem(2).getView(), R.id.guidanceTextView));
    }

    @Test
    public void anAdvertisementFlipsItsImagesMovesItsDotsAndATapOpensItsUrl() throws Exception {
        // the banner flips only while its window shows, which Robolectric marks on request
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared right after setup so later tests see windows as Robolectric normally marks them.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
        AdvertisementView ads = new AdvertisementView(host, Robolectric.buildAttributeSet().build());
        host.setContentView(ads, new ViewGroup.LayoutParams(480, 200));
        // Two image urls and two link urls, paired by index; the tap below opens the second link
        // because by then the flipper shows the second image.
        ads.setData(new JSONArray().put(server.url() + "/static/licence.png").put(server.url() + "/static/complaint.png"),
                new JSONArray().put("http://example.com/a").put("http://example.com/b"));
        final ViewFlipper flipper = (ViewFlipper) ads.findViewById(R.id.adsViewFlipper);
        final ViewGroup dots = (ViewGroup) ads.findViewById(R.id.adsIndexLinearLayout);
        // Waits until the second image view holds a drawable of intrinsic width 80, that is until
        // its download has replaced whatever showed before.
        waitFor("the images", () -> ((ImageView) flipper.getChildAt(1)).getDrawable().getIntrinsicWidth() == 80);
        // The first image's dot is child 0 and the second's is child 2; the first dot's bitmap is
        // kept to compare by identity after the flip.
        Bitmap current = ((BitmapDrawable) ((ImageView) dots.getChildAt(0)).getDrawable()).getBitmap();

        // Advances the main looper's clock by three seconds, enough for one flip from child 0 to
        // child 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, flipper.getDisplayedChild());
        // assertSame compares the very Bitmap object, so the highlight must have moved to the
        // second dot, not merely look alike.
        assertSame(current, ((BitmapDrawable) ((ImageView) dots.getChildAt(2)).getDrawable()).getBitmap());

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap, which the banner turns into
        // starting the web activity.
        ads.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ads.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(AdvertisementWebActivity.class.getName(), web.getComponent().getClassName());
        // The started intent is run as an activity so the url its WebView loaded can be read from
        // the shadow.
        AdvertisementWebActivity page = open(web);
        assertEquals("http://example.com/b", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aBannerImageFillingItsParentsWidthWaitsBehindTheWidePlaceholder() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView banner = new ImageView(host);
        host.setContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        LMImage.getInstance(host).loadImage(banner, server.url() + "/static/banner.png");
        // Checked straight after loadImage, before any download can finish: a MATCH_PARENT width
        // gets the wide default image resource.
        assertEquals(R.mipmap.default_image_h, shadowOf(banner.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theTrackServiceRestartedWithoutAnIntentStartsNoTrace() throws Exception {
        // state is static, so a value left by another test is cleared first.
        TrackService.state = false;
        // Robolectric's controller always hands an intent: call it as Android does after a kill
        Robolectric.buildService(TrackService.class).create().get().onStartCommand(null, 0, 1);
        // Anything the service posts is run before state is read, so a trace started later would
        // still show.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TrackService.state);
    }

    @Test
    public void theAlarmStopsEveryTraceTheTrackServiceLeftAndEmptiesTheLists() throws Exception {
        TrackService.state = false;  // a static: another test may have left a trace running
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TrackService.class)
                .putExtra("task_id", "t1").putExtra("serviceId", 161142L).putExtra("entityName", "张三").putExtra("traceType", 2);
        Robolectric.buildService(TrackService.class, start).create().startCommand(0, 1);
        // Starting a trace is not immediate, so this waits for its client to appear in
        // StaticData.clients.
        waitFor("the trace started", () -> !StaticData.clients.isEmpty());
        // Sends the broadcast straight to AlarmBroadcastReceiver by class, as the alarm does when
        // it fires.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), AlarmBroadcastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StaticData.clients.isEmpty());
        assertTrue(StaticData.traces.isEmpty());
        boolean stopped = false;
        // The stop's success is read from the log: any line under this tag carrying the success
        // message sets stopped.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("定时任务")) {
            stopped |= log.msg.equals("停止成功！");
        }
        assertTrue(stopped);
    }
}
