/*
 * Loads a menu item's address into a WebView the first time the fragment becomes visible, showing
 * a loading overlay until a page finishes. The menu item and title are written to the saved state
 * and read back in onCreateView, which is what lets the no-argument constructor serve recreation.
 * Subclasses change the layout and the address through getLayoutId and getUrl, and the layout must
 * contain a view with id web_view.
 */
package com.jaltatec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.core.xml.StubObject;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.LoadingDataUtilBlack;

/**
 * 菜单的网页（viewType webView、FullScreenWebView）：在自己的网页中打开菜单属性url，不带表单，不下拉刷新
 */
public class SimpleWebFragmentNoRefreshNoForms extends BaseFragment {
    protected StubObject mMenuItem;
    protected String titleStr;
    protected WebView webView;
    /**
     * Set when loading starts so later onVisible calls do not reload; cleared again for each new
     * view.
     */
    private boolean loaded = false;

    /**
     * 系统重建fragment时使用，菜单和标题从保存的状态恢复
     */
    public SimpleWebFragmentNoRefreshNoForms() {
        super();
    }

    public SimpleWebFragmentNoRefreshNoForms(StubObject menuItem, String titleStr) {
        super();
        this.mMenuItem = menuItem;
        this.titleStr = titleStr;
    }

    /**
     * 网页布局，其中id为web_view的是WebView
     */
    protected int getLayoutId() {
        return R.layout.normalwebview_noforms;
    }

    /**
     * 要打开的地址：菜单属性url
     */
    protected String getUrl() {
        // A menu item without a url attribute yields an empty string.
        return mMenuItem.getString("url", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the same two values onSaveInstanceState wrote, overriding anything set
            // through the constructor.
            mMenuItem = (StubObject) savedInstanceState.getSerializable("databack");
            titleStr = savedInstanceState.getString("title");
        }
        View rootView = inflater.inflate(getLayoutId(), container, false);
        webView = rootView.findViewById(R.id.web_view);
        // A newly inflated WebView is empty, so the flag is cleared to let the next onVisible load
        // it again.
        loaded = false;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the overlay that onVisible showed; this runs for every page that finishes,
                // including pages reached by following links.
                LoadingDataUtilBlack.dismiss();
            }
        });
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * 第一次可见时加载网页
     */
    @Override
    public void onVisible() {
        super.onVisible();
        // webView is null until onCreateView has run, so a visibility callback before that loads
        // nothing and leaves loaded false for a later call.
        if (!loaded && webView != null) {
            loaded = true;
            LoadingDataUtilBlack.show(getActivity(), "正在加载...");
            webView.loadUrl(getUrl());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("databack", mMenuItem);
        outState.putString("title", titleStr);
    }
}
