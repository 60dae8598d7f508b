/*
 * Shows a web page named in the launching intent inside a WebView, with a progress bar and a
 * title, and intercepts navigations to decide which ones load, which open other screens and which
 * close the activity. onCreate reads the intent extras and prepares the WebView through
 * WebViewUtil. It then syncs cookies and hands the URL to a worker thread, which posts it back
 * through mWebViewHandler so loadUrl runs on the main thread. Two broadcast receivers, registered
 * in onCreate and unregistered in onDestroy, sync cookies on login and clear them on logout. Back
 * navigation walks the WebView history before finishing, and draw callbacks inject scripts that
 * hide page elements.
 */
package com.mivaro.aiheadsethm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.aiheadsethm.aiheadsetutils.utils.LogUtils;
import com.mivaro.aiheadsethm.aiheadsetutils.utils.PrivacyUtils;
import com.mivaro.aiheadsethm.aiheadsetutils.utils.ToastUtil;
import com.mivaro.aiheadsethm.commonlib.utils.LogX;

public class WebViewPrivacyProtocolActivity extends SNBaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = WebViewPrivacyProtocolActivity.class.getSimpleName();

    private Context mActivity;
    private ProgressBar mProgressBar;

    private MyWebView mWebView;

    private TextView mTitleView;
    private TextView mFinishView;
    private ImageView mBackView;

    private String mTitleFromNormal;

    private boolean isWebLogin = false;
    private boolean isHideTitle = false;
    private boolean isHideCloseBtn = false;
    /**
     * From the "isForgetPsw" extra; only consulted when isFromFlag is false and the page reaches
     * the login URL, where it shows a success toast and finishes instead of opening the login
     * screen.
     */
    private boolean isForgetPsw = false;
    /**
     * From the "loginFlag" extra; when true, login-page URLs load in place only if they contain
     * gateway=true, and are swallowed otherwise.
     */
    private boolean isFromFlag = false;

    /**
     * Set in onCreate; shouldOverrideUrlLoading compares navigations against it exactly, and empty
     * URLs are rejected before that comparison, so the empty initial value never matches.
     */
    private String mAnqunaUrlAndTargetUrl = "";

    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards the broadcast callback so neither a missing context nor a missing intent
            // reaches the action check.
            if (context == null || intent == null) {
                return;
            }
            if ("com.mivaro.aiheadsethm.action.LOGIN_SUCCESS".equals(intent.getAction())) {
                //登录成功，同步cookie
                WebViewUtil.getInstance().synCookiesForLogin(mActivity, mWebView);

            }

        }
    };

    /**
     * The only message code mWebViewHandler acts on; postData tags its message with it.
     */
    private static final int SUCCEED = 0x222;

    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 4384) {
                String postMsg = (String) msg.obj;
                ToastUtil.showToast(WebViewPrivacyProtocolActivity.this, postMsg);
                finish();

            }
        }

        ;
    };


    @Override
    public void backClick() {
        // The title-bar back action and the hardware back key both go through goBack, so they
        // behave the same.
        goBack();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                goBack();
                break;


            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_resetpwd);
        mActivity = this;
        String url = null;
        Intent intent = getIntent();
        if (intent != null) {
            // convertHttp returns its argument unchanged, so a missing "url" extra leaves url null
            // and mWebViewHandler loads nothing.
            url = convertHttp(intent.getStringExtra("url"));
            isHideCloseBtn = intent.getBooleanExtra("isHideCloseBtn", false);
            isForgetPsw = intent.getBooleanExtra("isForgetPsw", false);
            isFromFlag = intent.getBooleanExtra("loginFlag", false);
            isHideTitle = intent.getBooleanExtra("hideTitleFlag", false);

        }
        setSwipeBackEnable(false);

        LogX.d(LOG_TAG, "------WebViewPrivacyProtocolActivity url = " + url);

        mProgressBar = findViewById(R.id.pb);

        mTitleView = findViewById(R.id.title);
        // Hidden from the start; later setText calls still update its text even though it is not
        // shown.
        mTitleView.setVisibility(View.GONE);

        // initWebView returns the same view it is given, so this cast succeeds only if the
        // common_webview view in the layout is a MyWebView.
        mWebView = (MyWebView) WebViewUtil.getInstance().initWebView(findViewById(R.id.common_webview));
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        WebViewUtil.getInstance().initWebSettings((Activity) mActivity, mWebView);

        WebViewUtil.getInstance().initCookies(mActivity);

        // The load is queued on the main looper by a worker thread, and onCreate itself runs on
        // that looper, so loadUrl happens only after onCreate returns, once both receivers and the
        // draw listener are in place.
        postData(url);

        // Target URL that shouldOverrideUrlLoading intercepts: the domain from EnvConfig plus a
        // fixed path, whose nextTargetUrl is the callback URL.
        mAnqunaUrlAndTargetUrl = EnvConfig.getInstance().anQuanDomainUrl + "asc/wap/highrisk/syncStatus_0.do?nextTargetUrl=" + EnvConfig.callBackUrl;
        LogX.d("oncreate", "mAnqunaUrlAndTargetUrl==>>" + mAnqunaUrlAndTargetUrl);

        // Each registration here is paired with an unregisterReceiver in onDestroy.
        mActivity.registerReceiver(loginSuccessReceiver, new IntentFilter("com.mivaro.aiheadsethm.action.LOGIN_SUCCESS"));
        mActivity.registerReceiver(logoutSuccessReceiver, new IntentFilter("com.mivaro.aiheadsethm.logout"));
        //设置标题
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
        mWebView.setOnDrawListener(new MyWebView.OnDrawListener() {
            @Override
            public void onDrawCallBack() {
                // Runs on every draw callback MyWebView makes, so the hiding scripts are
                // re-injected after each redraw and also cover content that appears after the page
                // loads.
                hideGoBack();
                if (isHideTitle) {
                    hideTitle();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the receivers are removed, so a broadcast arriving in
        // between would reach a destroyed view.
        if (mWebView != null) {
            mWebView.destroy();
        }
        mActivity.unregisterReceiver(loginSuccessReceiver);
        mActivity.unregisterReceiver(logoutSuccessReceiver);
        super.onDestroy();
    }

    public String convertHttp(String url) {
        return url;
    }

    private void goBack() {
        // Steps back through the page history while any exists; only when none is left does the
        // activity close.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value makes it visible again, so a later navigation
            // shows it anew.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String url = view.getUrl();

            if (WebViewUtil.getInstance().isErrorTitle(title, url)) {
                LogX.d(LOG_TAG, "onReceivedTitle-title:异常" + title);
                String titleFromJump = getIntent().getStringExtra("title");
                mTitleFromNormal = TextUtils.isEmpty(titleFromJump) ? "" : titleFromJump;
                mTitleView.setText(mTitleFromNormal);
            } else {
                //未传入title时使用网页标题
                String titleFromJump = getIntent().getStringExtra("title");
                // An intent title always wins; the page title is shown only when no title extra
                // was passed.
                if (TextUtils.isEmpty(titleFromJump)) {
                    mTitleFromNormal = title;
                } else {
                    mTitleFromNormal = titleFromJump;
                }
                mTitleView.setText(mTitleFromNormal);

                LogX.d(LOG_TAG, "onReceivedTitle-title:" + mTitleFromNormal);
            }
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            mTitleView.requestFocus();
            WebViewUtil.getInstance().getCookieValue(url, "cityCode");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //页面加载完毕
            if (!url.startsWith("file:///")) {
                WebViewUtil.getInstance().initNetRetry((Activity) mActivity, view);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            if (TextUtils.isEmpty(url)) {
                return;
            }

            // On the account-deletion success page, a logout broadcast is restricted to this
            // package; logoutSuccessReceiver in this activity then clears the login cookies.
            if (url.equals("https://account-portal.example/deleteAccountSuccess")) {
                Intent intent = new Intent();
                intent.setAction("com.mivaro.aiheadsethm.logout");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                LogUtils.debug("onPageStarted delete account");
            } else if (checkMonitorUrl(url)) {
                goBack();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogX.d(LOG_TAG, "onReceivedSslError:" + error);
            ToastUtil.showToast(mActivity, "服务器异常");
            // Cancelling the handler stops loading the page with the certificate error after the
            // toast.
            handler.cancel();// Android默认的处理方式
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogX.d(LOG_TAG, "---------shouldOverrideUrlLoading url:" + url);
            // Returning true keeps the WebView from loading the URL; returning false lets it load.
            // The first branch that matches decides.
            if (!TextUtils.isEmpty(url) && url.contains("jsbridge://navigation?")) {
                return true;
            }
            else if (!TextUtils.isEmpty(url) && url.contains(EnvConfig.getInstance().httpToPassportfix + "login")) {
                //如果是登录界面
                if (!isFromFlag) {
                    // Outside the login flow, reaching the login page ends a password reset with a
                    // toast or else opens the login screen in a new task; either way the login
                    // page itself is not loaded.
                    if (isForgetPsw) {
                        ToastUtil.showToast(mActivity, getString(R.string.forget_password_modify_success));
                        finish();
                    } else {
                        Intent it = new Intent("com.mivaro.aiheadsethm.action.LOGIN");
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                    }

                    return true;
                } else {
                    if (url.contains("gateway=true")) {
                        return false;
                    } else {
                        return true;
                    }
                }

            } else if (!TextUtils.isEmpty(url) && url.equals(mAnqunaUrlAndTargetUrl)) {
                new Thread() {
                    @Override
                    public void run() {
                    }

                }.start();
                // The navigation to the sync URL is consumed, so the current page stays.
                return true;
            } else if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(EnvConfig.callBackUrl)) {
                // Matches case-insensitively and closes the activity rather than loading the
                // callback page.
                finish();
                return true;
            } else if (!TextUtils.isEmpty(url) && url.startsWith("suning://")) {
                // Links using this custom scheme are consumed so the WebView never tries to load
                // them.
                return true;
            } else if (!TextUtils.isEmpty(url) && (url.startsWith("aiheadset:privacyPolicy") || url.startsWith("haoting:EbuyPrivacyPolicy"))) {
                // Each of the two privacy-policy links opens a new instance of this activity with
                // the matching policy URL and title; hideTitleFlag makes that instance hide the
                // page's title element on draw.
                LogUtils.verbose("url = " + url);
                Intent intent = new Intent();
                intent.setClassName(mActivity, WebViewPrivacyProtocolActivity.class.getName());
                if (url.startsWith("aiheadset:privacyPolicy")) {
                    intent.putExtra("url", PrivacyUtils.getHeadsetPrivacyStatementUrl(mActivity));
                    intent.putExtra("title", getString(R.string.headset_privacy_poloicy_text));

                } else if (url.startsWith("haoting:EbuyPrivacyPolicy")) {
                    intent.putExtra("url", PrivacyUtils.getSuningPrivacyStatementUrl(mActivity));
                    intent.putExtra("title", getString(R.string.suning_privacy_poloicy_text));

                }
                intent.putExtra("hideTitleFlag", true);
                startActivity(intent);
                return true;
            }
            return false;
        }
    };

    private void postData(final String url) {
        try {
            new Thread() {
                @Override
                public void run() {
                    // The handler was built on the main thread during field initialization, so
                    // this message is delivered there even though it is sent from the worker
                    // thread.
                    Message msg = mWebViewHandler.obtainMessage();
                    msg.what = SUCCEED;
                    msg.obj = url;
                    mWebViewHandler.sendMessage(msg);
                }
            }.start();
        } catch (Exception e) {
            LogX.e(LOG_TAG, String.valueOf(e));
        }
    }

    /**
     * 在主线程中加载传入的页面地址
     */
    private Handler mWebViewHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SUCCEED) {
                Object obj = msg.obj;
                // The instanceof test also rejects null, so only String payloads reach loadUrl.
                if (mWebView != null && obj != null && obj instanceof String) {
                    mWebView.loadUrl((String) obj);
                }
            }
        }
    };

    private boolean checkMonitorUrl(String checkUrl) {
        // Exact string equality, so a missing trailing slash or any query string does not match.
        if (checkUrl.equals("https://m.shop-portal.example/") ||
                checkUrl.equals("https://www.shop-portal.example/") || checkUrl.equals("https://pre.shop-portal.example/")) {
            return true;
        }
        return false;
    }

    // 去掉返回按钮
    private void hideGoBack() {
        try {
            // Defines the function in the page, then calls it; only the first element with class
            // go-back is hidden, and if there is none the error stays inside the page's script
            // rather than reaching the catch.
            mWebView.loadUrl("javascript:function hideGoBack() { document.getElementsByClassName('go-back')[0].style.display='none'}");
            mWebView.loadUrl("javascript:hideGoBack();");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 去掉标题
    private void hideTitle() {
        try {
            mWebView.loadUrl("javascript:function hideTitle() { document.getElementsByClassName('title')[0].style.display='none'}");
            mWebView.loadUrl("javascript:hideTitle();");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 退出登录后通知
    private BroadcastReceiver logoutSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            if ("com.mivaro.aiheadsethm.logout".equals(intent.getAction())) {
                WebViewUtil.getInstance().clearCookiesForLogin(mActivity, mWebView);
            }

        }

    };
}
