/*
 * Displays one image, loaded by LMImage from the "path" Intent extra into a pinch-zoomable view,
 * under a title bar whose back button closes the screen.
 */
package com.android.jcj.tongxinfarming.query;

import android.os.Bundle;
import android.view.View;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.fenvirex.ImageWorker.LMImage;
import com.fenvirex.LMTitleView.LMTitleView;

public class CheckLicenseActivity extends BaseActivity {

    private LMTitleView titleLayout;
    private PinchImageView pinchImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_license);
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pinchImageView = (PinchImageView) findViewById(R.id.iv);
        // null when the caller sets no "path" extra; the value goes to the loader as it is.
        String path = getIntent().getStringExtra("path");
        LMImage.getInstance(this).loadImage(pinchImageView, path);
    }

}
