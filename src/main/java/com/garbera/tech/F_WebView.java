/*
 * Hosts a WebView in a fragment that callers can configure before or after its view exists. Each
 * setter stores its value in a field and applies it at once only if the view is already built, and
 * initialValue replays the stored values when onCreateView runs. Page start and finish, and the
 * load progress when a WebChromeClient is set, toggle a loading overlay. A back-to-top button and
 * an optional link listener complete the page.
 */
package com.garbera.tech;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garbera.base.BaseFragment;

/**
 * 网页显示 Fragment.
 * 页面可以在 Fragment 加入界面之前设置(loadUrl 等), 界面创建后再加载.
 */
public class F_WebView extends BaseFragment {

	/**
	 * 网页内链接点击时的处理, 返回 true 表示由调用者处理, 网页不再加载该链接
	 */
	public interface IWebViewOverrideUrlLoading {
		boolean shouldOverrideUrlLoading(View view, String url);
	}

	private View mView;
	private WebView webView;
	private View ll_loading_contains;
	private View ll_back_to_top;

	private boolean showBackToTop = false;
	private boolean showLoadStatus = true;
	private boolean useChromeClient = false;
	private IWebViewOverrideUrlLoading overrideUrlLoading;

	// 界面创建前设置的内容
	private String _url;
	private String _baseUrl;
	private String _data;
	/**
	 * Only one JavaScript object and name are kept, so a later addJavascriptInterface before the
	 * view exists replaces the earlier one.
	 */
	private Object _jsObject;
	private String _jsName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.f_web_view, container, false);
		initial();
		initialValue();
		return mView;
	}

	private void initial() {
		webView = (WebView) mView.findViewById(R.id.webView);
		ll_loading_contains = mView.findViewById(R.id.ll_loading_contains);
		ll_back_to_top = mView.findViewById(R.id.ll_back_to_top);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initialValue() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Delegating to an overridable method lets subclasses or the listener take over
				// link clicks.
				return myshouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showLoading(true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				showLoading(false);
			}
		});
		ll_back_to_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.scrollTo(0, 0);
			}
		});
		ll_back_to_top.setVisibility(showBackToTop ? View.VISIBLE : View.GONE);
		// Hidden until the first page starts loading.
		ll_loading_contains.setVisibility(View.GONE);
		if (useChromeClient) {
			setWebChromeClient();
		}
		if (_jsObject != null) {
			webView.addJavascriptInterface(_jsObject, _jsName);
		}
		// HTML text takes precedence over a URL, but the two loaders clear each other's field, so
		// whichever was called last is the one stored.
		if (_data != null) {
			loadDataWithBaseURL(_baseUrl, _data);
		} else if (_url != null) {
			loadUrl(_url);
		}
	}

	private void showLoading(boolean show) {
		if (ll_loading_contains != null) {
			// Shown only while loading and while showLoadStatus is on; the null check covers calls
			// made before onCreateView.
			ll_loading_contains.setVisibility(show && showLoadStatus ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 加载网页
	 */
	public void loadUrl(String url) {
		_url = url;
		// Cleared so that a view created later loads this URL rather than older HTML text.
		_data = null;
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	/**
	 * 加载 html 文本
	 */
	public void loadDataWithBaseURL(String baseUrl, String data) {
		_baseUrl = baseUrl;
		_data = data;
		_url = null;
		if (webView != null) {
			webView.loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8", null);
		}
	}

	/**
	 * 是否显示 "返回顶部" 按钮
	 */
	public void setShowBackToTop(boolean show) {
		showBackToTop = show;
		if (ll_back_to_top != null) {
			ll_back_to_top.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 加载网页时是否显示加载状态
	 */
	public void setShowLoadStatus(boolean show) {
		showLoadStatus = show;
		// Turning the status off also hides an overlay already on screen, while turning it on
		// waits for the next load event.
		if (!show) {
			showLoading(false);
		}
	}

	/**
	 * 使用 WebChromeClient (网页的 alert、加载进度)
	 */
	public void setWebChromeClient() {
		useChromeClient = true;
		if (webView != null) {
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// Progress runs from 0 to 100, so the overlay stays up at 60 and hides at 100,
					// alongside the page-finished callback.
					showLoading(newProgress < 100);
				}
			});
		}
	}

	/**
	 * 给网页添加 js 调用的客户端对象
	 */
	public void addJavascriptInterface(Object object, String name) {
		_jsObject = object;
		_jsName = name;
		if (webView != null) {
			webView.addJavascriptInterface(object, name);
		}
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebViewOverrideUrlLoading(IWebViewOverrideUrlLoading listener) {
		overrideUrlLoading = listener;
	}

	/**
	 * 网页内链接点击, 返回 false 时由网页自己加载该链接
	 */
	protected boolean myshouldOverrideUrlLoading(View view, String url) {
		if (overrideUrlLoading != null) {
			return overrideUrlLoading.shouldOverrideUrlLoading(view, url);
		}
		return false;
	}

	/**
	 * 处理返回键: 网页能后退时后退并返回 false; 已在起始页面时返回 true, 由界面自己处理
	 */
	public boolean onKeyBackToDefault(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return false;
		}
		return true;
	}
}
