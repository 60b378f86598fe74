/*
 * Supplies the dealer texts for a LedgerAdapter row: the dealer name as the title, the licence
 * number on the first line and the phone on the second. The base class handles inflation,
 * recycling and the createDate field.
 */
package com.android.jcj.tongxinfarming.query;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 经销商信息(/dotrenewal)的行：经销商名称、许可证号、电话、日期
 */
public class BusinessAdapter extends LedgerAdapter {

    public BusinessAdapter(Context context, JSONArray jsonArray) {
        super(context, jsonArray);
    }

    @Override
    protected String title(JSONObject row) {
        return row.optString("dealerName");
    }

    @Override
    protected String line1(JSONObject row) {
        // optString returns an empty string for a missing key, so the label still shows with
        // nothing after it.
        return "许可证号：" + row.optString("dealerLicense");
    }

    @Override
    protected String line2(JSONObject row) {
        return "电话：" + row.optString("dealerPhone");
    }
}
