/*
 * Tracks at most one full-screen view. onShowCustomView moves it into the VideoWebView's
 * fullscreenHolder and hides the web view; onHideCustomView undoes both steps and releases the
 * callback. customView doubles as the flag that isFullscreen reads.
 */
package com.calvoria.music.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Shows a page's full-screen video view in place of the VideoWebView and puts the page back when
 * full screen ends, telling the listener each time.
 */
final class VideoChromeClient extends WebChromeClient {
	private final VideoWebView webView;
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;

	VideoChromeClient(VideoWebView webView) {
		this.webView = webView;
	}

	final boolean isFullscreen() {
		return customView != null;
	}

	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// A second request while one view is shown is declined at once through its own callback,
		// and the first view stays.
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		customView = view;
		customViewCallback = callback;
		webView.fullscreenHolder.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.fullscreenHolder.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		if (webView.fullscreenListener != null)
			webView.fullscreenListener.onFullscreenChanged(View.GONE);
	}

	@Override
	public void onHideCustomView() {
		// Ignored when nothing is shown, so a repeated hide never reports VISIBLE twice.
		if (customView == null)
			return;
		webView.fullscreenHolder.removeView(customView);
		webView.fullscreenHolder.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		// Cleared before the callback runs, so isFullscreen is already false if the callback
		// reacts.
		customView = null;
		if (customViewCallback != null)
			customViewCallback.onCustomViewHidden();
		customViewCallback = null;
		if (webView.fullscreenListener != null)
			webView.fullscreenListener.onFullscreenChanged(View.VISIBLE);
	}
}
