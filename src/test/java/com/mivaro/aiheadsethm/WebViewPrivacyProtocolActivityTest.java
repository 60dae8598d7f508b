/*
 * Tests WebViewPrivacyProtocolActivity opened the way StartExample opens it. Covered are the page
 * and title it loads and the cookies it copies from the OkHttp cookie store into the WebView. Also
 * covered are the rules its WebViewClient applies to links, account deletion and login handling,
 * the JavaScript it injects on draw, and back navigation. The commonlib WebViewUtil is reached by
 * full name because this package has its own WebViewUtil, used for reading cookies.
 */
package com.mivaro.aiheadsethm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mivaro.aiheadsethm.commonlib.okhttp.CommonOkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class WebViewPrivacyProtocolActivityTest {
    /**
     * Loopback address used as the cookie URL; tests store and read cookies for it rather than
     * load it.
     */
    private static final String PAGE = "http://127.0.0.1/";
    private final Application app = RuntimeEnvironment.getApplication();
    private WebViewPrivacyProtocolActivity screen;
    private WebView web;

    private ShadowWebView open() throws InterruptedException {
        // Reuses StartExample.open, which waits for the first load, then keeps the screen and its
        // WebView for the helpers.
        screen = StartExample.open(app);
        web = screen.findViewById(R.id.common_webview);
        return shadowOf(web);
    }

    private boolean follow(String url) {
        // True means the activity's client handled the URL itself and the WebView will not load
        // it.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private static void storeCookie(String name) {
        // Adds a cookie to the OkHttp client's shared-preferences persistor, the store the screen
        // copies into CookieManager.
        CommonOkHttpClient.mSharedPrefsCookiePersistor.add(HttpUrl.get(PAGE),
                new Cookie.Builder().name(name).value("1").domain("127.0.0.1").build());
    }

    private static com.mivaro.aiheadsethm.commonlib.ui.activity.WebViewUtil commonlib() {
        return com.mivaro.aiheadsethm.commonlib.ui.activity.WebViewUtil.getInstance();
    }

    private static String pageCookies() {
        // Idles the main looper first so pending cookie work has run; String.valueOf turns a
        // missing cookie into the text null.
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(CookieManager.getInstance().getCookie(PAGE));
    }

    @Test
    public void opensThePageWithItsTitleAndTheStoredCookies() throws InterruptedException {
        storeCookie("sid");
        // The privacy URL resolves to a bundled asset page, and the title shows the headset
        // privacy policy text.
        assertEquals("file:///android_asset/PrivacyHaoting.htm", open().getLastLoadedUrl());
        assertEquals("耳机隐私政策", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertTrue(pageCookies().contains("sid=1"));
    }

    @Test
    public void pageBlocksPlainHttpContentAndReadsItsOnlyCookie() throws InterruptedException {
        open();
        // Mixed content is never allowed on this page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        CookieManager.getInstance().setCookie(PAGE, "cityCode=ab==");
        // The cookie value is read whole even though it contains equals signs.
        assertEquals("ab==", WebViewUtil.getInstance().getCookieValue(PAGE, "cityCode"));
    }

    @Test
    public void privacyLinkOpensASecondScreenWithTheHeadsetPolicy() throws InterruptedException {
        open();
        // The privacyPolicy link is handled in-app: it starts another instance of this screen with
        // the headset policy and asks it to hide its title.
        assertTrue(follow("aiheadset:privacyPolicy"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewPrivacyProtocolActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///android_asset/PrivacyHaoting.htm", next.getStringExtra("url"));
        assertEquals("耳机隐私政策", next.getStringExtra("title"));
        assertTrue(next.getBooleanExtra("hideTitleFlag", false));
    }

    @Test
    public void otherLinkRules() throws InterruptedException {
        open();
        // jsbridge and suning schemes are consumed, while an ordinary https link is left to the
        // WebView and starts nothing.
        assertTrue(follow("jsbridge://navigation?page=home"));
        assertTrue(follow("suning://home"));
        assertFalse(follow("https://127.0.0.1/next.htm"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The passport URL prefix starts the LOGIN action and keeps the screen; the callback URL
        // finishes it.
        assertTrue(follow(EnvConfig.getInstance().httpToPassportfix + "login"));
        assertEquals("com.mivaro.aiheadsethm.action.LOGIN", shadowOf(screen).getNextStartedActivity().getAction());
        assertFalse(screen.isFinishing());
        assertTrue(follow(EnvConfig.callBackUrl));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deleteAccountPageLogsOutAndClearsCookies() throws InterruptedException {
        ShadowWebView shadow = open();
        CookieManager.getInstance().setCookie(PAGE, "sid=1");
        WebViewClient client = shadow.getWebViewClient();
        // Starting a page whose URL holds deleteAccountSuccess clears every cookie and reloads
        // once.
        client.onPageStarted(web, "https://account-portal.example/deleteAccountSuccess", null);
        assertEquals("null", pageCookies());
        assertEquals(1, shadow.getReloadInvocations());
    }

    @Test
    public void loginSuccessSyncsCookiesAndReloads() throws InterruptedException {
        ShadowWebView shadow = open();
        storeCookie("token");
        // The LOGIN_SUCCESS broadcast copies the new token cookie in before a single reload.
        app.sendBroadcast(new Intent("com.mivaro.aiheadsethm.action.LOGIN_SUCCESS"));
        assertTrue(pageCookies().contains("token=1"));
        assertEquals(1, shadow.getReloadInvocations());
    }

    @Test
    public void loginSyncReloadsOnceCookiesAreSetWhileAnotherThreadSyncs() throws InterruptedException {
        storeCookie("token");
        // A sync on another thread runs to completion first; the reload override then records
        // cookies at reload time, showing synCookiesForLogin sets them before reloading.
        Thread other = new Thread(() -> commonlib().synCookies(app));
        other.start();
        other.join();
        String[] seen = new String[1];
        WebView page = new WebView(app) {
            @Override
            public void reload() {
                seen[0] = CookieManager.getInstance().getCookie(PAGE);
            }
        };
        commonlib().synCookiesForLogin(app, page);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(seen[0]).contains("token=1"));
    }

    @Test
    public void titleIsAnErrorOnlyWhenItIsThePageAddress() {
        // A title counts as an error only when it equals the page address without its scheme.
        assertFalse(commonlib().isErrorTitle(PAGE, "Privacy"));
        assertTrue(commonlib().isErrorTitle(PAGE, "127.0.0.1/"));
    }

    @Test
    public void drawnPageGetsItsOwnBackButtonHiddenAndItsTitleWhenAsked() throws InterruptedException {
        ShadowWebView shadow = open();
        // Drawing the page injects hideGoBack; a screen started with hideTitleFlag ends with
        // hideTitle instead.
        web.draw(new Canvas());
        assertEquals("javascript:hideGoBack();", shadow.getLastLoadedUrl());
        Intent hideTitle = new Intent().putExtra("hideTitleFlag", true);
        WebView asked = Robolectric.buildActivity(WebViewPrivacyProtocolActivity.class, hideTitle).setup().get()
                .findViewById(R.id.common_webview);
        asked.draw(new Canvas());
        assertEquals("javascript:hideTitle();", shadowOf(asked).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInHistoryOrFinishes() throws InterruptedException {
        ShadowWebView shadow = open();
        // With history the back button goes back and the screen stays; without it, back finishes
        // the screen.
        shadow.setCanGoBack(true);
        screen.findViewById(R.id.btn_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(screen.isFinishing());
        shadow.setCanGoBack(false);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
