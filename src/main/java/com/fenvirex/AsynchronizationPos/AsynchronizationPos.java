/*
 * Sends form-encoded POST requests through one shared AsyncHttpClient and reduces each JSON reply
 * to a state and a string for OnListener. request builds the address from the base URL and the
 * function name, logs it with its parameters, optionally shows a blocking progress dialog, and
 * dismisses that dialog in every callback. A reply whose STATUS is 0 succeeds, other or unreadable
 * replies fail, and any transport failure is reported as a timeout.
 */
package com.fenvirex.AsynchronizationPos;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.jcj.tongxinfarming.utils.StringUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class AsynchronizationPos {

    /** 网络请求框架**/
    private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    /**超时时间**/
    static {
        // The client is static, so this 5000 ms timeout applies to every request made through this
        // class.
        asyncHttpClient.setTimeout(5000);
    }

    /**
     * Plain concatenation: requestURL("/getList") gives the base URL followed by
     * "/supervise/getList.json", so the name must bring its own leading slash.
     */
    public static String requestURL(String functionName) {
        return getRequestUrl() + "/supervise" + functionName + ".json";
    }


    /**
     * 获取请求链接地址: the system property server.url points the app at another server
     * @return
     */
    public static String getRequestUrl(){
        return System.getProperty("server.url", "http://server.example");
    }

    /**
     * 描述：异步POST请求接口.
     *
     * @param context
     * @param name
     * @param functionName  接口名称
     * @param parame 接口参数
     * @param waitName    等待字符串
     * @param OnListener
     */
    public static void request(final Context context, final String name, String functionName, Map<String,String> parame, String waitName, final OnListener OnListener){
        String url = requestURL(functionName);
        RequestParams requestParame = new RequestParams();
        requestParame.setContentEncoding("UTF-8");
        //传入参数
        if(parame != null){
            if(parame.size()==0){
                showLogE(name,"请求地址",url);
            } else {
                // This string is built only for the log, while the parameters travel in the POST
                // body. For {a=1, b=2} the loop builds "&a=1&b=2", and substring(1) drops the
                // leading ampersand, giving url?a=1&b=2 in the map's iteration order.
                String pinJieCanShu = "";
                for (Map.Entry<String, String> entry : parame.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    requestParame.add(key, value);

                    //记录链接日志
                    pinJieCanShu += "&" + key + "=" + value;
                }
                showLogE(name,"请求地址",url+"?"+pinJieCanShu.substring(1, pinJieCanShu.length()));
            }
        } else {
            showLogE(name,"请求地址",url);
        }

        //弹出等待 通过全局提示
        final ProgressDialog progressDialog = new ProgressDialog(context);

        // The dialog is created on every call so each callback can dismiss it, but it appears only
        // when waitName is given. It cannot be cancelled, so it stays until a callback runs.
        if(waitName != null) {
            //设置透明度 开始
            Window window = progressDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 0.7f;
            lp.dimAmount = 0.8f;
            window.setAttributes(lp);

            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(waitName);
            progressDialog.show();
        }
        asyncHttpClient.post(url, requestParame, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                progressDialog.dismiss();
                try {
                    // STATUS arrives as a string and is parsed. A missing or non-numeric STATUS
                    // throws and ends in the catch below as a parse failure.
                    if (Integer.parseInt(response.getString("STATUS"))==0) {
                        //成功
                        String data = response.get("RESULT").toString();
                        showLogE(name,"请求成功",  data);
                        // When a non-null SupSduis field is present, the listener receives the
                        // whole reply instead of RESULT alone, although the log still shows
                        // RESULT.
                        if (!response.isNull("SupSduis")) {
                            data = response.toString();
                        }
                        OnListener.result(AsynchronousPostState.AsynchronousPostState_Succeed,data);
                    } else if(!response.isNull("ea_date")){
                        OnListener.result(AsynchronousPostState.AsynchronousPostState_Failure,response.toString());
                    } else {
                        //失败
                        String errmsg = response.getString("ERRMSG");
                        if(!StringUtil.isEmpty(errmsg)){
                            Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
                        }
                        showLogE(name,"请求失败", errmsg);
                        OnListener.result(AsynchronousPostState.AsynchronousPostState_Failure,errmsg);
                    }
                } catch (Exception e) {
                    String exception = "数据解析错误";
                    showLogE(name,"请求异常", exception);
                    Toast.makeText(context, exception, Toast.LENGTH_SHORT).show();
                    OnListener.result(AsynchronousPostState.AsynchronousPostState_Failure,exception);
                    e.printStackTrace();
                }
            }

            // Both onFailure overloads, one for a JSON error body and one for a text body, report
            // Overtime with the same message, whatever the status code.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                progressDialog.dismiss();
                String newOut = "网络连接超时";
                showLogE(name,"请求超时", newOut);
                Toast.makeText(context, newOut, Toast.LENGTH_SHORT).show();
                OnListener.result(AsynchronousPostState.AsynchronousPostState_Overtime,newOut);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressDialog.dismiss();
                String newOut = "网络连接超时";
                showLogE(name,"请求超时", newOut);
                Toast.makeText(context, newOut, Toast.LENGTH_SHORT).show();
                OnListener.result(AsynchronousPostState.AsynchronousPostState_Overtime,newOut);
            }
        });
    }

    //异步请求回调接口
    public interface OnListener {
        void result(AsynchronousPostState state, String newOut);
    }

    //链接状态
    public enum AsynchronousPostState{
        AsynchronousPostState_Succeed,//请求成功
        AsynchronousPostState_Failure,//请求失败
        AsynchronousPostState_Overtime//网络连接超时
    }

    /**
     * 描述：输出LogE.
     *
     * @param title
     * @param text
     */
    private static void showLogE(String title,String name,String text) {
            // The tag puts the request name in brackets before the step label: title "login" with
            // name "请求成功" gives "[login]请求成功".
            Log.e("[" + title + "]" + name, text);
    }
}
