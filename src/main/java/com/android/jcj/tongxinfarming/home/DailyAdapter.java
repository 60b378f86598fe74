/*
 * Feeds a ListView with one row per task object in a JSONArray. It inflates view_item_quality and
 * keeps its text views in a ViewHolder attached to each recycled row. Each row shows the task
 * number, the area name, the description, the start and end dates, and a status label mapped from
 * the numeric taskStatus. All field reads go through opt methods, so a missing field shows as
 * empty text.
 */
package com.android.jcj.tongxinfarming.home;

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
 * 任务列表适配器 (日常巡查, 质量检测, 专项检查): one row per task of /sup_daily_back. getItem
 * returns the row's JSONObject, which the list screens read on a click.
 */
public class DailyAdapter extends BaseAdapter {

    private Context context;
    /**
     * The array is stored by reference, not copied, so the owner's changes to it appear after
     * notifyDataSetChanged.
     */
    private JSONArray jsonArray;

    public DailyAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        try {
            // Returns the raw element at position, which is the task JSONObject here. An
            // out-of-range index or a null value throws, is logged, and gives null.
            object = jsonArray.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the current order of the array rather than
        // the task itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row. Otherwise the holder stored by setTag
        // is reused, so findViewById runs only once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_quality, null, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
            holder.tvMission = (TextView) convertView.findViewById(R.id.tv_mission);
            holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_end_time);
            holder.tvStatusValue = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            JSONObject object = jsonArray.getJSONObject(position);
            String area = "";
            // area is a nested object. When it is absent or not an object, the area text stays
            // empty.
            JSONObject areaObj = object.optJSONObject("area");
            if (areaObj != null) {
                area = areaObj.optString("name");
            }
            // 任务状态 1 未完成 2 进行中 3 已完成
            String status;
            // optInt gives 0 when taskStatus is missing or not numeric, which falls to the default
            // case and shows an empty label. A numeric string such as "2" still parses to 2 and
            // shows 进行中.
            switch (object.optInt("taskStatus")) {
                case 1:
                    status = "未完成";
                    break;
                case 2:
                    status = "进行中";
                    break;
                case 3:
                    status = "已完成";
                    break;
                default:
                    status = "";
                    break;
            }
            holder.tvName.setText(object.optString("taskNo"));
            holder.tvArea.setText(area);
            holder.tvMission.setText(object.optString("taskExp"));
            holder.tvStartTime.setText(object.optString("taskSdate"));
            holder.tvEndTime.setText(object.optString("taskEdate"));
            holder.tvStatusValue.setText(status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvName;
        TextView tvArea;
        TextView tvMission;
        TextView tvStartTime;
        TextView tvEndTime;
        TextView tvStatusValue;
    }
}
