/*
 * Fetches statistics from the "/stais_major" endpoint and draws them as a seven-slice pie chart.
 * onCreate starts the request, wires the back button, and makes the reminder view start a new
 * request when it reports any state other than hidden. On success, getNetData reads seven
 * name/value pairs from one JSON object and builds matching label and entry lists indexed 0 to 6.
 * getPieData turns those lists into a coloured data set, and showChart styles, labels and animates
 * the chart. On failure or timeout the reminder view is put in its failure state with the returned
 * text, and the chart is left as it was.
 */
package com.android.jcj.tongxinfarming.query;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.jcj.tongxinfarming.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.FriendlyReminderView.FriendlyReminderView;
import com.fenvirex.LMTitleView.LMTitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BingChatActivity extends Activity {

    /**
     * Public chart view. onCreate binds it, and the success branch of getNetData fills it each
     * time a response parses.
     */
    public PieChart mChart;

    private LMTitleView titleLayout;
    private FriendlyReminderView viewFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bing);
        // Starts the first load as soon as the layout is set; the result is handled later, in the
        // listener passed from getNetData.
        getNetData();
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mChart = (PieChart) findViewById(R.id.pie_chart);
        viewFriend = (FriendlyReminderView) findViewById(R.id.view_friend);
        // The reminder view starts hidden, so nothing covers the chart until a request fails or
        // the data cannot be parsed.
        viewFriend.setFriendlyReminderStateHide();
        viewFriend.setOnListener(new FriendlyReminderView.OnListener() {
            @Override
            public void result(FriendlyReminderView.FriendlyReminderState friendlyReminderState) {
                // Any reported state other than hidden runs the same request again, which lets the
                // reminder view act as a retry control.
                if (friendlyReminderState!=FriendlyReminderView.FriendlyReminderState.FriendlyReminderState_Hide){
                    getNetData();
                }
            }
        });
    }

    private void getNetData(){
        // Posts to "/stais_major" with a null parameter map and a loading text; the listener
        // receives the outcome state and the response or error text in s.
        AsynchronizationPos.request(this, "农资商品统计", "/stais_major", null, "正在加载中...", new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String s) {
                switch (asynchronousPostState){
                    case AsynchronousPostState_Succeed:
                        viewFriend.setFriendlyReminderStateHide();
                        try {
                            // Throws JSONException when s is not a JSON array, which lands in the
                            // catch below.
                            JSONArray jsonArray = new JSONArray(s);
                            ArrayList<String> xValues = new ArrayList<String>();
                            ArrayList<Entry> yValues = new ArrayList<Entry>();
                            // The response must be an array whose first element is an array whose
                            // first object holds all seven name/value pairs. A missing index
                            // throws JSONException, which leaves the chart as it was and shows
                            // the failure.
                            JSONArray jsonArray1 = jsonArray.getJSONArray(0);
                            JSONObject jsonObject = jsonArray1.getJSONObject(0);
                            String nyname = jsonObject.optString("nyname");
                            // Each value arrives as a string and is parsed to a float for the
                            // slice size; for example, a field "ny" of "12.5" gives an entry of
                            // 12.5 at index 0.
                            float ny = Float.valueOf(jsonObject.optString("ny"));
                            Log.e("lp","ny "+ny);
                            // Labels go in at explicit indices 0 to 6, in the same order as the
                            // entries. Each Entry's second argument is the index that ties its
                            // slice to the label at that position in xValues.
                            xValues.add(0,nyname);
                            yValues.add(new Entry(ny, 0));

                            String zzname = jsonObject.optString("zzname");
                            float zz = Float.valueOf(jsonObject.optString("zz"));
                            xValues.add(1,zzname);
                            yValues.add(new Entry(zz, 1));

                            String hfname = jsonObject.optString("hfname");
                            float hf = Float.valueOf(jsonObject.optString("hf"));
                            xValues.add(2,hfname);
                            yValues.add(new Entry(hf, 2));

                            String syname = jsonObject.optString("syname");
                            float sy = Float.valueOf(jsonObject.optString("sy"));
                            xValues.add(3,syname);
                            yValues.add(new Entry(sy, 3));

                            String sytjjname = jsonObject.optString("sytjjname");
                            float sytjj = Float.valueOf(jsonObject.optString("sytjj"));
                            xValues.add(4,sytjjname);
                            yValues.add(new Entry(sytjj, 4));

                            String slname = jsonObject.optString("slname");
                            float sl = Float.valueOf(jsonObject.optString("sl"));
                            xValues.add(5,slname);
                            yValues.add(new Entry(sl, 5));

                            String sltjjname = jsonObject.optString("sltjjname");
                            float sltjj = Float.valueOf(jsonObject.optString("sltjj"));
                            xValues.add(6,sltjjname);
                            yValues.add(new Entry(sltjj, 6));

                            // Reached only after all seven pairs are read, so the chart is either
                            // fully replaced or left untouched.
                            PieData mPieData = getPieData(xValues,yValues);
                            showChart(mChart, mPieData);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parsing failure shows a fixed message instead of the server text.
                            viewFriend.setFriendlyReminderStateFailure("数据解析错误");
                        }
                        break;
                    // Failure and timeout are handled alike: s is shown in the reminder view, and
                    // the chart keeps whatever it last displayed.
                    case AsynchronousPostState_Failure:case AsynchronousPostState_Overtime:
                        viewFriend.setFriendlyReminderStateFailure(s);
                        break;
                }
            }
        });
    }

    /**
     * 展示饼状图
     */
    private void showChart(PieChart pieChart, PieData pieData) {
        // A transparent hole lets the layout background show through the centre of the pie.
        pieChart.setHoleColorTransparent(true);
        // Both radii are percentages of the pie radius, so the translucent ring runs from 60 to 64
        // percent, a band 4 percent wide.
        pieChart.setHoleRadius(60f);  //半径
        pieChart.setTransparentCircleRadius(64f); // 半透明圈
        pieChart.setDescription("农资备案统计");
        //是否显示文字
        pieChart.setDrawCenterText(true);
        //是否绘制饼状图中间的圆
        pieChart.setDrawHoleEnabled(true);
        // The first slice starts 90 degrees round from the chart's zero angle, and touch rotation
        // can move it from there.
        pieChart.setRotationAngle(90);
        // 触摸旋转
        pieChart.setRotationEnabled(true);
        //显示成百分比
        pieChart.setUsePercentValues(false);

        pieChart.setCenterText("农资备案统计");
        // Setting the data replaces any earlier data, so a retried request redraws the chart
        // instead of adding slices.
        pieChart.setData(pieData);

        Legend mLegend = pieChart.getLegend(); //设置比例图
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);  //最右边显示
        mLegend.setXEntrySpace(7f);
        mLegend.setYEntrySpace(5f);

        // Animates both axes over 1000 ms each, on every successful load, retries included.
        pieChart.animateXY(1000, 1000);  //设置动画
    }

    /**
     * @param xValues 饼块上显示的内容
     * @param yValues 每个饼块的实际数据
     * @return PieData
     */
    private PieData getPieData(ArrayList<String> xValues,ArrayList<Entry> yValues) {
        //y轴的集合
        PieDataSet pieDataSet = new PieDataSet(yValues, "农资备案统计"/*显示在比例图上*/);
        // Zero spacing draws the slices edge to edge with no gaps.
        pieDataSet.setSliceSpace(0f); //设置个饼状图之间的距离
        pieDataSet.setValueTextSize(12);

        // 饼图颜色
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Seven colours match the seven slices by index; a data set with more entries would reuse
        // them from the start.
        colors.add(Color.rgb(241, 92, 129));
        colors.add(Color.rgb(129, 133, 223));
        colors.add(Color.rgb(247, 163, 92));
        colors.add(Color.rgb(145, 237, 124));
        colors.add(Color.rgb(184, 18, 214));
        colors.add(Color.rgb(124, 181, 237));
        colors.add(Color.rgb(175, 130, 135));

        pieDataSet.setColors(colors);

        // 饼图Item点击后变化的距离
        float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
        pieDataSet.setSelectionShift(px);

        // Pairs each label with the entry whose index equals its position, so xValues and yValues
        // must stay in the same order.
        PieData pieData = new PieData(xValues, pieDataSet);
        return pieData;
    }

}
