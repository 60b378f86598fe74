/*
 * Loads the page named by the "url" Intent extra into a WebView, under a title bar whose back
 * button finishes the activity.
 */
package com.fenvirex.AdvertisementView;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.jcj.tongxinfarming.R;
import com.fenvirex.LMTitleView.LMTitleView;

// 广告详情页：用WebView打开广告的跳转地址(extra "url")
public class AdvertisementWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisement_web_activity);
        LMTitleView titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webView);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        // The URL is read only once, at creation; the WebViewClient set above keeps later
        // navigation in this WebView.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
