/*
 * Plays a song's video page inside a VideoWebView, with the page URL and title taken from the
 * starting intent's "url" and "name" extras. The WebView's state is saved and restored across
 * recreation, loading stops in onStop, and WebView's onResume and onPause are called by reflection
 * from the matching activity callbacks. Back steps through web history before closing the screen,
 * and the fullscreen callback hides the title bar and frees the screen orientation. A MoPub banner
 * shows only after it loads and can be closed by the user.
 */
package com.calvoria.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.storage.ErrorLogger;
import com.calvoria.music.view.FullscreenListener;
import com.calvoria.music.view.VideoWebView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubView.BannerAdListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MvActivity extends Activity implements View.OnClickListener, FullscreenListener, BannerAdListener {
    private VideoWebView webView;
    private View titleLayout;
    private TextView titleText;

    private View adsLayout;
    private MoPubView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mv);

        Intent intent = getIntent();
        String linkUrl = intent.getStringExtra("url");
        String name = intent.getStringExtra("name");

        webView = new VideoWebView(this);
        webView.setFullscreenListener(this);
        // A recreated activity restores the saved page instead of loading the URL again; the URL
        // is read only on a fresh start.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(linkUrl);
        }
        FrameLayout webLayout = (FrameLayout) findViewById(R.id.web_layout);
        // The WebView's container is what goes into the layout, and onDestroy empties that
        // container.
        webLayout.addView(webView.getContainer());

        titleLayout = findViewById(R.id.title_layout);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(name);
        titleText.setOnClickListener(this);

        adsLayout = findViewById(R.id.ads_layout);
        View adsDelButton = adsLayout.findViewById(R.id.ads_delete);
        adsDelButton.setOnClickListener(this);

        adView = (MoPubView) findViewById(R.id.adview);
        adView.setBannerAdListener(this);
        adView.setAdUnitId("YOUR_MOPUB_BANNER_AD_UNIT_ID");
        adView.loadAd();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        webView.stopLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ad and WebView teardown run inside one try, so an exception from any of them is logged
        // and the rest of that block is skipped.
        try {
            adView.destroy();
            webView.getContainer().removeAllViews();
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            ErrorLogger.logError();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first goes through the web history; only when there is none does the activity
        // handle it and close.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canNavigateBack()) {
            webView.navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only defers to the base class; no extra work is done on a configuration change.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it on webView; a null webView
     * is skipped, and lookup or call failures are only logged.
     */
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                WebView.class.getMethod(name).invoke(webView);
            } catch (NoSuchMethodException e) {
                ErrorLogger.logMessage();
            } catch (IllegalAccessException e) {
                ErrorLogger.logMessage();
            } catch (InvocationTargetException e) {
                ErrorLogger.logMessage();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
        // A second reflective call to WebView.onPause, so on a normal pause that method runs
        // twice; its failures are logged separately.
        try {
            Method onPause = Class.forName("android.webkit.WebView").getMethod("onPause");
            onPause.invoke(webView);
        } catch (ClassNotFoundException e) {
            ErrorLogger.logError();
        } catch (NoSuchMethodException e) {
            ErrorLogger.logError();
        } catch (InvocationTargetException e) {
            ErrorLogger.logError();
        } catch (IllegalAccessException e) {
            ErrorLogger.logError();
        }
    }

    @Override
    public final void onFullscreenChanged(int visibility) {
        titleLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ads_delete:
                adsLayout.setVisibility(View.GONE);
                break;
            case R.id.title_text:
                finish();
                break;
        }
    }

    @Override
    public void onBannerLoaded(MoPubView moPubView) {
        // The banner area stays hidden until an ad loads, and a failure hides it again.
        adsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
        adsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBannerClicked(MoPubView moPubView) {

    }

    @Override
    public void onBannerExpanded(MoPubView moPubView) {

    }

    @Override
    public void onBannerCollapsed(MoPubView moPubView) {

    }
}
