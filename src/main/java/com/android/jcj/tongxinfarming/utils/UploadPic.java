/*
 * Helps an Activity get a photo either from the camera or from the gallery. doPickPhotoAction
 * offers both through SelectPicDialog, and the two public methods start one source directly. The
 * camera path requires mounted external storage. It names a file from the current time inside the
 * app's upload cache folder and starts the capture intent writing there. The gallery path starts a
 * pick intent on external images. Results return to the Activity's onActivityResult under the two
 * request codes; it then calls getCameraPath, which depends on the name stored by the last camera
 * launch, or getPath with the returned URI.
 */
package com.android.jcj.tongxinfarming.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功 能: 上传图片类
 */
public class UploadPic {
    /**
     * Activity
     */
    private Activity mActivity;
    /**
     * 处理图片的请求
     */
    public static final int PHOTO_PICKED_WITH_DATA = 3021;
    /**
     * 摄像头的请求
     */
    public static final int CAMERA_WITH_DATA = 3023;
    /**
     * 拍照后的图片缓存
     */
    public static final String IMAGE_CAPTURE_NAME = "cameraTmp.jpg";
    /**
     * 摄像头拍摄后，图片的文件名称
     */
    private String mCameraPicNameString;

    /**
     * 构造
     */
    public UploadPic(Activity activity) {
        // This Activity shows the dialog and toasts, launches the camera or gallery, runs the
        // media query, and receives the results.
        mActivity = activity;
    }

    /**
     * 弹出拍照或图库选择对话框
     */
    public void doPickPhotoAction() {
        SelectPicDialog.getUpSelectPicDialog(mActivity).setCameraOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera needs mounted external storage because its output file is created
                // there.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    doTakePhoto();
                } else {
                    HandlerToastUI.getHandlerToastUI(mActivity, "没有SD卡");
                }
            }
        }).setGalleryOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPickPhotoFromGallery();
            }
        }).show();

    }

    /**
     * 从相册获取照片
     */
    public void pickPhotoFromGallery() {
        // Opens the gallery without showing the choice dialog.
        doPickPhotoFromGallery();
    }

    /**
     * 从摄像头获得照片
     */
    public void picPhotoFromCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            doTakePhoto();
        } else {
            HandlerToastUI.getHandlerToastUI(mActivity, "没有SD卡");
        }
    }

    /**
     * 获取文件ｐａｔｈ
     */
    public String getPath(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery binds the cursor to the Activity's lifecycle. The path is read from the
        // DATA column of the first row, and getColumnIndexOrThrow throws IllegalArgumentException
        // if that column is missing.
        Cursor cursor = mActivity.managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        return path;
    }

    /**
     * 获取照片路径
     */
    public String getCameraPath() {
        // Rebuilds the path from the name stored by doTakePhoto, so it is meaningful only after a
        // camera launch from this same instance.
        String imagePathString = createDir() + mCameraPicNameString + ".jpg";
        return imagePathString;
    }

    /**
     * 创建拍照文件夹
     */
    private String createDir() {
        String value = null;
        try {
            // A null folder means storage is unavailable and is reported with a toast; any
            // exception is printed and also yields null.
            value = ToolUtil.getAppSdcardDateFolder("cache/uploadcache");
            if (value == null) {
                HandlerToastUI.getHandlerToastUI(mActivity, "请插入SD卡");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Method 摄像头拍照
     */
    private void doTakePhoto() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            // Names use the yyyy-MM-dd-HH-mm-ss pattern, so two shots within the same second get
            // the same name.
            mCameraPicNameString = sdf.format(new Date());
            String picPathString = createDir();
            // With no folder, no camera is started; createDir has already shown its toast.
            if (picPathString != null) {
                File picFile = new File(picPathString, mCameraPicNameString + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera app write the full image to this file instead of
                // returning it in the result.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
                mActivity.startActivityForResult(intent, CAMERA_WITH_DATA);
            }

        } catch (ActivityNotFoundException e) {
            // Thrown when no app can handle the capture intent.
            HandlerToastUI.getHandlerToastUI(mActivity, "没有找到可用的相机或图库");
        }
    }

    /**
     * Method gallery 图库找照片
     */
    private void doPickPhotoFromGallery() {
        try {
            final Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The picked image's content URI comes back in the result under PHOTO_PICKED_WITH_DATA
            // and can be resolved with getPath.
            mActivity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            HandlerToastUI.getHandlerToastUI(mActivity, "没有找到可用的相机或图库");
        }
    }

}
