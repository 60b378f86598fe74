package com.android.jcj.tongxinfarming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.LMApplication.LMApplication;
import com.fenvirex.PullView.PullToRefreshListView;
import com.fenvirex.TabMainActivity.TabMainActivity;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import server.Db;
import server.StubServer;

/**
 * Runs the app in Robolectric against a fresh replacement server (stubs/server) on this machine:
 * the settings server.url and images.url point the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(Db.load()).start(0);
        System.setProperty("server.url", server.url());
        System.setProperty("images.url", server.url());
        // the client hands one HttpContext to all its requests: run them one at a time, so that
        // none reads another's released connection from it
        if (pool().getMaximumPoolSize() != 1) {
            client().setThreadPool(Executors.newFixedThreadPool(1));
        }
    }

    private static AsyncHttpClient client() throws Exception {
        Field client = AsynchronizationPos.class.getDeclaredField("asyncHttpClient");
        client.setAccessible(true);
        return (AsyncHttpClient) client.get(null);
    }

    private static ThreadPoolExecutor pool() throws Exception {
        return (ThreadPoolExecutor) client().getThreadPool();
    }

    @After
    public void stopServer() {
        server.stop();
        // statics outlive a test's Application: leave no receiver behind for the next one
        LMApplication.sInstance.unregistReceiver();
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Waits until no call to the server is in flight and every reply has reached its screen: a
     * screen often loads the same list twice (onCreate, onResume), and a late reply would undo
     * what the user did next.
     */
    public static void settle() throws Exception {
        final ThreadPoolExecutor pool = pool();
        final int[] quiet = {0};
        // a reply's JSON is parsed on a thread of its own before it is posted: look three times
        waitFor("the replies", () -> {
            quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet[0] + 1 : 0;
            Thread.sleep(40);
            return quiet[0] == 3;
        });
    }

    /** Waits for the activity to start another one and returns that Intent. */
    public static Intent waitForStart(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor("an activity started by " + from.getClass().getSimpleName(), () -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        return started[0];
    }

    /** Creates, starts and resumes the activity an Intent names, as Android does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens what the activity starts, once it does. */
    public static <T extends Activity> T follow(Activity from) throws Exception {
        return open(waitForStart(from));
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        return ((TextView) view).getText().toString();
    }

    /**
     * The rows a list screen shows: a plain ListView, or the list inside a PullToRefreshListView.
     * Waits until it holds more than minRows rows.
     */
    public static ListView list(Activity activity, int id, final int minRows) throws Exception {
        View view = activity.findViewById(id);
        final ListView list = view instanceof ListView ? (ListView) view : (ListView) view.findViewById(android.R.id.list);
        waitFor("more than " + minRows + " rows in the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > minRows);
        settle();
        return list;
    }

    /** Taps a row of a list screen, as the user does. */
    public static void clickRow(Activity activity, int id, int position) throws Exception {
        ListView list = list(activity, id, position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /**
     * With the server gone, pulls the list down past its header and lets it go, as the user does
     * to reload it: the pull ends with the failure.
     */
    public void refreshFails(Activity activity, int id) throws Exception {
        PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(id);
        server.stop();
        float down = 200 * activity.getResources().getDisplayMetrics().density;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 10 + down, 0));
        }
        assertTrue(view.isRefreshing());
        waitForToast("网络连接超时");
        assertFalse(view.isRefreshing());
    }

    /** Robolectric's TabHost starts no tab activity: opens the one the tab with this tag holds. */
    public static <T extends Activity> T openTab(TabMainActivity tabs, String tag) throws Exception {
        return open(shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
    }

    /** Logs in as zhangsan and opens what a tile of the home tab opens. */
    public static <T extends Activity> T openTile(int tileId) throws Exception {
        Activity home = openTab(login("zhangsan", "123456"), "0");
        home.findViewById(tileId).performClick();
        return follow(home);
    }

    /** Logs in on the launcher screen and opens the tab screen it starts. */
    public static TabMainActivity login(String account, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, account);
        type(login, R.id.password, password);
        login.findViewById(R.id.btn_login).performClick();
        Intent intent = waitForStart(login);
        assertEquals(TabMainActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }
}
