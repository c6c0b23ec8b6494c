/*
 * Shows one web page in a WebView whose link handling and argument parsing belong to WebPresenter.
 * initData sets up the view clients and then lets the presenter read the arguments, and the
 * presenter calls back into loadUrl or loadData. hasTitle decides whether the page's own title may
 * replace the screen title.
 */
package com.dorralin.grapecollege.web.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.mvp.fragment.QsFragment;

import app.web.presenter.WebPresenter;

/**
 * The page of WebViewActivity: loads the URL or the HTML of its arguments, hands the links the
 * presenter claims (grapemath://) to it, and goes back inside the page before closing.
 */
public class WebFragment extends QsFragment<WebPresenter> {
    @Bind(R.id.web_view) WebView webView;

    /**
     * True when the caller gave a non-empty title; showTitle sets it before each load.
     */
    private boolean hasTitle;

    public static WebFragment newInstance(Bundle bundle) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public int layoutId() {
        return R.layout.fragment_web;
    }

    @Override public boolean isOpenViewState() {
        return false;
    }

    @Override public void initData(Bundle savedInstanceState) {
        // JavaScript is enabled for every page loaded here.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When the presenter returns true, the WebView does not load the URL itself.
                return getPresenter().shouldOverrideUrl(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override public void onReceivedTitle(WebView view, String title) {
                // The page's own title is shown only when the caller gave none.
                if (!hasTitle && !TextUtils.isEmpty(title)) setActivityTitle(title);
            }
        });
        // The arguments are handled after both clients are set, so the first load already goes
        // through them.
        getPresenter().handleArguments(getArguments());
    }

    public void loadUrl(String title, String url) {
        showTitle(title);
        webView.loadUrl(url);
    }

    public void loadData(String title, String html) {
        showTitle(title);
        // No base URL and no history URL are given; the HTML is read as UTF-8.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private void showTitle(String title) {
        hasTitle = !TextUtils.isEmpty(title);
        if (hasTitle) setActivityTitle(title);
    }

    /**
     * Back inside the page while it has history, else closes the screen.
     */
    public void goBack() {
        // webView can be null before the view is bound; back then just closes the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            activityFinish();
        }
    }
}
