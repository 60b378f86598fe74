/*
 * Shows the company introduction layout with a back button in the title bar that finishes the
 * activity.
 */
package com.android.jcj.tongxinfarming.personal;

import android.os.Bundle;
import android.view.View;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.fenvirex.LMTitleView.LMTitleView;

public class CompanyIntroActivity extends BaseActivity {

    private LMTitleView titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_intro);
        this.titleLayout = (LMTitleView) this.findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        // Tapping the left area of the title bar closes this screen and returns to the previous
        // one.
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CompanyIntroActivity.this.finish();
            }
        });
    }
}
