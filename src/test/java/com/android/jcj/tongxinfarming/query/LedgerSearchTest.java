/*
 * Checks the sales-ledger search. From the query tab, the shop list is filtered by name down to
 * one shop, that shop's ledger rows are listed, and a product search on the ledger keeps only the
 * matching rows. Whole lists are compared in order as joined title strings.
 */
package com.android.jcj.tongxinfarming.query;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.android.jcj.tongxinfarming.AppRun;
import com.android.jcj.tongxinfarming.R;
import com.fenvirex.TabMainActivity.TabMainActivity;

import org.junit.Test;

public class LedgerSearchTest extends AppRun {

    /** The ledger titles (product names) a list shows. */
    private static String titles(ListView list) {
        // Builds a view for each adapter position and takes its title; for example, two rows A and
        // B give "A;B;" with a trailing separator.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(text(list.getAdapter().getView(i, null, list), R.id.tv_ledger_title)).append(';');
        }
        return names.toString();
    }

    @Test
    public void searchesAShopsSalesLedgerByProductName() throws Exception {
        TabMainActivity tabs = login("zhangsan", "123456");
        tabs.findViewById(R.id.dLinearLayout).performClick();
        // The tab switch is waited for before openTab reads that tab's screen.
        waitFor("query tab", () -> "3".equals(tabs.getTabHost().getCurrentTabTag()));
        QueryActivity query = openTab(tabs, "3");
        query.findViewById(R.id.tv_query_sale).performClick();
        QueryListActivity shops = follow(query);
        list(shops, R.id.listview, 4);
        type(shops, R.id.etSearch, "丰收");
        shops.findViewById(R.id.tvSearch).performClick();
        // The filtered result replaces the list, so the wait looks for exactly one row.
        waitFor("one shop", () -> list(shops, R.id.listview, 0).getAdapter().getCount() == 1);
        clickRow(shops, R.id.listview, 0);
        SaleActivity sales = follow(shops);
        assertEquals("吡虫啉可湿性粉剂;郑单958;吡虫啉可湿性粉剂;", titles(list(sales, R.id.listview, 2)));

        sales.findViewById(R.id.iv_search).performClick();
        SearchActivity search = follow(sales);
        type(search, R.id.etSearch, "吡虫啉");
        search.findViewById(R.id.tvSearch).performClick();
        ListView found = list(search, R.id.listview, 1);
        assertEquals("吡虫啉可湿性粉剂;吡虫啉可湿性粉剂;", titles(found));
        // The second match's second line names its buyer.
        assertEquals("购买方：赵家庄 赵四", text(found.getAdapter().getView(1, null, found), R.id.tv_ledger_line2));
    }
}
