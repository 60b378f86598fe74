/*
 * Reuses PurchaseAdapter's title and category/amount line, replacing only the second line so it
 * shows the buyer instead of the supplier.
 */
package com.android.jcj.tongxinfarming.query;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 销售台账(/dot_order_list)的行：商品名、类别、数量、购买方、日期
 */
public class SaleAdapter extends PurchaseAdapter {

    public SaleAdapter(Context context, JSONArray jsonArray) {
        super(context, jsonArray);
    }

    @Override
    protected String line2(JSONObject row) {
        return "购买方：" + row.optString("buyer");
    }
}
