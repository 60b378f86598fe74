/*
 * Checks the statistics screens reached from the query tab. It covers the pie chart's counts per
 * category and the bar chart's failed load with a reminder that loads again on a tap. It also
 * checks that a bar reply missing a total is not partly kept. The bar tests either point the app
 * at a dead path through the server.url system property, or script the /stais_dot reply with a
 * call counter.
 */
package com.android.jcj.tongxinfarming.query;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.android.jcj.tongxinfarming.AppRun;
import com.android.jcj.tongxinfarming.R;
import com.fenvirex.TabMainActivity.TabMainActivity;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import server.StubServer;

public class StatisticsTest extends AppRun {

    private StatisticsActivity openStatistics() throws Exception {
        TabMainActivity tabs = login("zhangsan", "123456");
        tabs.findViewById(R.id.dLinearLayout).performClick();
        waitFor("query tab", () -> "3".equals(tabs.getTabHost().getCurrentTabTag()));
        QueryActivity query = openTab(tabs, "3");
        query.findViewById(R.id.tv_query_statistics).performClick();
        return follow(query);
    }

    /** The chart's figures as "label=value" pairs, each value at its label's index. */
    private static String figures(ChartData<?> data) {
        StringBuilder text = new StringBuilder();
        // Each entry's x index picks its label from the x values; for example, an entry at index 0
        // with value 2.0 and label 农资店 gives "农资店=2;". Values are cut to int.
        for (Entry entry : data.getDataSet().getYVals()) {
            text.append(data.getXVals().get(entry.getXIndex())).append('=').append((int) entry.getVal()).append(';');
        }
        return text.toString();
    }

    @Test
    public void pieChartHoldsTheRegisteredProductsPerCategory() throws Exception {
        StatisticsActivity statistics = openStatistics();
        statistics.findViewById(R.id.bing).performClick();
        final BingChatActivity pie = follow(statistics);
        waitFor("pie data", () -> pie.mChart.getData() != null);
        // Seven categories appear in the server's order, each with its count.
        assertEquals("农药=2;种子=2;化肥=2;兽药=1;兽药添加剂=1;饲料=1;饲料添加剂=1;", figures(pie.mChart.getData()));
    }

    @Test
    public void barChartShowsAFailedLoadAndLoadsAgainOnATap() throws Exception {
        StatisticsActivity statistics = openStatistics();
        // the server cannot be reached: every request to it fails
        System.setProperty("server.url", server.url() + "/gone");
        statistics.findViewById(R.id.zhu).performClick();
        final ZhuChatActivity bars = follow(statistics);
        final View reminder = bars.findViewById(R.id.view_friend);
        waitForToast("网络连接超时");
        assertEquals(View.VISIBLE, reminder.getVisibility());
        // After the failure the chart holds no data at all.
        assertEquals(null, bars.barChart.getData());

        // Restoring the property lets the reminder's tap load from the live server.
        System.setProperty("server.url", server.url());
        reminder.performClick();
        waitFor("bar data", () -> bars.barChart.getData() != null);
        assertEquals(View.GONE, reminder.getVisibility());
        assertEquals("农资店=2;兽药店=1;经销商=1;生产厂家=1;", figures(bars.barChart.getData()));
    }

    @Test
    public void barsReadBeforeAMissingTotalAreNotKeptWhenATapLoadsAgain() throws Exception {
        final int[] calls = {0};
        // calls counts the replies. Only the first reply's second bar lacks a total; every later
        // reply gives it total 1.
        server.on("/stais_dot", p -> StubServer.ok(new JSONArray().put(new JSONArray()
                .put(new JSONObject().put("label", "农资店").put("total", 2))
                .put(calls[0]++ == 0 ? new JSONObject().put("label", "兽药店") : new JSONObject().put("label", "兽药店").put("total", 1)))));
        StatisticsActivity statistics = openStatistics();
        statistics.findViewById(R.id.zhu).performClick();
        final ZhuChatActivity bars = follow(statistics);
        // The broken first reply is reported as a parse error.
        waitForToast("数据解析错误");
        bars.findViewById(R.id.view_friend).performClick();
        waitFor("bar data", () -> bars.barChart.getData() != null);
        // Only the second reply's two bars are shown; the 农资店 bar read from the first reply is not
        // added a second time.
        assertEquals("农资店=2;兽药店=1;", figures(bars.barChart.getData()));
    }
}
