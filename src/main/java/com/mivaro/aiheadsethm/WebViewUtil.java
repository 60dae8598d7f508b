/*
 * Singleton helper that prepares WebViews and handles cookies. initWebView and initWebSettings set
 * up a view before anything is loaded, and the cookie sync and clear methods forward to the
 * same-named singleton in the commonlib package. isErrorTitle checks a page title, and
 * getCookieValue parses the cookie string the platform CookieManager holds for a URL. The helper
 * holds no state of its own beyond its single instance.
 */
package com.mivaro.aiheadsethm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mivaro.aiheadsethm.commonlib.utils.LogX;

public class WebViewUtil {
    private static final String LOG_TAG = WebViewUtil.class.getSimpleName();

    /**
     * The instance is created when getInstance first touches this class; JVM class initialization
     * makes that creation happen once even with concurrent callers.
     */
    public static class LazyHolder {
        private static final WebViewUtil INSTANCE = new WebViewUtil();

        private LazyHolder() {
        }
    }

    private WebViewUtil() {
    }

    public static final WebViewUtil getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Must be called with an Activity because the display metrics come from its window manager.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebSettings initWebSettings(Activity act, WebView mWebView) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes for the application cache, stored under the app's
        // cache directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
        settings.setAppCachePath(act.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pages loaded over https may not pull subresources over http.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
//自动排版
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int density = metrics.densityDpi;
        // Only low, medium and high densities get an explicit default zoom; any other density, for
        // example extra-high, keeps the WebView default.
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
        }
        return settings;
    }

    public WebView initWebView(WebView mWebView) {
        // The interface is removed before any page loads, so no page can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //移除系统注入的 searchBoxJavaBridge_ 接口
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // 设置垂直滑动条不显示
        mWebView.setVerticalScrollBarEnabled(false);
        // 设置水平方法滑动条不显示
        mWebView.setHorizontalScrollBarEnabled(false);

        return mWebView;
    }

    public void initNetRetry(Activity activity, WebView mWebView) {
    }

    public void initCookies(Context context) {
        synCookiesNoRemove(context);
    }

    private void synCookiesNoRemove(Context context) {
        com.mivaro.aiheadsethm.commonlib.ui.activity.WebViewUtil.getInstance().synCookiesNoRemove(context);
    }

    public void synCookiesForLogin(final Context context, final WebView webView) {
        com.mivaro.aiheadsethm.commonlib.ui.activity.WebViewUtil.getInstance().synCookiesForLogin(context, webView);
    }

    /**
     * 清除cookie
     */
    private void clearCookies(Context context) {
        com.mivaro.aiheadsethm.commonlib.ui.activity.WebViewUtil.getInstance().clearCookies(context);
    }

    public void clearCookiesForLogin(Context context, WebView webView) {
        com.mivaro.aiheadsethm.commonlib.ui.activity.WebViewUtil.getInstance().clearCookiesForLogin(context, webView);
    }

    public boolean isErrorTitle(String title, String url) {
        //title为域名信息时，证明页面跳转失败
        if (URLUtil.isHttpsUrl(title) || URLUtil.isHttpUrl(title) ||
                ("http://" + title).equals(url) || ("https://" + title).equals(url)) {
            return true;
        }
        return false;
    }

    /**
     * Returns "" when no cookie exists for the URL or none is named exactly cookieKey. For
     * example, "a=1; cityCode=25" splits on ';' into "a=1" and " cityCode=25"; the second splits
     * into "cityCode" and "25" after trimming, so "25" is returned. Splitting with a limit of 2
     * keeps any '=' inside the value, and the substring filter lets names like "xcityCode" through
     * to the exact key comparison, which skips them.
     */
    public String getCookieValue(String url, String cookieKey) {
        String cookieValue = "";
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie(url);
        if (!TextUtils.isEmpty(cookieStr) && cookieStr.contains(cookieKey)) {
            LogX.d(LOG_TAG, "cookieStr:" + cookieStr);
            String[] cookieStrArr = cookieStr.split(";");

            if (cookieStrArr != null) {
                for (int i = 0; i < cookieStrArr.length; i++) {
                    String item = cookieStrArr[i];
                    if (TextUtils.isEmpty(item) || !item.contains("=") || !item.contains(cookieKey)) {
                        continue;
                    }
                    String[] itemArr = item.split("=", 2);
                    String key = "";
                    String value = "";
                    if (!TextUtils.isEmpty(itemArr[0])) {
                        key = itemArr[0].trim();
                    }
                    if (itemArr.length > 1 && !TextUtils.isEmpty(itemArr[1])) {
                        value = itemArr[1].trim();
                    }
                    if (key.equals(cookieKey)) {
                        cookieValue = value;
                        LogX.d(LOG_TAG, "cookieValue:" + cookieValue);
                        break;
                    }
                }

            }

        }
        return cookieValue;
    }
}
