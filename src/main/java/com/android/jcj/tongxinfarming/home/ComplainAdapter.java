/*
 * Shows a list of complaint records, one row per JSON object in the array passed to the
 * constructor. getView inflates a row layout only when no recycled row is given, and caches its
 * text views in a ViewHolder kept as the row's tag. Each row is filled from the object at the same
 * position. The numeric status and reason codes are turned into display labels by two switch
 * helpers, and any unknown code gives an empty label.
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

public class ComplainAdapter extends BaseAdapter {

    /**
     * The constructor stores this reference as is, so the row count and contents always follow the
     * array it points to.
     */
    private JSONArray jsonArray;
    private Context context;
    public  ComplainAdapter(Context context,JSONArray jsonArray){
        this.context = context;
        this.jsonArray = jsonArray;
    }
    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int i) {
        // Stays null when get throws, for example for an index past the end of the array.
        Object obj = null;
        try {
            obj = jsonArray.get(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever the array order changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A row is inflated only when there is no recycled one; a recycled row gets its holder
        // back from the tag set below.
        if (view == null) {
            holder = new ViewHolder();
            // The layout is inflated with a null parent, so the layout parameters on the item's
            // root element are not applied.
            view = LayoutInflater.from(context).inflate (
                    R.layout.item_complain, null, false);
            holder.tvTips = (TextView) view.findViewById(R.id.tv_item_case_tips);
            holder.mRoot = (RelativeLayout) view.findViewById(R.id.rl_item_case_root);
            holder.tvArea = (TextView) view.findViewById(R.id.tv_area);
            holder.tvNumber = (TextView) view.findViewById(R.id.tv_number);
            holder.tvPerson = (TextView) view.findViewById(R.id.tv_person);
            holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
            holder.tvTarget = (TextView) view.findViewById(R.id.tv_target);
            holder.tvTheme = (TextView) view.findViewById(R.id.tv_theme);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.tvProduct = (TextView) view.findViewById(R.id.tv_product);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // If the element is not a JSON object, the exception is only logged and a recycled row
        // keeps the texts from its previous use.
        try {
            JSONObject obj = jsonArray.getJSONObject(i);
            // optString gives an empty string and optInt gives 0 for a missing key, so absent
            // fields show as blank text.
            holder.tvNumber.setText(obj.optString("compNo"));
            int compReason = obj.optInt("compReason");
            holder.tvTheme.setText(getCompReason(compReason));
            holder.tvTarget.setText(obj.optString("compDotid"));
            holder.tvPerson.setText(obj.optString("compWituis"));
            holder.tvTime.setText(obj.optString("createDate"));
            holder.tvArea.setText(obj.optString("compArea"));
            holder.tvProduct.setText(obj.optString("compName"));
            int status = obj.optInt("compBustate");
            holder.tvStatus.setText(getStatusStr(status));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
    /*
     *检测状态
     * */
    private String getStatusStr(int type){
        // Codes 1 to 4 map to labels; any other code, including the 0 from a missing key, gives an
        // empty string.
        String status = "";
        switch (type){
            case 1:
                status = "已受理，未查证";
                break;
            case 2:
                status = "已受理，证件不足";
                break;
            case 3:
                status = "已核实处理";
                break;
            case 4:
                status = "未处理";
                break;
            default:
                break;
        }
        return status;
    }
    private String getCompReason(int type){
        // Codes 1 to 5 map to reason labels; any other value leaves the empty string.
        String compReason = "";
        switch (type){
            case 1:
                compReason = "包装问题";
                break;
            case 2:
                compReason = "产品过期";
                break;
            case 3:
                compReason = "产品变质";
                break;
            case 4:
                compReason = "假冒伪劣";
                break;
            case 5:
                compReason = "其他原因";
                break;
            default:
                break;
        }
        return compReason;
    }

    private class ViewHolder{
        TextView tvTips;
        TextView tvArea;//地区
        TextView tvNumber;//编号
        TextView tvPerson;//投诉人
        TextView tvStatus;//状态
        TextView tvTarget;//投诉对象
        TextView tvTheme;//主题
        TextView tvTime;//时间
        TextView tvProduct;//投诉产品
        RelativeLayout mRoot;
    }
}
