/*
 * Binds a JSON array of inspection records to list rows, one record per row. getView inflates a
 * row layout only when no recycled view is passed in, and caches its nine TextViews in a
 * ViewHolder stored as the view's tag. It then fills those views from the record at that position.
 * Numeric codes for task type, result status and filing status become fixed text labels, while the
 * nested "area" and "dot" objects supply the area and shop names. The adapter keeps the array
 * reference it is given and reads it on every call, so getCount follows that array's current
 * length.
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

public class CheckResultAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored as given by the caller; getCount, getItem and getView all read this same array.
     */
    private JSONArray jsonArray;

    public CheckResultAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;

        try {
            // JSONArray.get throws for a position outside 0..length-1. The exception is logged and
            // null is returned, so callers that cast the item must allow for null.
            obj = jsonArray.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same record only while the array's
        // order stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A null convertView means there is no recycled row. The layout is inflated and its views
        // are looked up once, and later calls reuse them through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_result, null, false);
            viewHolder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
            viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.tvPerson = (TextView) convertView.findViewById(R.id.tv_person);
            viewHolder.tvShop = (TextView) convertView.findViewById(R.id.tv_shop);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tvLianStatus = (TextView) convertView.findViewById(R.id.tv_lian_status);
            viewHolder.tvMissionNumber = (TextView) convertView.findViewById(R.id.tv_mission_number);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A JSONException here, from a bad position or from area or dot being absent or not an
        // object, skips every setText call below.
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(position);

            // optString and optInt return "" and 0 for absent keys. A 0 matches no case in the
            // switches below, so that label is cleared.
            String number = jsonObject.optString("tensingNo");
            int type = jsonObject.optInt("superType");
            JSONObject areaJsonObject = jsonObject.getJSONObject("area");
            String area = areaJsonObject.optString("name");
            JSONObject shopJsonObject = jsonObject.getJSONObject("dot");
            String shop = shopJsonObject.optString("dotName");
            String person = jsonObject.optString("tensingUid");
            int status = jsonObject.optInt("tensingStatus");
            String time = jsonObject.optString("tensingStime");
            String taskNo = jsonObject.optString("taskNo");
            int liAn = jsonObject.optInt("tensingIscase");
            // Codes other than 1, 2 and 3, including 0 when the key is absent, clear the label, so
            // a recycled row does not keep its earlier one.
            switch (liAn){
                case 1:
                    viewHolder.tvLianStatus.setText("未处理");
                    break;
                case 2:
                    viewHolder.tvLianStatus.setText("已立案");
                    break;
                case 3:
                    viewHolder.tvLianStatus.setText("已取消立案");
                    break;
                default:
                    viewHolder.tvLianStatus.setText("");
                    break;
            }
            viewHolder.tvNumber.setText(number);
            viewHolder.tvArea.setText(area);
            viewHolder.tvShop.setText(shop);
            viewHolder.tvPerson.setText(person);
            viewHolder.tvTime.setText(time);
            viewHolder.tvMissionNumber.setText(taskNo);

            // Same rule as the filing-status switch above: an unknown status code clears the text.
            switch (status) {
                case 1:
                    viewHolder.tvStatus.setText("未处理");
                    break;
                case 2:
                    viewHolder.tvStatus.setText("合格");
                    break;
                case 3:
                    viewHolder.tvStatus.setText("不合格");
                    break;
                default:
                    viewHolder.tvStatus.setText("");
                    break;
            }

            // Task type codes 1, 2 and 3 map to the three inspection types. Any other code, such
            // as 0 for a missing superType, clears the label.
            switch (type) {
                case 1:
                    viewHolder.tvType.setText("日常巡查");
                    break;
                case 2:
                    viewHolder.tvType.setText("质量检测");
                    break;
                case 3:
                    viewHolder.tvType.setText("专项检查");
                    break;
                default:
                    viewHolder.tvType.setText("");
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Per-row cache of the child views, so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        TextView tvNumber;
        TextView tvType;
        TextView tvArea;
        TextView tvShop;
        TextView tvPerson;
        TextView tvStatus;
        TextView tvTime;
        TextView tvLianStatus;
        TextView tvMissionNumber;
    }
}
