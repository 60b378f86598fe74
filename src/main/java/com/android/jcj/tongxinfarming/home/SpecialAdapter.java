/*
 * Supplies a list with four rows, each inflated from the view_item_quality layout. Rows are reused
 * through a holder kept in the view's tag. getView writes no text into the holder's views, so each
 * row shows whatever the layout itself defines.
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

public class SpecialAdapter extends BaseAdapter {

    private Context context;

    public SpecialAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count is fixed at four and does not depend on any data.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder =new ViewHolder();
            // With a null root, the layout is inflated without layout parameters from the parent
            // list.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_quality, null, false);
            holder.mRoot = convertView.findViewById(R.id.rl_item_case_root);
            holder.tvArea = convertView.findViewById(R.id.tv_area);
            holder.tvEndTime = convertView.findViewById(R.id.tv_end_time);
            holder.tvMission = convertView.findViewById(R.id.tv_mission);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvStartTime = convertView.findViewById(R.id.tv_start_time);
            holder.tvStatusKey = convertView.findViewById(R.id.tv_status_content);
            holder.tvStatusValue = convertView.findViewById(R.id.tv_status);
            // The holder is stored in the tag so a recycled row skips the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }
    private class ViewHolder {
        RelativeLayout mRoot;
        TextView tvName;
        TextView tvArea;
        TextView tvMission;
        TextView tvStartTime;
        TextView tvEndTime;
        TextView tvStatusKey;
        TextView tvStatusValue;
        TextView tvTips;

    }
}
