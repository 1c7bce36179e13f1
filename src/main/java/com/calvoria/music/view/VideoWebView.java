package com.calvoria.music.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A WebView for video pages. It sits in a container that also holds the page's full-screen video
 * view while one is shown; the listener hears when full screen starts and ends. Links open in the
 * same view.
 */
public class VideoWebView extends WebView {
	private final FrameLayout container;
	final FrameLayout fullscreenHolder;
	final VideoChromeClient chromeClient;
	FullscreenListener fullscreenListener;

	public VideoWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		// With no client, WebView would hand link loads to another app.
		setWebViewClient(new WebViewClient());
		chromeClient = new VideoChromeClient(this);
		// Without a chrome client, the page's full-screen requests would show nothing.
		setWebChromeClient(chromeClient);

		container = new FrameLayout(context);
		// The WebView gets its parent here, so adding it to another layout throws. Put
		// getContainer() on screen instead.
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		fullscreenHolder = new FrameLayout(context);
		fullscreenHolder.setVisibility(View.GONE);
		// Added after the WebView, so it draws on top while visible.
		container.addView(fullscreenHolder, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public final void setFullscreenListener(FullscreenListener listener) {
		this.fullscreenListener = listener;
	}

	/**
	 * The view to put on screen: this WebView and the full-screen holder.
	 */
	public final ViewGroup getContainer() {
		return container;
	}

	/**
	 * True while a video is full screen or the page has history to go back to.
	 */
	public final boolean canNavigateBack() {
		// Full screen counts even with no history, so Back closes the video before anything else.
		return chromeClient.isFullscreen() || canGoBack();
	}

	/**
	 * Leaves full screen first, otherwise goes back one page.
	 */
	public final void navigateBack() {
		if (chromeClient.isFullscreen())
			chromeClient.onHideCustomView();
		else
			goBack();
	}
}
