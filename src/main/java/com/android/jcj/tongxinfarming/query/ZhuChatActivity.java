/*
 * Draws a bar chart of statistics fetched from /stais_dot. getNetData posts with no parameters,
 * rebuilds the shared entries and labels lists from the first inner array of the response, and
 * calls show. show wraps those lists in a data set and hands it to barChart. The reminder view
 * starts hidden and shows the response text on failure or timeout; any non-hidden state it reports
 * triggers another fetch. Unlike the other screens, this class extends Activity directly rather
 * than BaseActivity.
 */
package com.android.jcj.tongxinfarming.query;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.jcj.tongxinfarming.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.FriendlyReminderView.FriendlyReminderView;
import com.fenvirex.LMTitleView.LMTitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:柱状率状图
 */
public class ZhuChatActivity extends Activity {

    private LMTitleView          titleLayout;
    private FriendlyReminderView viewFriend;
    public BarChart              barChart;
    /**
     * Bar values kept in step with labels: the entry at x-index i belongs to the label at position
     * i.
     */
    public ArrayList<BarEntry>   entries = new ArrayList<>();
    public ArrayList<String>     labels = new ArrayList<>();
    public BarDataSet            dataset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhu);
        // Requested before barChart and viewFriend are looked up. The callback uses both, so it
        // relies on the result arriving after onCreate returns.
        getNetData();

        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        barChart = (BarChart) findViewById(R.id.bar_chart);
        viewFriend = (FriendlyReminderView) findViewById(R.id.view_friend);
        viewFriend.setFriendlyReminderStateHide();
        viewFriend.setOnListener(new FriendlyReminderView.OnListener() {
            @Override
            public void result(FriendlyReminderView.FriendlyReminderState state) {
                if (state != FriendlyReminderView.FriendlyReminderState.FriendlyReminderState_Hide) {
                    getNetData();
                }
            }
        });

    }

    private void getNetData() {
        AsynchronizationPos.request(this, "网点备案统计", "/stais_dot", null, "正在加载中...", new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String jsonString) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed:
                        viewFriend.setFriendlyReminderStateHide();
                        try {
                            // A reload after a failed one starts from empty lists, so the bars
                            // read before that failure are not kept.
                            entries.clear();
                            labels.clear();
                            JSONArray array = new JSONArray(jsonString);
                            // The response must be an array whose element 0 is itself an array of
                            // objects; later elements are ignored. For example,
                            // [[{"total":"12","label":"A"},{"total":"3.5","label":"B"}]] gives a
                            // bar of 12 at x-index 0 labelled A and a bar of 3.5 at x-index 1
                            // labelled B.
                            JSONArray json = array.getJSONArray(0);
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject jsonObject = json.getJSONObject(i);
                                String total = jsonObject.optString("total");
                                String label = jsonObject.optString("label");
                                // total arrives as a string and is converted with Float.valueOf
                                // before becoming the bar height.
                                float var = Float.valueOf(total);
                                entries.add(new BarEntry(var, i));
                                labels.add(label);
                            }
                            show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            viewFriend.setFriendlyReminderStateFailure("数据解析错误");
                        }
                        break;
                    case AsynchronousPostState_Failure:
                    case AsynchronousPostState_Overtime:
                        viewFriend.setFriendlyReminderStateFailure(jsonString);
                        break;
                }
            }
        });
    }

    /**
     * Six fixed bars at x-indexes 0 to 5, each matching by index one of the six labels that
     * initLableData adds.
     */
    public void initEntriesData() {
        entries.add(new BarEntry(7.7f, 0));
        entries.add(new BarEntry(15.4f, 1));
        entries.add(new BarEntry(30.8f, 2));
        entries.add(new BarEntry(7.7f, 3));
        entries.add(new BarEntry(30.8f, 4));
        entries.add(new BarEntry(7.7f, 5));
    }

    public void initLableData() {
        labels.add("饲料");
        labels.add("化肥");
        labels.add("农药");
        labels.add("兽药");
        labels.add("农作物种子");
        labels.add("农用添加剂");
    }

    /**
     * Builds a new data set from the current lists on each call. It animates the Y axis over 2000
     * ms and sets the data with 12-point value text.
     */
    private void show() {
        dataset = new BarDataSet(entries, "网点备案统计");
        dataset.setColors(ColorTemplate.CUSTOM_COLORS);//设置每个柱状图的颜色
        LimitLine limitLine = new LimitLine(10f);
        barChart.animateY(2000);
        barChart.setDescription("网点备案统计");
        // The labels list supplies the x-axis values, so label i names the bar at x-index i.
        BarData data = new BarData(labels, dataset);
        data.setValueTextSize(12f);
        barChart.setData(data);
    }


}
