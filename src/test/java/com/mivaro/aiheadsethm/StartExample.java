package com.mivaro.aiheadsethm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivaro.aiheadsethm.aiheadsetutils.utils.PrivacyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start under Robolectric: the manifest's application, then the web page screen opened the way
 * the app opens it. Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /** Opens the screen as the app's own code does and lets the main looper run until the page loads. */
    static WebViewPrivacyProtocolActivity open(Application app) throws InterruptedException {
        Intent intent = new Intent();
        intent.setClassName(app, WebViewPrivacyProtocolActivity.class.getName());
        intent.putExtra("url", PrivacyUtils.getHeadsetPrivacyStatementUrl(app));
        intent.putExtra("title", app.getString(R.string.headset_privacy_poloicy_text));
        WebViewPrivacyProtocolActivity screen =
                Robolectric.buildActivity(WebViewPrivacyProtocolActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.common_webview));
        for (int i = 0; i < 500 && web.getLastLoadedUrl() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    @Test
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        WebViewPrivacyProtocolActivity screen = open(app);
        System.out.println("application: " + app.getClass().getName());
        System.out.println("loaded URL: "
                + shadowOf((WebView) screen.findViewById(R.id.common_webview)).getLastLoadedUrl());
        System.out.println("title: " + ((TextView) screen.findViewById(R.id.title)).getText());
    }
}
