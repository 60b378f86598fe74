package com.android.jcj.tongxinfarming.query;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进货台账(/dot_stock_list)的行：商品名、类别、数量、供货商、日期
 */
public class PurchaseAdapter extends BaseAdapter {

    private Context context;
    private JSONArray jsonArray;

    public PurchaseAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        return jsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_query_ledger, null, false);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_ledger_title);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_ledger_date);
            holder.tvLine1 = (TextView) convertView.findViewById(R.id.tv_ledger_line1);
            holder.tvLine2 = (TextView) convertView.findViewById(R.id.tv_ledger_line2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            JSONObject object = jsonArray.getJSONObject(position);
            holder.tvTitle.setText(object.optString("productName"));
            holder.tvDate.setText(object.optString("createDate"));
            holder.tvLine1.setText("类别：" + object.optString("cateName") + "    数量：" + object.optString("amount"));
            holder.tvLine2.setText("供货商：" + object.optString("supplier"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvTitle;
        TextView tvDate;
        TextView tvLine1;
        TextView tvLine2;
    }
}
