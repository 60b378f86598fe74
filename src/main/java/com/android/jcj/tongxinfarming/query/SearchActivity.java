/*
 * Runs a name search against whichever endpoint the caller passes as "searchUrl", sending the
 * caller's "id" as "areaid" along with the typed name. The search button starts getNetData only
 * when the box has text. On success the "flag" extra picks the adapter: 1 for PurchaseAdapter, 2
 * for SaleAdapter, 3 for BusinessAdapter. Failures show the response text in the reminder view.
 * This screen sets no listener on that view, so a retry means pressing search again.
 */
package com.android.jcj.tongxinfarming.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.utils.StringUtil;
import com.android.jcj.tongxinfarming.utils.ToolUtil;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.FriendlyReminderView.FriendlyReminderView;
import com.fenvirex.LMTitleView.LMTitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * description:查询
 */
public class SearchActivity extends BaseActivity {

    /**
     * Read with -1 as the default. A flag outside 1 to 3 still parses the result but leaves the
     * list unchanged.
     */
    private int                  flag;
    /**
     * Endpoint path supplied by the caller, for example "/dot_order_list" from SaleActivity.
     */
    private String               searchUrl;
    private TextView             tvSearch;
    private EditText             etSearch;
    private LMTitleView          titleLayout;
    private FriendlyReminderView viewFriend;
    /**
     * Area id forwarded unchanged as "areaid" on every search.
     */
    private String               id;
    private ListView             listView;
    private JSONArray            jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Intent intent = getIntent();
        searchUrl = intent.getStringExtra("searchUrl");
        flag = intent.getIntExtra("flag",-1);
        id = intent.getStringExtra("id");

        etSearch = (EditText) findViewById(R.id.etSearch);
        tvSearch = (TextView) findViewById(R.id.tvSearch);

        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewFriend = (FriendlyReminderView) findViewById(R.id.view_friend);
        // A plain ListView, so unlike the list screens the callback has no refresh state to end.
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etSearch.getText().toString();
                // When StringUtil.isEmpty judges the text empty, no request is sent and the
                // previous results stay on screen.
                if (!StringUtil.isEmpty(name)) {
                    ToolUtil.hideSoftKeyboard(SearchActivity.this,tvSearch);
                    getNetData(id,name);
                }
            }
        });

    }

    /**
     * Unlike the list screens, this request passes a text as the fourth argument instead of null.
     */
    private void getNetData(String id,String name) {
        Map<String,String> param = new HashMap<>();
        param.put("areaid",id);
        param.put("name",name);
        AsynchronizationPos.request(this, "查询", searchUrl, param, "请稍后...", new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String jsonString) {
                switch (asynchronousPostState) {
                    case AsynchronousPostState_Succeed:
                        viewFriend.setFriendlyReminderStateHide();
                        try {
                            // Each success parses the body as a JSON array and sets a new adapter
                            // over it, replacing earlier results. A parse error keeps the old
                            // adapter and shows a parse-error message.
                            JSONArray array = new JSONArray(jsonString);
                            switch (flag) {
                                case 1:
                                    PurchaseAdapter adapter = new PurchaseAdapter(SearchActivity.this,array);
                                    listView.setAdapter(adapter);
                                    break;
                                case 2:
                                    SaleAdapter saleAdapter = new SaleAdapter(SearchActivity.this,array);
                                    listView.setAdapter(saleAdapter);
                                    break;
                                case 3:
                                    BusinessAdapter businessAdapter = new BusinessAdapter(SearchActivity.this,array);
                                    listView.setAdapter(businessAdapter);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            viewFriend.setFriendlyReminderStateFailure("数据解析错误");
                        }
                        break;
                    // Failure and timeout show the response text while the list keeps its last
                    // results.
                    case AsynchronousPostState_Failure:
                    case AsynchronousPostState_Overtime:
                        viewFriend.setFriendlyReminderStateFailure(jsonString);
                        break;
                }
            }
        });
    }

}
