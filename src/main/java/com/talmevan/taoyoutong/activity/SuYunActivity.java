/*
 * Loads the page from the "url" extra into a WebView with JavaScript and DOM storage on, and
 * titles the screen from the "title" extra. The system back key steps back through the page
 * history first and closes the screen only when no history is left. The back image always closes
 * the screen at once.
 */
package com.talmevan.taoyoutong.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;

/** Shows the web page of the "url" extra under the "title" extra. */
public class SuYunActivity extends BaseActivity {
    ImageView back;
    TextView tv_title;
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_su_yun);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        tv_title.setText(getIntent().getStringExtra("title"));
        webview.getSettings().setJavaScriptEnabled(true);
        // DOM storage lets pages that keep state in localStorage work inside the view.
        webview.getSettings().setDomStorageEnabled(true);
        // Links open inside this page instead of an outside browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
