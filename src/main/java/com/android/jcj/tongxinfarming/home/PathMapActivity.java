/*
 * Displays the name, longitude and latitude of a route start node that arrives as a Serializable
 * extra in the launching Intent. A title bar with a back button that finishes the screen sits
 * above the two text fields.
 */
package com.android.jcj.tongxinfarming.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.fenvirex.LMTitleView.LMTitleView;

/**
 * 导航页：显示{@link MissionDetailActivity}传来的路线起点（名称和坐标）
 */
public class PathMapActivity extends BaseActivity {
    private LMTitleView titleLayout;    // 标题栏
    private TextView tvName;            // 起点名称
    private TextView tvLocation;        // 起点坐标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_path_map);

        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        // The left area of the title bar acts as the back button and only closes this screen.
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvName = (TextView) findViewById(R.id.tv_path_map_name);
        tvLocation = (TextView) findViewById(R.id.tv_path_map_location);

        // 路线起点，由MissionDetailActivity放在ROUTE_PLAN_NODE下
        BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getExtras()
                .getSerializable(MissionDetailActivity.ROUTE_PLAN_NODE);
        tvName.setText(node.getName());
        // The doubles are concatenated with their default string form. For example, longitude
        // 116.4 and latitude 39.9 render as "经度：116.4  纬度：39.9".
        tvLocation.setText("经度：" + node.getLongitude() + "  纬度：" + node.getLatitude());
    }
}
