/*
 * Maps a purchase ledger row onto the LedgerAdapter lines: the product name as the title, category
 * and amount together on the first line, and the supplier on the second. SaleAdapter extends this
 * class and inherits the first two.
 */
package com.android.jcj.tongxinfarming.query;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 进货台账(/dot_stock_list)的行：商品名、类别、数量、供货商、日期
 */
public class PurchaseAdapter extends LedgerAdapter {

    public PurchaseAdapter(Context context, JSONArray jsonArray) {
        super(context, jsonArray);
    }

    @Override
    protected String title(JSONObject row) {
        return row.optString("productName");
    }

    @Override
    protected String line1(JSONObject row) {
        // For example, amount 20 renders as "数量：20" after the category, with four spaces between
        // the two parts.
        return "类别：" + row.optString("cateName") + "    数量：" + row.optString("amount");
    }

    @Override
    protected String line2(JSONObject row) {
        return "供货商：" + row.optString("supplier");
    }
}
