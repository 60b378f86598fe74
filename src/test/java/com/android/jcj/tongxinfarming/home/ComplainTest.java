/*
 * Handles a complaint through its detail screen, adding a photo from the gallery or from the
 * camera. A small content provider registered under the media authority answers the gallery query
 * with the path of a PNG the test writes. picture() writes real image files so the app decodes
 * them with native graphics. The gallery test submits, reopens and waits for the photo to come
 * back from the server at its 40-pixel width. The camera test stops at the two descriptions the
 * submit requires, checked in order.
 */
package com.android.jcj.tongxinfarming.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.jcj.tongxinfarming.AppRun;
import com.android.jcj.tongxinfarming.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The photos are taken and shown with native graphics, as the app runs. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComplainTest extends AppRun {

    /**
     * The device's media store: the gallery holds one picture (its file in the _data column), and
     * the scan Android asks for before a camera shot leaves the shot's file where it is.
     */
    public static class Media extends ContentProvider {
        /**
         * File path the gallery query returns; a test sets it before picking from the gallery.
         */
        static String path;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever method is called, the bundle points back to the file named by arg.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow needs one value per column, so this cursor fits a one-column projection such
            // as _data.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as started.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update change nothing: insert gives null and the others report
            // zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void registerMedia() {
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /**
     * Writes a black PNG of the given size, creating parent directories first; the size lets a
     * test tell the images apart later.
     */
    private static File picture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Opens the first (unhandled) complaint and taps the photo cell, then this button of the dialog. */
    private static ComplainDetailActivity pick(ComplainActivity complaints, int button) throws Exception {
        // Row 0 is the unhandled complaint; its number is awaited because the detail fills from
        // the server.
        clickRow(complaints, R.id.listview, 0);
        ComplainDetailActivity detail = follow(complaints);
        waitFor("the complaint", () -> "TS20261201".equals(text(detail.getWindow().getDecorView(), R.id.tv_complain_detail_number)));
        ((GridView) detail.findViewById(R.id.gv_complain_detail_grid)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return detail;
    }

    @Test
    public void anUnhandledComplaintIsHandledWithAGalleryPhotoThatItThenShows() throws Exception {
        // A 40 by 30 picture in the app's cache directory; its width 40 is what the final wait
        // looks for.
        Media.path = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"), 40, 30).getPath();
        ComplainActivity complaints = openTile(R.id.rl_main_complain_check);
        assertEquals("未处理", text(list(complaints, R.id.listview, 1).getAdapter().getView(0, null, null), R.id.tv_status));
        ComplainDetailActivity detail = pick(complaints, R.id.galleryButton);
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.et_complain_detail_handle_describe));
        // The gallery button starts an ACTION_PICK activity, whose result is delivered by hand
        // below.
        Intent picker = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The uri reaches Media, whose query returns Media.path, so the app loads the picture
        // written above.
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Adding the photo grows the grid adapter to two items.
        assertEquals(2, ((GridView) detail.findViewById(R.id.gv_complain_detail_grid)).getAdapter().getCount());

        ((Spinner) detail.findViewById(R.id.sp_complain_detail_status)).setSelection(2);
        // Idles the main looper so the spinner's selection is handled before typing and
        // submitting.
        shadowOf(Looper.getMainLooper()).idle();
        type(detail, R.id.et_complain_detail_handle_describe, "已责令下架并退款");
        detail.findViewById(R.id.tv_case_detail_confirm).performClick();
        waitForToast("提交成功");
        assertTrue(detail.isFinishing());

        // Reopens the list from its intent to read the status the server now holds.
        ComplainActivity again = open(complaints.getIntent());
        assertEquals("已核实处理", text(list(again, R.id.listview, 1).getAdapter().getView(0, null, null), R.id.tv_status));
        clickRow(again, R.id.listview, 0);
        ComplainDetailActivity handled = follow(again);
        waitFor("the handling", () -> "已责令下架并退款".equals(text(handled.getWindow().getDecorView(), R.id.et_complain_detail_handle_describe)));
        // A handled complaint opens with its handling description disabled.
        assertFalse(handled.findViewById(R.id.et_complain_detail_handle_describe).isEnabled());
        ImageView photo = (ImageView) ((GridView) handled.findViewById(R.id.gv_complain_detail_grid)).getChildAt(0);
        // Only the gallery picture is 40 wide, so this waits until the photo from the server has
        // replaced any placeholder.
        waitFor("the photo from the server", () -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 40);
    }

    @Test
    public void aCameraPhotoIsTakenAndBothDescriptionsAreRequired() throws Exception {
        // Marks external storage mounted, as on a phone, before the camera button is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ComplainDetailActivity detail = pick(openTile(R.id.rl_main_complain_check), R.id.cameraButton);
        Intent camera = shadowOf(detail).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the shot where EXTRA_OUTPUT asked, as a camera app would, before reporting
        // success.
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 30, 20);
        // RESULT_OK with no data: the shot is reached only through the output file written above.
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, ((GridView) detail.findViewById(R.id.gv_complain_detail_grid)).getAdapter().getCount());

        // Empties the detail description so the submit is refused on it first; the handling
        // description is checked only after it is filled.
        type(detail, R.id.et_complain_detail_describe, "");
        detail.findViewById(R.id.tv_case_detail_confirm).performClick();
        waitForToast("请填写详细描述");
        type(detail, R.id.et_complain_detail_describe, "农药过期");
        detail.findViewById(R.id.tv_case_detail_confirm).performClick();
        waitForToast("请填写处理描述");
        // After both refusals nothing was submitted and the screen stays open.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aFailedRefreshEndsThePull() throws Exception {
        ComplainActivity complaints = openTile(R.id.rl_main_complain_check);
        list(complaints, R.id.listview, 1);
        // A failed refresh must still end the pull gesture.
        refreshFails(complaints, R.id.listview);
    }
}
