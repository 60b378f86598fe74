/*
 * Supplies list rows for quality items. Each row view is inflated from view_item_quality once, and
 * its child views are cached in a ViewHolder stored as the view's tag, so recycled rows skip the
 * lookups.
 */
package com.android.jcj.tongxinfarming.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.R;

public class QualityAdapter extends BaseAdapter {

    private Context context;

    public QualityAdapter(Context context) {
        this.context = context;
    }

    @Override public int getCount() {
        // The row count is fixed at four regardless of any data.
        return 4;
    }

    @Override public Object getItem(int position) {
        // No item object or id is exposed, so callers asking the adapter for a row get null and 0.
        return null;
    }

    @Override public long getItemId(int position) {
        return 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder attached. Otherwise the holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView =
                LayoutInflater.from(context).inflate(R.layout.view_item_quality, null, false);

            holder.mRoot = (RelativeLayout) convertView.findViewById(R.id.rl_item_case_root);
            holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_end_time);
            holder.tvMission = (TextView) convertView.findViewById(R.id.tv_mission);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
            holder.tvStatusKey = (TextView) convertView.findViewById(R.id.tv_status_content);
            holder.tvStatusValue = (TextView) convertView.findViewById(R.id.tv_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    private class ViewHolder {
        RelativeLayout mRoot;
        TextView tvArea;
        TextView tvName;
        TextView tvEndTime;
        TextView tvStartTime;
        TextView tvStatusValue;
        TextView tvStatusKey;
        TextView tvMission;
        TextView tvTips;
    }
}
