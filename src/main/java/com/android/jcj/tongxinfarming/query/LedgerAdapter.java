/*
 * Base adapter for ledger lists. It keeps the JSONArray, inflates item_query_ledger once per
 * recycled row, and fills a title, a date and two detail lines. Subclasses supply the three text
 * lines through title, line1 and line2, which getView calls for every row it binds. The date
 * always comes from the row's createDate. The class is package-private, so only adapters in this
 * package can extend it.
 */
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
 * 台账类列表的行：标题、日期和两行说明，各台账的适配器给出每行的文字
 */
abstract class LedgerAdapter extends BaseAdapter {

    private Context context;
    private JSONArray jsonArray;

    LedgerAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject returns null instead of throwing when the position is out of range or the
        // element is not an object, so click handlers need a null check.
        return jsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is created only for a freshly inflated row; a recycled row brings its holder
        // back through getTag.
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
            // A non-object element throws here and is only logged, and the row's text views are
            // left unchanged.
            JSONObject object = jsonArray.getJSONObject(position);
            holder.tvTitle.setText(title(object));
            holder.tvDate.setText(object.optString("createDate"));
            holder.tvLine1.setText(line1(object));
            holder.tvLine2.setText(line2(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Called on the UI thread from getView with a non-null row, once each time that row is bound.
     */
    protected abstract String title(JSONObject row);

    protected abstract String line1(JSONObject row);

    protected abstract String line2(JSONObject row);

    private class ViewHolder {
        TextView tvTitle;
        TextView tvDate;
        TextView tvLine1;
        TextView tvLine2;
    }
}
