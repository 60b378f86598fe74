/*
 * Binds a JSONArray of notice objects to list rows, each showing the object's "title" and
 * "updateDate". A row whose readtype is 1 gets a gray background and a visible tips label; any
 * other readtype gets white and hides the label. It keeps the array reference it is given, and
 * NoticeActivity builds a new adapter for each load.
 */
package com.android.jcj.tongxinfarming.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeAdapter extends BaseAdapter {

    private Context context;
    private JSONArray jsonArray;

    public NoticeAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }


    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        // If get throws, for example on an index outside the array, the exception is printed and
        // null is returned.
        Object object = null;
        try {
            object = jsonArray.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated and its views looked up once, with the holder kept in the tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice, null, false);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_notice_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_notice_time);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_notice_title);

            holder.tvTips = (TextView) convertView.findViewById(R.id.tv_item_case_tips);
            holder.mRoot = (RelativeLayout) convertView.findViewById(R.id.rl_item_case_root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            JSONObject object = jsonArray.getJSONObject(position);
            String title = object.optString("title");
            String time = object.optString("updateDate");
            int type = object.optInt("readtype");

            holder.tvTitle.setText(title);
            holder.tvTime.setText(time);
            // Both branches set the background and the label visibility, because a recycled row
            // still carries the state of the row it showed before.
            if (type == 1) {
                holder.mRoot.setBackgroundColor(context.getResources().getColor(R.color.theme_color_bg_gray));
                holder.tvTips.setVisibility(View.VISIBLE);
            } else {
                holder.mRoot.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.tvTips.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tvTime;
        TextView tvContent;
        TextView tvTitle;
        TextView tvTips;
        RelativeLayout mRoot;
    }
}
