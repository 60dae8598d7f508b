/*
 * Process-wide helper for the app's WebViews. It copies the cookies held by CommonOkHttpClient's
 * persistor into the WebView CookieManager, clears them, and applies a standard WebView and
 * WebSettings setup. Cookie syncing must run on the main thread: calls from other threads are
 * reposted to a Handler on the main looper, and handleMessage finishes both the reposted sync and
 * the remove-then-set sequence. The isSyncingCookies flag blocks overlapping syncs, and
 * syncCallbacks collects completion callbacks that notifySyncResult fires once and then clears.
 */
package com.mivaro.aiheadsethm.commonlib.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mivaro.aiheadsethm.aiheadsetutils.utils.LogUtils;
import com.mivaro.aiheadsethm.aiheadsetutils.utils.WeakHandler;
import com.mivaro.aiheadsethm.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.aiheadsethm.commonlib.utils.DeviceUtils;
import com.mivaro.aiheadsethm.commonlib.utils.LogX;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Cookie;

public class WebViewUtil implements WeakHandler.Callback {

	private static final String LOG_TAG = WebViewUtil.class.getSimpleName();

	private WebViewUtil() {
	}

	/**
	 * Holder idiom: INSTANCE is created when LazyHolder is first loaded, that is on the first
	 * getInstance call, and JVM class initialization runs that creation once even under concurrent
	 * calls.
	 */
	public static class LazyHolder {
		private static final WebViewUtil INSTANCE = new WebViewUtil();

		private LazyHolder() {
		}
	}

	public static final WebViewUtil getInstance() {
		return LazyHolder.INSTANCE;
	}

	/**
	 * Message kinds for mHandler: a sync reposted from another thread, and the cookie-setting step
	 * that follows removeAllCookies.
	 */
	private static final int MESSAGE_SYNC_COOKIES = 0x100;
	private static final int MESSAGE_SET_COOKIES = 0x101;

	/**
	 * True from the start of a main-thread sync until its cookies are set or it fails; volatile so
	 * a check from another thread sees the latest value.
	 */
	private volatile boolean isSyncingCookies = false;
	/**
	 * Held through SoftReferences, so a callback nothing else references may be collected before
	 * the sync ends and is then skipped. The copy-on-write list lets notifySyncResult iterate
	 * while adds happen.
	 */
	private List<SoftReference<ValueCallback<Boolean>>> syncCallbacks = new CopyOnWriteArrayList<>();

	/**
	 * Bound to the main looper with this object as its callback, so handleMessage runs on the main
	 * thread.
	 */
	private Handler mHandler = new WeakHandler<>(Looper.getMainLooper(), this);

	/**
	 * 清除cookie信息
	 */
	public void clearCookies(Context context) {
		clearCookies(context, null);
	}

	/**
	 * removeAllCookies reports later through its ValueCallback; flush is called right after the
	 * removal is scheduled, and the caller's callback runs only when the removal reports back.
	 */
	private void clearCookies(Context context, final ValueCallback<Boolean> callback) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
			@Override
			public void onReceiveValue(Boolean value) {
				if (value) {
					LogUtils.info("Remove all cookies success.");
				} else {
					LogUtils.warn("Remove all cookies failed.");
				}
				if (callback != null) {
					callback.onReceiveValue(value);
				}
			}
		});
		cookieManager.flush();
	}

	/**
	 * 同步COOKIE, 会自动清除原有的COOKIE, 需要主线程调用
	 */
	public void synCookies(Context context) {
		synCookies(context, true, null);
	}

	/**
	 * 同步COOKIE, 需要主线程调用
	 */
	private void synCookies(Context context, boolean remove, final ValueCallback<Boolean> callback) {
		// A sync already running absorbs this call: the callback waits for that sync's result, and
		// this call's remove flag is ignored.
		if (isSyncingCookies) {
			LogUtils.warn("Already in syncing cookies.");
			if (callback != null) {
				syncCallbacks.add(new SoftReference<ValueCallback<Boolean>>(callback));
			}
			return;
		}
		// 发送消息到主线程执行, 若有, 则先删除之前发出的所有MESSAGE_SYNC_COOKIES消息
		long currentThreadId = Thread.currentThread().getId();
		Looper mainLooper = Looper.getMainLooper();
		Thread mainThread = mainLooper.getThread();
		long mainThreadId = mainThread.getId();
		// Off the main thread the call is reposted, and any earlier pending repost is dropped
		// first, so several quick calls collapse into one. The message carries remove as arg1 and
		// the context as obj; the callback is not carried or queued on this path.
		if (currentThreadId != mainThreadId) {
			LogUtils.warn("Sync cookies not in main thread, send message.");
			mHandler.removeMessages(MESSAGE_SYNC_COOKIES);
			Message.obtain(mHandler, MESSAGE_SYNC_COOKIES, remove ? 1 : 0, 0, context).sendToTarget();
			return;
		}
		// Set before any CookieManager work, so a call arriving meanwhile queues its callback
		// instead of starting a second sync.
		isSyncingCookies = true;
		if (callback != null) {
			syncCallbacks.add(new SoftReference<ValueCallback<Boolean>>(callback));
		}
		LogUtils.debug("Sync cookies, remove = " + remove);
		final List<Cookie> cookies = CommonOkHttpClient.mSharedPrefsCookiePersistor.loadAll();
		// With nothing stored, callbacks get true and the flag is cleared without touching
		// CookieManager. An empty list goes on, and with remove set it still clears all WebView
		// cookies.
		if (cookies == null) {
			notifySyncResult(true);
			isSyncingCookies = false;
			return;
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (remove) {
			try {
				// The sync stays in progress after this method returns. removeAllCookies answers
				// later, and the MESSAGE_SET_COOKIES it posts makes handleMessage set the cookies,
				// notify and clear the flag. The set step runs whether the removal succeeded or
				// not.
				cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
					@Override
					public void onReceiveValue(Boolean value) {
						if (value) {
							LogUtils.info("Remove all cookies success before syncing.");
						} else {
							LogUtils.warn("Remove all cookies failed before syncing.");
						}
						Message.obtain(mHandler, MESSAGE_SET_COOKIES, cookies).sendToTarget();
					}
				});
			} catch (Exception e) {
				// If scheduling the removal throws, waiting callbacks get false and the flag is
				// cleared before the exception reaches the caller.
				notifySyncResult(false);
				isSyncingCookies = false;
				throw e;
			}
		} else {
			try {
				// Without removal the cookies are written synchronously, so the result is known
				// before returning.
				setCookies(cookieManager, cookies);
			} catch (Exception e) {
				isSyncingCookies = false;
				notifySyncResult(false);
				throw e;
			}
			LogUtils.info("Sync cookies success.");
			isSyncingCookies = false;
			notifySyncResult(true);
		}
	}

	private void notifySyncResult(boolean result) {
		// Each queued callback receives the result at most once, since the list is cleared
		// afterwards; references already collected are skipped.
		for (SoftReference<ValueCallback<Boolean>> syncCallback : syncCallbacks) {
			ValueCallback<Boolean> callback = syncCallback.get();
			if (callback != null) {
				callback.onReceiveValue(result);
			}
		}
		syncCallbacks.clear();
	}

	private void setCookies(CookieManager cookieManager, List<Cookie> cookies) {
		// Example: name n, value v, domain h, path / and expiresAt 5 give
		// n=v;domain=h;path=/;expiry=5, set for the URL h.
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			if (cookie != null) {
				String name = cookie.name();
				String value = cookie.value();
				String domain = cookie.domain();
				String path = cookie.path();
				long expiry = cookie.expiresAt();
				StringBuilder cookiestring = new StringBuilder();
				cookiestring.append(name).append("=").append(value);
				cookiestring.append(";domain=").append(domain);
				cookiestring.append(";path=").append(path);
				cookiestring.append(";expiry=").append(expiry);
				// Cookies with an empty domain are skipped, since the domain is the URL passed to
				// setCookie; null entries are skipped above.
				if (!TextUtils.isEmpty(domain)) {
					cookieManager.setCookie(domain, cookiestring.toString());
				}
			}
		}
		// flush writes the CookieManager state to persistent storage once, after all cookies are
		// set.
		cookieManager.flush();
	}

	@SuppressWarnings("deprecation")
	public WebView initWebView(WebView webView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Runs only from API 11 on, where removeJavascriptInterface exists.
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		return webView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public WebSettings initWebSettings(Activity activity, WebView webView) {
		WebSettings webSettings;
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// 8 * 1024 * 1024 = 8,388,608 bytes.
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);// 缓存最多可以有多少
		String appCacheDir = activity.getApplicationContext().getCacheDir().getAbsolutePath();
		webSettings.setAppCachePath(appCacheDir);// 设置缓存数据的存储路径
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);// 启用或禁用加载HTML页面的应用缓存
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);// 设置是否有内置的缩放机制
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);// 设置全屏加载普通网页时的大小比例
		webSettings.setLoadWithOverviewMode(true);// 让WebView支持手机容量适合的比例的
		// TEXT_AUTOSIZING needs API 19; older versions get the NORMAL layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int intScreenDensity = dm.densityDpi;
		// Only low, medium and high densities set a default zoom; any other density, such as
		// xhdpi, keeps the WebView's default.
		switch (intScreenDensity) {
		case DisplayMetrics.DENSITY_LOW:// "1LDPI"
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
			break;
		case DisplayMetrics.DENSITY_MEDIUM:// "2MDPI"
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			break;
		case DisplayMetrics.DENSITY_HIGH:// "3HDPI"
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			break;
		}
		// DeviceUtils' string is appended directly and no separator is added here, so any leading
		// space must come from that string.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + DeviceUtils.getUserAgentString());
		return webSettings;
	}

	public boolean isErrorTitle(final String url, final String title) {
		// True when the title is an http or https address, or is url without such a prefix: the page
		// failed to load.
		return URLUtil.isHttpsUrl(title) || URLUtil.isHttpUrl(title) || ("http://" + title).equals(url) || ("https://" + title).equals(url);
	}

	/**
	 * 登录时同步Cookie，捕获异常。
	 *
	 * @param context
	 */
	public void synCookiesForLogin(Context context) {
		try {
			// synCookies(context) removes the existing cookies first and passes no callback.
			synCookies(context);
		} catch (Exception e) {
			LogX.e(LOG_TAG, String.valueOf(e));
		}
	}

	/**
	 * 退出/登录 时清除Cookie，捕获异常。
	 *
	 * @param context
	 */
	public void clearCookiesForLogin(Context context) {
		try {
			clearCookies(context);
		} catch (Exception e) {
			LogX.e(LOG_TAG, String.valueOf(e));
		}
	}

	/**
	 * 退出时清除Cookie，捕获异常。
	 *
	 * @param context
	 */
	public void clearCookiesForLogin(Context context, WebView webView) {
		try {
			// A null webView means no callback; otherwise the view is reloaded once removal
			// reports, whether it succeeded or not.
			clearCookies(context, webView == null ? null : new WeakWebViewReloadCallback(webView));
		} catch (Exception e) {
			LogX.e(LOG_TAG, String.valueOf(e));
		}
	}

	/**
	 * 退出/登录 时同步Cookie，捕获异常。
	 *
	 * @param context
	 */
	public void synCookiesForLogin(Context context, WebView webView) {
		try {
			// The reload callback is queued if a sync is running; from a non-main thread it is not
			// kept, so no reload follows there.
			synCookies(context, true, webView == null ? null : new WeakWebViewReloadCallback(webView));
		} catch (Exception e) {
			LogX.e(LOG_TAG, String.valueOf(e));
		}
	}

	/**
	 * 退出/登录 时同步Cookie，捕获异常。
	 *
	 * @param context
	 */
	public void synNewCookiesForLogin(Context context, WebView webView) {
		try {
			// Delegates to synCookiesForLogin(context, webView), which already catches and logs on
			// its own.
			synCookiesForLogin(context, webView);
		} catch (Exception e) {
			LogX.e(LOG_TAG, String.valueOf(e));
		}
	}

	/**
	 * 同步COOKIE, 不清除原有的COOKIE, 需要主线程调用
	 */
	public void synCookiesNoRemove(Context context) {
		synCookies(context, false, null);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case MESSAGE_SYNC_COOKIES:
			try {
				// Unpacks what synCookies packed: arg1 of 1 means remove, and obj is the context.
				// The call now runs on the main thread, so it gets past the thread check.
				boolean remove = message.arg1 != 0;
				Context context = (Context) message.obj;
				synCookies(context, remove, null);
				// A sync still running (a remove-then-set pass) notifies the queued callbacks when it
				// finishes.
				if (!isSyncingCookies) {
					notifySyncResult(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MESSAGE_SET_COOKIES:
			try {
				CookieManager cookieManager = CookieManager.getInstance();
				// Unchecked cast of the list posted from the removeAllCookies callback in
				// synCookies.
				List<Cookie> cookies = (List<Cookie>) message.obj;
				setCookies(cookieManager, cookies);
				notifySyncResult(true);
			} catch (Exception e) {
				e.printStackTrace();
				notifySyncResult(false);
			}
			LogUtils.info("Sync cookies success.");
			// Cleared after notifying, whether setting succeeded or threw, so a later sync can
			// start.
			isSyncingCookies = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the WebView weakly so a pending callback does not keep it alive; a collected view
	 * means nothing to reload. The Boolean result is ignored.
	 */
	public class WeakWebViewReloadCallback implements ValueCallback<Boolean> {

		private WeakReference<WebView> reference;

		public WeakWebViewReloadCallback(WebView webView) {
			reference = (webView == null) ? null : new WeakReference<>(webView);
		}

		@Override
		public void onReceiveValue(Boolean value) {
			if (reference != null && reference.get() != null) {
				reference.get().reload();
			}
		}

	}

}
