/*
 * Reuses the plain web fragment with a different layout and resolves a menu url that has no scheme
 * to a local file in the unpacked HTML5 resource folder.
 */
package com.jaltatec.fragment;

import com.core.xml.StubObject;
import com.jaltatec.ospmobilelib.R;
import com.landalin.appcontext.AppConstant;

/**
 * 菜单的本地HTML页面（viewType webBrowserHtml）：菜单属性url为解压后资源HTML5目录中的页面，
 * 网页调用landalin.jsToAndroid("stop")时关闭加载框
 */
public class WebviewFragment extends SimpleWebFragmentNoRefreshNoForms {

    public WebviewFragment() {
        super();
    }

    public WebviewFragment(StubObject menuItem, String titleStr) {
        super(menuItem, titleStr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.normalwebview_html;
    }

    @Override
    protected String getUrl() {
        String url = super.getUrl();
        // A value containing "://" is used unchanged; a relative one such as "a/index.html"
        // becomes a file URL for a/index.html under APP_ROOT plus "/res/unzip_res/HTML5/".
        if (url.contains("://")) {
            return url;
        }
        return "file://" + AppConstant.APP_ROOT + "/res/unzip_res/HTML5/" + url;
    }
}
