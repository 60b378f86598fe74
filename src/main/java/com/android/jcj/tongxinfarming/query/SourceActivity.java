/*
 * Shows the activity_source layout under a title bar whose left button closes the screen. The code
 * here loads no data and reads nothing from the Intent.
 */
package com.android.jcj.tongxinfarming.query;

import android.os.Bundle;
import android.view.View;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.fenvirex.LMTitleView.LMTitleView;

/**
 * description:溯源查询(QueryActivity 的 "source" 入口，flag 4)
 */
public class SourceActivity extends BaseActivity {

    private LMTitleView titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source);
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        // The left area of the title bar is the only action and simply finishes the activity.
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
