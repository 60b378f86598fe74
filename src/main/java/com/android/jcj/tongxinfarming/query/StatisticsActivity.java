/*
 * Statistics menu screen with a back button in its title bar. Tapping the bing text view opens
 * BingChatActivity, and tapping zhu opens ZhuChatActivity, both through the shared start helper.
 */
package com.android.jcj.tongxinfarming.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.fenvirex.LMTitleView.LMTitleView;

/**
 * description:统计分析
 */
public class StatisticsActivity extends BaseActivity {

    /**
     * Each of the two entries leads to a different chart screen.
     */
    private TextView       bing,zhu;
    private LMTitleView    titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bing = (TextView) findViewById(R.id.bing);
        zhu = (TextView) findViewById(R.id.zhu);
        bing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(BingChatActivity.class);
            }
        });
        zhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(ZhuChatActivity.class);
            }
        });
    }

    /**
     * Starts the given activity with an explicit intent that carries no extras, so the target gets
     * no parameters from this screen.
     */
    private void start(Class cls) {
        Intent intent = new Intent(this,cls);
        startActivity(intent);
    }
}
