/*
 * Hosts one SingerDetailFragment built from the singer name, id and image extras that
 * SearchActivity puts on its intent. The fragment sits under a custom title bar and above a
 * dismissible banner ad. Tapping the title closes the screen, and the public setSingerTitle lets
 * other code replace the title text.
 */
package com.calvoria.music.activity;

import android.os.Bundle;
import android.view.View;

import com.calvoria.music.R;
import com.calvoria.music.fragment.SingerDetailFragment;
import com.calvoria.music.view.AppSubjectCustomTitleView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class SingerActivity extends PlayerFragmentActivity implements View.OnClickListener,MoPubView.BannerAdListener {

	public AppSubjectCustomTitleView titleView;
	private MoPubView adView;
	private View adsLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singer);
		initPlayer();
		this.titleView = ((AppSubjectCustomTitleView) findViewById(R.id.base_title));
		this.titleView.setMainClickListener(this);
		SingerDetailFragment fragment = SingerDetailFragment
				.newInstance(getIntent().getStringExtra("music_singer_name"),
						getIntent().getStringExtra("music_singer_id"),
						getIntent().getStringExtra("music_singer_image"));
		// commitAllowingStateLoss does not throw if the activity state was already saved.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
		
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
		adView.destroy();  
	}

	public final void setSingerTitle(String title) {
		// A null title becomes empty text, so the bar is cleared rather than handed null.
		if (title == null){
			title = "";
		}
		this.titleView.setTitle(title);
	}

	@Override
	public void onClick(View v) {
		// Title taps and the ad's delete button share this listener; other ids are ignored.
		if (v.getId() == R.id.customtitleview_title_main) {
			finish();
		}else if(v.getId() == R.id.ads_delete){
			adsLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBannerClicked(MoPubView arg0) {
	}

	@Override
	public void onBannerCollapsed(MoPubView arg0) {
	}

	@Override
	public void onBannerExpanded(MoPubView arg0) {
	}

	@Override
	public void onBannerFailed(MoPubView arg0, MoPubErrorCode arg1) {
		// A failed load hides the ad row, and a successful load shows it again.
		adsLayout.setVisibility(View.GONE);	
	}

	@Override
	public void onBannerLoaded(MoPubView arg0) {
		adsLayout.setVisibility(View.VISIBLE);		
	}
}
