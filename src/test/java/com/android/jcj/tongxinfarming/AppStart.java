package com.android.jcj.tongxinfarming;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.fenvirex.TabMainActivity.TabMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the replacement server and the app in Robolectric as Android does (LMApplication,
 * then the manifest's launcher activity) and saves what the screen shows under target/screens/.
 * With -Daccount=... -Dpassword=... it logs in the same way and saves the tab screen too. Run it
 * with the command in README.md; it is not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppRun {

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = open(launch);
        save(launcher, "start");

        String account = System.getProperty("account");
        if (account != null) {
            type(launcher, R.id.email, account);
            type(launcher, R.id.password, System.getProperty("password", ""));
            launcher.findViewById(R.id.btn_login).performClick();
            TabMainActivity tabs = follow(launcher);
            save(tabs, "tabs");
            Activity home = openTab(tabs, tabs.getTabHost().getCurrentTabTag());
            Thread.sleep(500);
            save(home, "home");
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        waitFor("the screen to settle", () -> true);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + file);
    }
}
