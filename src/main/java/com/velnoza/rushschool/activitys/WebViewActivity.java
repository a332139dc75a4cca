package com.velnoza.rushschool.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.ScreenUtil;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title_back;
    private WebView webView;
    private ProgressBar progressBar;
    private String title;
    private String url;
    private String initurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ScreenUtil.setImmerseLayout(findViewById(R.id.webview_title),getBaseContext());
        receiveData();
        initView();
        initData();

    }

    public void receiveData()
    {
        Intent intent=getIntent();
        title=intent.getStringExtra("title");
        initurl=intent.getStringExtra("url");
    }

    public void initView()
    {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title_back= (TextView) findViewById(R.id.tv_title_back);
        tv_title_back.setText(title);
        progressBar= (ProgressBar) findViewById(R.id.progressBar1);
        // Matches the 0 to 100 range of newProgress reported by the chrome client.
        progressBar.setMax(100);
        webView= (WebView) findViewById(R.id.webViewId);
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);    //加载图片自适应宽取最大值
        webSettings.setLoadWithOverviewMode(true); //设置包括调整页面比例
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置使页面自适应
        webSettings.supportMultipleWindows();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                progressBar.setProgress(newProgress);
                // The bar hides only at 100; any later lower value, such as a new navigation,
                // shows it again.
                if (newProgress == 100)
                {
                    progressBar.setVisibility(View.GONE);
                }
                else
                {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new webViewClient());
    }

    public void initData()
    {
        // Always loads the start URL from the intent, not the current page, so a reload drops any
        // in-page navigation.
        webView.loadUrl(initurl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_back:
                // Steps back through web history first and finishes only when there is no earlier
                // page.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                else {
                    finish();
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so in this case the first open loads the page twice;
        // after returning from LoginActivity it shows the hidden view again and reloads the start
        // page.
        if (!(LoginData.getKey(this).equals("key"))){
            webView.setVisibility(View.VISIBLE);
            initData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key moves back in web history while there is one; otherwise default handling,
        // which finishes the activity.
        if((keyCode == KeyEvent.KEYCODE_BACK)&&webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the login link itself; the view stays
            // hidden until onResume shows it again.
            if (url != null && url.contains("shushu://login")) {
                webView.setVisibility(View.GONE);
                openActivity(LoginActivity.class);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url)//页面加载完成
        {
            // JavaScript is enabled again after every finished page, on top of the setting made in
            // initView.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);

        }
    }
}
