/*
 * Shows a web page in a WebView, loaded either directly or through a Sonic SDK session. start()
 * passes a URL, a mode and a click time in the intent. For any mode other than 0, onCreate creates
 * the process-wide engine if none exists yet and opens a session, and binds that session's client
 * to the WebView once the WebView is configured. Mode 2 replaces the session's cache and
 * connection with a connection that reads a bundled asset. The WebView callbacks forward to the
 * session client, and onDestroy destroys the session.
 */
package com.telrelix.baiyunuser.modules.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.util.Log;

import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.tencent.sonic.sdk.SonicSessionConnection;
import com.tencent.sonic.sdk.SonicSessionConnectionInterceptor;
import com.tencent.sonic.sdk.SonicUtils;

import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.common.ui.BaseToolbarActivity;
import com.telrelix.baiyunuser.modules.common.sonic.SonicJavaScriptInterface;
import com.telrelix.baiyunuser.modules.common.sonic.SonicRuntimeImpl;
import com.telrelix.baiyunuser.modules.common.sonic.SonicSessionClientImpl;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowserActivity extends BaseToolbarActivity {

	/**
	 * Null in mode 0, when createSession returns null, and after onDestroy; the WebView callbacks
	 * check it before every use.
	 */
	private SonicSession sonicSession;
	private WebView webView;

	/**
	 * Reached only when onKeyDown hands the back key to the superclass, that is when the WebView
	 * has no history left, so it closes the activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both extras are required. start() always sets them; a missing or empty URL, or a mode
		// left at the default -1, finishes the activity before any layout or engine work.
		Intent intent = getIntent();
		String url = intent.getStringExtra("param_url");
		int mode = intent.getIntExtra("param_mode", -1);
		if (TextUtils.isEmpty(url) || -1 == mode) {
			finish();
			return;
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// init sonic engine if necessary
		if (!SonicEngine.isGetInstanceAllowed()) {
			// The engine is built only when no instance exists yet, so these settings apply to the
			// first launch in a process and later launches reuse that engine. Cache entries are
			// not checked with SHA-1, the cache is capped at 100 * 1024 * 1024 = 104,857,600
			// bytes, and the check interval is 12 * 60 * 60 * 1000 = 43,200,000 ms, or 12 hours.
			SonicConfig.Builder configBuilder = new SonicConfig.Builder();
			configBuilder.setCacheVerifyWithSha1(false);
			configBuilder.setCacheMaxSize(100 * 1024 * 1024);
			configBuilder.setCacheCheckTimeInterval(12 * 60 * 60 * 1000);

			SonicEngine.createInstance(new SonicRuntimeImpl(getApplication()), configBuilder.build());
		}

		SonicSessionConfig.Builder sessionConfigBuilder = null;
		SonicSessionClientImpl sonicSessionClient = null;

		// mode 0 loads the page directly without a sonic session
		if (mode != 0) {
			// if it's sonic mode, start up a sonic session with the session configs
			sessionConfigBuilder = new SonicSessionConfig.Builder();
			sessionConfigBuilder.setSupportLocalServer(true);

			// if it's offline pkg mode, we need to intercept the session connection
			if (2 == mode) {
				// In offline mode the cache interceptor returns no cached data for any session, so
				// page content has to come from the connection installed below.
				sessionConfigBuilder.setCacheInterceptor(
						new SonicCacheInterceptor(null) {
							@Override
							public String getCacheData(SonicSession session) {
								return null;
							}
						});
				sessionConfigBuilder.setConnectionInterceptor(new SonicSessionConnectionInterceptor() {
					@Override
					public SonicSessionConnection getConnection(SonicSession session, Intent intent) {
						return new AssetSonicSession(BrowserActivity.this, session, intent);
					}
				});
			}

			// Returns null on failure; that case is logged, and the session client stays null, so
			// the page is loaded with plain loadUrl.
			sonicSession = SonicEngine.getInstance().createSession(url, sessionConfigBuilder.build());
			if (null != sonicSession) {
				sonicSessionClient = new SonicSessionClientImpl();
				sonicSession.bindClient(sonicSessionClient);
			} else {
				SonicUtils.log("BrowserActivity", Log.ERROR, "create sonic session fail!");
			}
		}

		setContentView(R.layout.activity_browser);
		webView = (WebView) findViewById(R.id.webview);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (null != sonicSession) {
					sonicSession.getSessionClient().pageFinish(url);
				}
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				// The Lollipop overload reduces the request to its URL string and delegates, so
				// both API levels share one lookup path.
				return shouldInterceptRequest(view, request.getUrl().toString());
			}

			@SuppressWarnings("deprecation")
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// A null result tells the WebView to fetch the resource itself. That happens when
				// there is no session or when the session client returns null for this URL.
				if (null != sonicSession) {
					return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
				}
				return null;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (title != null) {
					titleView.setText(title);
				}
			}
		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.removeJavascriptInterface("searchBoxJavaBridge_");

		// The load start time goes onto the same intent that the JavaScript interface receives,
		// next to the clickTime set by start(), and it is added before the interface is built.
		intent.putExtra("loadUrlTime", System.currentTimeMillis());
		webView.addJavascriptInterface(new SonicJavaScriptInterface(sonicSessionClient, intent), "sonic");

		// init webview settings
		webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		webSettings.setAllowContentAccess(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// webview is ready now, just tell session client to bind
		if (sonicSessionClient != null) {
			// The WebView is bound before clientReady() is called; from here the session drives
			// the load instead of loadUrl.
			sonicSessionClient.bindWebView(webView);
			sonicSessionClient.clientReady();
		} else { //default mode
			webView.loadUrl(url);

		}
	}

	@Override
	protected void onDestroy() {
		if (null != sonicSession) {
			sonicSession.destroy();
			sonicSession = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back with web history steps back inside the WebView and consumes the key. LOAD_NO_CACHE
		// is set first so the earlier page reloads from the network, and the setting stays on this
		// WebView afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Mode 0 loads the URL directly, 2 serves the page from an asset through Sonic, and any other
	 * value except -1 uses a normal Sonic session; -1 makes onCreate finish at once.
	 */
	public static void start(Activity activity, int mode, String url, int requestCode) {
		Intent intent = new Intent(activity, BrowserActivity.class);
		intent.putExtra("param_url", url);
		intent.putExtra("param_mode", mode);
		intent.putExtra("clickTime", System.currentTimeMillis());
		activity.startActivityForResult(intent, requestCode);
	}
	/**
	 * Session connection that reads the page from the asset sonic-demo-index.html instead of the
	 * network. It always reports status 200, no response headers and a fixed ETag field.
	 */
	private static class AssetSonicSession extends SonicSessionConnection {

		/**
		 * Held weakly so the connection does not keep the activity alive; once the activity is
		 * collected, internalConnect returns -1.
		 */
		private final WeakReference<Context> contextRef;

		public AssetSonicSession(Context context, SonicSession session, Intent intent) {
			super(session, intent);
			contextRef = new WeakReference<>(context);
		}

		@Override
		public void disconnect() {
			// The stream is null when internalConnect() failed or was never called, so closing it here is
			// skipped.
			if (null != responseStream) {
				try {
					responseStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public Map<String, List<String>> getResponseHeaderFields() {
			return new HashMap<>(0);
		}

		@Override
		@SuppressWarnings("all")
		protected int internalConnect() {
			Context context = contextRef.get();
			if (null == context) {
				return -1;
			} else {
				try {
					InputStream stream = context.getAssets().open("sonic-demo-index.html");
					responseStream = new BufferedInputStream(stream);
					return 0;
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			return -1;
		}

		@Override
		protected BufferedInputStream internalGetResponseStream() {
			return responseStream;
		}

		@Override
		public int getResponseCode() {
			// Reports 200 even when internalConnect failed.
			return 200;
		}

		@Override
		protected String internalGetCustomHeadFieldEtag() {
			return "eTag";
		}

	}

}
