/*
 * Shows one singer album. The title comes from the AlbumItem extra, and a SingerAlbumFragment
 * built from the same extras shows the content. A MoPub banner sits in a layout that is shown when
 * a banner loads and hidden when loading fails or the close view is tapped. The mini player comes
 * from PlayerFragmentActivity.
 */
package com.calvoria.music.activity;

import android.os.Bundle;
import android.view.View;

import com.calvoria.music.R;
import com.calvoria.music.entity.AlbumItem;
import com.calvoria.music.fragment.SingerAlbumFragment;
import com.calvoria.music.view.AppSubjectCustomTitleView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubView.BannerAdListener;

/**
 * 歌手的专辑详情
 */
public class SingerAlbumDetailActivity extends PlayerFragmentActivity implements View.OnClickListener, BannerAdListener {

	private AppSubjectCustomTitleView titleView;
	private View adsLayout;
	private MoPubView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singer_album);
		// initPlayer runs here, before the base class's onStart and onResume use the player.
		initPlayer();
		titleView = (AppSubjectCustomTitleView) findViewById(R.id.base_title);
		titleView.setMainClickListener(this);
		// The "music_singer_album_entity" extra must be a non-null AlbumItem; otherwise reading
		// albumName fails.
		AlbumItem album = (AlbumItem) getIntent().getSerializableExtra("music_singer_album_entity");
		titleView.setTitle(album.albumName);
		// The fragment receives all intent extras, the album included.
		SingerAlbumFragment fragment = SingerAlbumFragment.newInstance(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		adsLayout = findViewById(R.id.ads_layout);
		adsLayout.findViewById(R.id.ads_delete).setOnClickListener(this);
		adView = (MoPubView) findViewById(R.id.adview);
		adView.setBannerAdListener(this);
		adView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
		adView.loadAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The banner view is destroyed after the base class has released the mini player's cover.
		adView.destroy();
	}

	public final void setTitleAlpha(float alpha) {
		titleView.setTitleAlpha(alpha);
	}

	@Override
	public void onClick(View v) {
		// The title's main view closes the screen; the ads_delete view hides the banner layout for
		// this screen only.
		if (v.getId() == R.id.customtitleview_title_main) {
			finish();
		} else if (v.getId() == R.id.ads_delete) {
			adsLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBannerLoaded(MoPubView arg0) {
		adsLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBannerFailed(MoPubView arg0, MoPubErrorCode arg1) {
		adsLayout.setVisibility(View.GONE);
	}

	@Override
	public void onBannerClicked(MoPubView arg0) {
	}

	@Override
	public void onBannerExpanded(MoPubView arg0) {
	}

	@Override
	public void onBannerCollapsed(MoPubView arg0) {
	}
}
