/*
 * Shows a single URL in a web view owned by the shared WebViewController singleton. The URL comes
 * from the "url" query parameter of the intent data or, without data, from the "url" extra; the
 * title and a show-only flag come from extras. Back first walks the page history and then
 * finishes. onDestroy releases the controller.
 */
package com.selrinia.aprilIdiom.module.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selrinia.aprilIdiom.R;
import com.selrinia.aprilIdiom.module.base.BaseActivity;

public class WebViewActivity extends BaseActivity implements View.OnClickListener, WebViewListener {

    private String title;

    private ProgressBar progressBar;
    private ViewGroup container;
    private String url;
    private boolean isWebLoaded = false;
    private boolean onlyShowInfo = false;

    private void setHeaderTitle(String title) {
        mHeader.getTitleTextView().setText(title);
        mHeader.getTitleTextView().setVisibility(View.VISIBLE);
    }

    private void initView() {
        initTitleBar();
        progressBar = findViewById(R.id.progress);
        container = findViewById(R.id.container);
        mHeader.setVisibility(View.VISIBLE);
        mHeader.getLeftButton().setOnClickListener(btn -> {
            onLeftButtonClicked(btn);
        });
    }

    private void onLeftButtonClicked(View btn){
        handleBackPress();
    }

    /**
     * 统一处理返回逻辑（系统返回键 / 标题栏返回按钮共用）
     *
     * @return true 表示可以执行 super.onBackPressed()，false 表示已在内部处理
     */
    private boolean handleBackPress() {
        // Web history is consumed first. For example, after following two links, back returns to
        // the previous page instead of closing.
        if (WebViewController.getInstance().canGoBack()) {
            WebViewController.getInstance().goBack();
            return false;
        }
        // The activity finishes and returns true, so onBackPressed also calls super.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean allowMultiTouch() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        activity = this;
        initView();
        loadUrlFromIntent();
    }

    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        // Deep-link data takes priority over the "url" extra.
        if (data != null) {
            url = data.getQueryParameter("url");
        } else {
            url = intent.getStringExtra("url");
        }
        // A null or empty URL shows a toast and returns before the title is set or the page
        // opened, so the screen stays blank.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "当前路径异常,请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        title = getIntent().getStringExtra("title");
        setHeaderTitle(title);
        this.onlyShowInfo = getIntent().getBooleanExtra("isOnlyShowInfo", false);
        // open calls release, which clears the listener, so setListener must come after open to
        // survive.
        WebViewController.getInstance().open(this, container, url);
        WebViewController.getInstance().setListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also removes all cookies and destroys the web view held by the singleton.
        WebViewController.getInstance().release();
    }
}
