/*
 * Stand-in for the MoPub ad SDK (com.mopub.mobileads), which can't be had here: a banner view that
 * never gets an ad. Every loadAd() fails with NO_FILL, so the screens keep their ad areas hidden.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}

	private BannerAdListener bannerAdListener;

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBannerAdListener(BannerAdListener listener) {
		this.bannerAdListener = listener;
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Fails at once within loadAd(); the SDK reports later, after fetching.
	 */
	public void loadAd() {
		if (bannerAdListener != null) {
			bannerAdListener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
		}
	}

	public void destroy() {
		bannerAdListener = null;
		removeAllViews();
	}
}
