/*
 * Binds each case record in a JSONArray to one list row, turning coded fields into Chinese labels
 * and tinting the row by approval state. getView reuses a recycled row through a ViewHolder kept
 * in the view's tag, then reads the JSON object at that position and writes every text field. The
 * adapter keeps a reference to the array it was given, so its count and contents follow that
 * array.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseAdapter extends BaseAdapter {
    private Context context;
    private JSONArray jsonArray;

    public CaseAdapter(Context context, JSONArray jsonArray){
        this.context = context;
        this.jsonArray = jsonArray;
    }
    @Override
    public int getCount() {
        // The row count is read from the array on every call, so it reflects the array's length at
        // that moment.
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Stays null when the position is outside the array, because JSONException is caught and
        // only logged.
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
        // The position doubles as the id, so ids belong to positions rather than to particular
        // records.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up only when a new row is inflated; recycled rows reuse the holder
        // stored in the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_case, null , false);
            holder.tvTips = (TextView) convertView.findViewById(R.id.tv_item_case_tips);
            holder.mRoot = (RelativeLayout) convertView.findViewById(R.id.rl_item_case_root);
            holder.tvAdvice = (TextView) convertView.findViewById(R.id.tv_advice);
            holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
            holder.tvMatter = (TextView) convertView.findViewById(R.id.tv_matter);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvTarget = (TextView) convertView.findViewById(R.id.tv_target);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tvMissionNumber = (TextView) convertView.findViewById(R.id.tv_mission_number);

            // Storing the holder in the tag is what lets the else branch recover the same
            // TextViews without searching the layout again.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // getJSONObject throws if the element is not an object; the catch below then skips
            // binding, and a recycled row keeps whatever the previous record had written.
            JSONObject jsonObject = jsonArray.getJSONObject(position);
            String number = jsonObject.optString("recordNo");
            String area = jsonObject.optString("dotParentId");
            String target = jsonObject.optString("dotId");
            String type = jsonObject.optString("recordType");
            String missionNumber = jsonObject.optString("taskNo");
            // A missing or non-numeric status reads as 0 and shows no status text.
            int status  = jsonObject.optInt("recordStatus");
            switch (status){
                case 1:
                    holder.tvStatus.setText("未处理");
                    break;
                case 2:
                    holder.tvStatus.setText("已立案");
                    break;
                case 3:
                    holder.tvStatus.setText("已修改立案");
                    break;
                case 4:
                    holder.tvStatus.setText("不同意立案");
                    break;
                case 5:
                    holder.tvStatus.setText("执法完成");
                    break;
                default:
                    holder.tvStatus.setText("");
                    break;
            }
            String matter = jsonObject.optString("recordContent");
            String time = jsonObject.optString("eaDate");
            String advice = jsonObject.optString("eaStatus");
            String strTypes ;
            // Only "1" and "2" have their own labels, so any other value, including the empty
            // string for a missing key, shows the third label.
            if(type.equals("1")){
                strTypes = "批评教育";
            }else if(type.equals("2")){
                strTypes = "行政处罚";
            }else {
                strTypes = "刑事处罚";
            }
            String strAdvice;
            // Every branch sets the background and the tip visibility, because a recycled row
            // would otherwise keep the colour and tip of the record it last showed. For example,
            // "2" gives a white row with the tip hidden, while a missing value falls into the last
            // branch and gives a gray row with a visible tip.
            if(advice.equals("1")){
                strAdvice = "未审批";
                holder.mRoot.setBackgroundColor(context.getResources().getColor(R.color.theme_color_bg_gray));
                holder.tvTips.setText(strAdvice);
                holder.tvTips.setVisibility(View.VISIBLE);
            }else if(advice.equals("2")){
                strAdvice = "已审批通过";
                holder.mRoot.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.tvTips.setVisibility(View.GONE);
            }else{
                strAdvice = "已审批未通过";
                holder.mRoot.setBackgroundColor(context.getResources().getColor(R.color.theme_color_bg_gray));
                holder.tvTips.setVisibility(View.VISIBLE);
                holder.tvTips.setText(strAdvice);
            }

            // These fields are shown as raw strings, so a missing key appears as an empty text.
            holder.tvNumber.setText(number);
            holder.tvArea.setText(area);
            holder.tvTarget.setText(target);
            holder.tvType.setText(strTypes);
            holder.tvMatter.setText(matter);
            holder.tvTime.setText(time);
            holder.tvAdvice.setText(strAdvice);
            holder.tvMissionNumber.setText(missionNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder{
        TextView tvTips,tvMissionNumber,tvAdvice, tvArea, tvStatus, tvTarget, tvTime, tvType, tvMatter, tvNumber;
        RelativeLayout mRoot;
    }
}
