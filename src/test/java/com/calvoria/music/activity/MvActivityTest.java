/*
 * Drives the MV screen: MvActivity is opened with a song name and page URL, and its WebView is
 * taken from inside web_layout so the ShadowWebView can be inspected and fed events. One test
 * plays the full-screen video path by calling the page's chrome client directly, the other fills
 * the page history and checks that Back walks it before the screen closes. Back is always sent as
 * a down and an up key event through dispatchKeyEvent, as the window would deliver it.
 */
package com.calvoria.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.calvoria.music.R;
import com.calvoria.music.player.PlaybackTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MvActivityTest extends PlaybackTestBase {
	/**
	 * The page is never fetched; the shadow only records it as the last loaded URL.
	 */
	private static final String PAGE = "http://127.0.0.1:8080/mv/1001.html";

	private MvActivity activity;
	private WebView webView;

	private void open() {
		Intent intent = new Intent(app, MvActivity.class);
		intent.putExtra("name", "Harbor Lights");
		intent.putExtra("url", PAGE);
		activity = Robolectric.buildActivity(MvActivity.class, intent).setup().get();
		// The lookup relies on the WebView being the first child of the first child of web_layout;
		// changing that nesting breaks these casts.
		ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.web_layout)).getChildAt(0);
		webView = (WebView) container.getChildAt(0);
	}

	/** A press of Back, down and up, as the window delivers it. */
	private void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void mvPageLoadsGoesFullScreenAndBack() {
		open();
		ShadowWebView shadow = shadowOf(webView);
		assertEquals(PAGE, shadow.getLastLoadedUrl());
		assertEquals("Harbor Lights", ((android.widget.TextView) activity.findViewById(R.id.title_text)).getText().toString());

		// A one-element array lets the anonymous callback record that the page was told the video
		// was hidden.
		final boolean[] hidden = new boolean[1];
		View video = new View(activity);
		// Calling onShowCustomView on the client is what the page does when a video asks for full
		// screen.
		shadow.getWebChromeClient().onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
			@Override
			public void onCustomViewHidden() {
				hidden[0] = true;
			}
		});
		// In full screen the title bar is gone, the orientation follows the sensor and the video
		// view is on screen; leaving restores a visible title, portrait and the WebView.
		assertEquals(View.GONE, activity.findViewById(R.id.title_layout).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
		assertTrue(video.isShown());

		// Back first leaves full screen.
		back();
		assertTrue(hidden[0]);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title_layout).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backStepsThroughPageHistoryBeforeLeaving() {
		open();
		ShadowWebView shadow = shadowOf(webView);
		// The page's own navigation: the MV page, then a link followed from it.
		shadow.pushEntryToHistory(PAGE);
		shadow.pushEntryToHistory("http://127.0.0.1:8080/mv/1002.html");
		back();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(activity.isFinishing());

		// With one entry left there is nothing to go back to, so the count stays at 1 and this
		// Back finishes the activity.
		back();
		assertEquals(1, shadow.getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}
}
