/*
 * Shows a dialog anchored to the bottom of the screen, with camera, gallery and cancel buttons.
 * Callers get it only through the static factory, which applies an enter/exit animation theme. The
 * constructor's init inflates the layout and routes all three buttons to the dialog's own onClick.
 * That method forwards the click to the optional listeners set through the chainable setters, then
 * closes the dialog. show widens the window to the full screen width.
 */
package com.android.jcj.tongxinfarming.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.android.jcj.tongxinfarming.R;

/**
 * 图片选择dialog
 */
public class SelectPicDialog extends Dialog implements View.OnClickListener {

    /**
     * 拍照上传 button
     */
    private Button mCameraButton;
    /**
     * 取消 button
     */
    private Button mCancelButton;
    /**
     * 照片选择 button
     */
    private Button mGalleryButton;
    /**
     * 拍照事件
     */
    private View.OnClickListener mCameraOnClickListener;
    /**
     * 照片选择事件
     */
    private View.OnClickListener mGalleryOnClickListener;

    /**
     * All constructors are private, and the factory uses only this themed one.
     */
    private SelectPicDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private SelectPicDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private SelectPicDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * 创建SelectPicDialog对象
     */
    @SuppressWarnings("deprecation")
    public static SelectPicDialog getUpSelectPicDialog(Context context) {
        return new SelectPicDialog(context, R.style.AnimationUpEnterDownExitDialog);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // Runs inside the constructor, so the window exists before show and the layout is ready at
        // first display.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_select_pic);
        mCameraButton = (Button) findViewById(R.id.cameraButton);
        // The dialog listens to all three buttons itself and tells them apart by view ID in
        // onClick.
        mCameraButton.setOnClickListener(this);
        mCancelButton = (Button) findViewById(R.id.cancelButton);
        mCancelButton.setOnClickListener(this);
        mGalleryButton = (Button) findViewById(R.id.galleryButton);
        mGalleryButton.setOnClickListener(this);
    }

    /**
     * 设置拍照事件
     */
    public SelectPicDialog setCameraOnClickListener(
            View.OnClickListener onClickListener) {
        // Returns this so calls can be chained; leaving a listener null makes that button simply
        // close the dialog.
        mCameraOnClickListener = onClickListener;
        return this;
    }

    /**
     * 设置照片选择事件
     */
    public SelectPicDialog setGalleryOnClickListener(
            View.OnClickListener onClickListener) {
        mGalleryOnClickListener = onClickListener;
        return this;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void show() {
        try {
            // The width is set after showing, once the window is attached. If the window token is
            // gone, showing fails with BadTokenException, which is only printed.
            super.show();
            // 宽度铺满屏幕
            WindowManager windowManager = getWindow().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // getWidth is deprecated, which is why the method suppresses deprecation warnings.
            lp.width = display.getWidth();
            getWindow().setAttributes(lp);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The caller's listener receives the clicked button before the dialog closes.
        switch (v.getId()) {
            case R.id.cameraButton:
                if (mCameraOnClickListener != null)
                    mCameraOnClickListener.onClick(v);
                break;
            case R.id.galleryButton:
                if (mGalleryOnClickListener != null)
                    mGalleryOnClickListener.onClick(v);
                break;
            case R.id.cancelButton:
                // Cancel needs no work of its own, because every branch falls through to the
                // cancel below.
                break;
        }
        // cancel rather than dismiss, so any cancel listener also runs after every button press.
        cancel();
    }

}
