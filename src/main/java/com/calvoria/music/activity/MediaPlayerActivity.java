/*
 * Shows the now-playing screen for the song held by the shared MusicPlayer: title, singer, cover,
 * seek bar, elapsed and total time, play mode and lyrics. onCreate builds the views and fills them
 * from the player's current entity. From onResume the activity is the player's listener, so the
 * playback callbacks run the same update methods (updateInfo, updateProgress, updateCover,
 * loadLyrics) as tracks start, tick, pause and stop. Lyrics come from a saved file or from a
 * network request whose handler is built with this activity, and togglePanel switches between the
 * cover and a full-height lyric list. A screen-dim wake lock is held from onResume to onPause, and
 * a MoPub interstitial is loaded when a stored show time allows it and shown as soon as it is
 * ready.
 */
package com.calvoria.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.adapter.LrcAdapter;
import com.calvoria.music.controller.DownloadController;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.lyric.LrcEntity;
import com.calvoria.music.lyric.LrcParser;
import com.calvoria.music.player.MusicApi;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.player.PlaybackListener;
import com.calvoria.music.stats.ActionLogger;
import com.calvoria.music.storage.AppUtils;
import com.calvoria.music.storage.FileUtil;
import com.calvoria.music.storage.PrefsUtil;
import com.calvoria.music.storage.StoragePaths;
import com.calvoria.music.view.startimageview.StartImageView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayerActivity extends ToastActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PlaybackListener, InterstitialAdListener {

    private SeekBar seekBar;
    private TextView nameText;
    private TextView singerText;
    private TextView currentTimeText;
    private TextView wholeTimeText;

    private ImageView playButton;
    private ImageView lastButton;
    private ImageView nextButton;
    private ImageView downloadButton;
    private ImageView modeButton;
    private ImageView listButton;
    private ImageView lyricButton;
    private ImageView mvButton;
    private TextView preLrcText;
    private ListView lyricList;
    /**
     * Its visibility doubles as the panel state: GONE means the full lyric view is open, and back,
     * title and lyric taps all check it before choosing what to do.
     */
    StartImageView singerImage;
    ImageView blurBackground;
    private LrcAdapter lyricAdapter;
    /**
     * Zero-height spacers around the lyric rows; togglePanel gives them a third of the screen
     * height in lyric view so the first and last lines can scroll toward the middle.
     */
    private View headerView;
    private View footerView;

    private PowerManager.WakeLock wakeLock;
    private MoPubInterstitial interstitial;

    /**
     * What updateCover last loaded; both start null, so a song with a non-null image path or name
     * triggers a load on the first call.
     */
    private String lastCoverUrl;
    private String lastSongName;
    MusicPlayer playerManager;
    /**
     * The list handed to LrcAdapter; loadLyrics clears it, loadLyricText appends parsed LrcEntity
     * lines, and scrollLyricToTime indexes it.
     */
    private List lyricLines = new ArrayList();

   
		@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        playerManager = MusicPlayer.getInstance();

        findViewById(R.id.iv_music_detail_back).setOnClickListener(this);
        blurBackground = (ImageView) findViewById(R.id.player_blur_background);
        singerImage = (StartImageView) findViewById(R.id.player_singer_img);

        // Square size: screen width minus a 24dp margin on each side; e.g. 1080px wide at 3px per
        // dp gives 1080 - 2*72 = 936px for both width and height.
        int imageSize = AppUtils.getScreenWidth(getApplicationContext()) - 2 * AppUtils.dipToPx(getApplicationContext(), 24.0F);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) singerImage.getLayoutParams();
        layoutParams.height = imageSize;
        layoutParams.width = imageSize;
        singerImage.setLayoutParams(layoutParams);

        nameText = (TextView) findViewById(R.id.tv_music_detail_name);
        singerText = (TextView) findViewById(R.id.tv_music_detail_singer);
        seekBar = (SeekBar) findViewById(R.id.seekbar_music_detail);
        currentTimeText = (TextView) findViewById(R.id.tv_music_detail_current_time);
        wholeTimeText = (TextView) findViewById(R.id.tv_music_detail_whole_time);
        modeButton = (ImageView) findViewById(R.id.iv_music_detail_mode);
        listButton = (ImageView) findViewById(R.id.iv_music_detail_list);
        playButton = (ImageView) findViewById(R.id.iv_music_detail_play);
        lastButton = (ImageView) findViewById(R.id.iv_music_detail_last);
        nextButton = (ImageView) findViewById(R.id.iv_music_detail_next);
        downloadButton = (ImageView) findViewById(R.id.iv_music_detail_down);
        preLrcText = (TextView) findViewById(R.id.pre_lrcView);
        lyricButton = (ImageView) findViewById(R.id.iv_music_lyrc_detail);
        mvButton = (ImageView) findViewById(R.id.iv_music_detail_mv);
        lyricList = (ListView) findViewById(R.id.lrcView);

        lyricAdapter = new LrcAdapter(getApplicationContext(), lyricLines);
        // A spacer layout serves as header of the lyric list, and another one as its footer
        LinearLayout views = new LinearLayout(this);
        headerView = new View(this);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        views.addView(headerView);

        // The header goes in before setAdapter, which older Android versions require; it also
        // takes list position 0, so lyric index i sits at position i + header count.
        lyricList.addHeaderView(views);
        LinearLayout footer = new LinearLayout(this);
        footerView = new View(this);
        footerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        footer.addView(footerView);
        lyricList.addFooterView(footer);
        lyricList.setAdapter(lyricAdapter);
        lyricList.setOnItemClickListener(this);

        playButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        nameText.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        lyricButton.setOnClickListener(this);
        preLrcText.setOnClickListener(this);
        mvButton.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new PlayerSeekBarListener(this));

        interstitial = new MoPubInterstitial(this, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
        interstitial.setInterstitialAdListener(this);
        // A missing preference falls back to a fixed old timestamp, and onInterstitialShown writes
        // the current date here, so the ad loads only when isTimeElapsed accepts the time since
        // the last shown ad.
        String lastAdsShowTime = PrefsUtil.getString(getApplicationContext(), "media_ads_flag", "2000-01-01 00:00:00");
        if (AppUtils.isTimeElapsed(lastAdsShowTime)) {
            interstitial.load();
        }

        // setPlayMode also writes the mode back to the player; here it only brings the icon in
        // line with the player's present mode.
        setPlayMode(playerManager.getPlayMode());

        // The current song can be null; each of the four update methods then returns without
        // changing anything.
        MusicEntity currentSong = playerManager.getCurrentEntity();
        updateInfo(currentSong);
        updateProgress(currentSong);
        updateCover(currentSong);
        loadLyrics(currentSong);

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Created once but acquired in onResume and released in onPause, so each acquire has a
        // matching release while the screen is in front.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "com.calvoria");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on every resume so callbacks reach this screen after another
        // screen has taken the listener slot.
        playerManager.setPlayerListener(this);
        ImageLoader.getInstance().resumeLoads();
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageLoader.getInstance().pauseLoads();
        wakeLock.release();
    }

    // Scrolls the lyric list to the last line whose start time has been reached
    public final void scrollLyricToTime(int time) {
        if (lyricLines == null || lyricLines.isEmpty()) {
            return;
        }
        // Walks from the end, so the first hit is the latest line whose start has passed; e.g.
        // starts 0, 5000 and 9000 with time 7000 select index 1, and a time before the first start
        // scrolls nothing.
        for (int i = lyricLines.size() - 1; i >= 0; i--) {
            if (time >= ((LrcEntity) lyricLines.get(i)).getTime()) {
            		int position = 0;
            		if (i >= 0 && i < lyricLines.size()) {
                position = i + lyricList.getHeaderViewsCount();
            		}
                // The offset puts the line near the vertical middle: half the list height less
                // 30dp, animated over 800 ms; the adapter's selected index is the lyric index,
                // without the header offset.
                lyricList.smoothScrollToPositionFromTop(position, lyricList.getHeight() / 2 - AppUtils.dipToPx(getApplicationContext(), 30.0F), 800);
                lyricAdapter.setSelectedPosition(i);
                return;
            }
        }
    }

    /**
     * 0 shows the loading message, 1 shows the lyric list, 2 shows the no-lyrics message; any
     * other value leaves both views as they are.
     */
    void showLyricState(int state) {
        switch (state) {
            case 0:
                preLrcText.setVisibility(View.VISIBLE);
                lyricList.setVisibility(View.GONE);
                preLrcText.setText(getResources().getString(R.string.lyrc_loading_promot));
                break;
            case 1:
                preLrcText.setVisibility(View.GONE);
                lyricList.setVisibility(View.VISIBLE);
                break;
            case 2:
                preLrcText.setVisibility(View.VISIBLE);
                lyricList.setVisibility(View.GONE);
                preLrcText.setText(getResources().getString(R.string.no_lyrc_promot));
                break;
        }
    }

    /**
     * Appends to whatever is already in lyricLines, so callers clear it first as loadLyrics does;
     * an empty parse result shows the no-lyrics message.
     */
    void loadLyricText(String lyricText) {
        lyricLines.addAll(LrcParser.parseLrc(lyricText));
        lyricAdapter.notifyDataSetChanged();
        if (!lyricLines.isEmpty()) {
            showLyricState(1);
            // The lyric guide opens only while the stored flag is 0 or less; writing 1 after
            // starting it keeps it from opening again.
            if (PrefsUtil.getInt(getApplicationContext(), "guide_lrc_flag", 0) <= 0) {
                Intent guideWindow = new Intent(this, GuideActivity.class);
                guideWindow.putExtra("key", "guide_lrc_flag");
                startActivity(guideWindow);
                PrefsUtil.putInt(getApplicationContext(), "guide_lrc_flag", 1);
            }
        } else {
            showLyricState(2);
        }
    }

    /**
     * Order of lookup: a saved .lrc file, then a lyric search when the song has no lyric URL, then
     * a download from that URL. Results come back through LyricHandler.
     */
    private void loadLyrics(MusicEntity song) {
        if (song == null) {
            return;
        }
        showLyricState(0);
        // Old lines and the old highlight are cleared before the lookup so the previous song's
        // lyrics never show while a request runs.
        lyricLines.clear();
        lyricAdapter.setSelectedPosition(0);
        // Position 1 is the first row after the header, so the list starts at its top line.
        lyricList.setSelectionFromTop(1, lyricList.getHeight() / 2 - AppUtils.dipToPx(getApplicationContext(), 30.0F));
        // The saved file is named only by the song name in LYRIC_DIR, so two songs with the same
        // name read the same file.
        File saveFile = new File(StoragePaths.LYRIC_DIR + song.getName() + ".lrc");
        if (saveFile.exists()) {
            String lyricText = FileUtil.readFile(saveFile, "utf-8");
            loadLyricText(lyricText);
        } else if (TextUtils.isEmpty(song.getLyricUrl())) {
            MusicApi.requestLyric(getApplicationContext(), song, new LyricHandler(MediaPlayerActivity.this));
        } else {
            MusicApi.downloadLrc(getApplicationContext(), song.getLyricUrl(), new LyricHandler(MediaPlayerActivity.this), song);
        }
    }

    private void updateInfo(MusicEntity musicEntity) {
        if (musicEntity != null) {
            nameText.setText(musicEntity.getName());
            singerText.setText(musicEntity.getDisplayName());
            // The seek bar range is the song duration and its progress is playedPosition, so seek
            // bar values and onProgress values share one unit.
            seekBar.setMax(musicEntity.getDurationOrDefault());
            seekBar.setProgress((int) musicEntity.playedPosition);
            // The MV button appears only when getMvRef is exactly "1"; null or any other value
            // hides it.
            if(TextUtils.equals("1", musicEntity.getMvRef())) {
        		mvButton.setVisibility(View.VISIBLE);
            }else{
            	mvButton.setVisibility(View.GONE);
            }
        }
    }

    private void updateCover(MusicEntity musicEntity) {
        if (musicEntity == null) {
            return;
        }
        // The cover reloads only when the image path or the song name changes, so frequent
        // progress callbacks do not reload the image.
        if (!TextUtils.equals(musicEntity.getExtraStr2(), lastCoverUrl) || !TextUtils.equals(musicEntity.getName(), lastSongName)) {
            lastCoverUrl = musicEntity.getExtraStr2();
            lastSongName = musicEntity.getName();
            if (!TextUtils.isEmpty(musicEntity.getExtraStr2())) {
                ImageLoader.getInstance().loadImage(musicEntity.getExtraStr2(), new AlbumArtCallback(MediaPlayerActivity.this), 0, 0);
            } else {
                // With no image path, default images are shown while an icon request runs, and
                // SongIconHandler receives the result.
                blurBackground.setImageResource(R.drawable.player_bg_default);
                singerImage.setImageResource(R.drawable.player_pic_default);
                singerImage.setBackground(null);
                MusicApi.requestSongIcon(getApplicationContext(), musicEntity, new SongIconHandler(MediaPlayerActivity.this));
            }
        }
    }

    private void updateProgress(MusicEntity musicEntity) {
        if (musicEntity != null) {
            // Elapsed time is always written, but total time and seek position only when the
            // duration is above zero, so an unknown length leaves them as they were.
            currentTimeText.setText(AppUtils.formatTime(musicEntity.playedPosition));
            if (musicEntity.getDurationOrDefault() > 0) {
                wholeTimeText.setText(AppUtils.formatTime(musicEntity.getDurationOrDefault()));
                seekBar.setProgress((int) musicEntity.playedPosition);
            }
        }
    }

    /**
     * Modes 1 to 4 map to single loop, list loop, in-turn and random icons; any other value still
     * reaches the player but leaves the icon unchanged.
     */
    private void setPlayMode(int mode) {
        playerManager.setPlayMode(mode);
        switch (mode) {
            case 1:
                modeButton.setImageResource(R.drawable.muisc_single_loop);
                break;
            case 2:
                modeButton.setImageResource(R.drawable.muisc_list_loop);
                break;
            case 3:
                modeButton.setImageResource(R.drawable.muisc_playlist_in_turn);
                break;
            case 4:
                modeButton.setImageResource(R.drawable.muisc_random);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the lyric view is open, back returns to the cover instead of leaving the screen.
        if (View.GONE == singerImage.getVisibility()) {
        	togglePanel();            
        } else {
        	super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_music_detail_back:
            case R.id.tv_music_detail_name:
                if (View.GONE == singerImage.getVisibility()) {
                    togglePanel();
                } else {
                    finish();
                }
                break;
            case R.id.iv_music_lyrc_detail:
            case R.id.pre_lrcView:
            		togglePanel();
                break;
            case R.id.iv_music_detail_down:
                DownloadController.getInstance().startDownload(getApplicationContext(), playerManager.getCurrentEntity());
                break;
            case R.id.iv_music_detail_mv:
                // Playback is paused before the video opens; NO_HISTORY drops MvActivity from the
                // back stack once the user leaves it.
                MusicEntity currentSong = playerManager.getCurrentEntity();
                playerManager.pause();
                Intent mvActivity = new Intent(this, MvActivity.class);
                mvActivity.putExtra("name", currentSong.getName());
                mvActivity.putExtra("url", currentSong.getVideoPath());
                mvActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(mvActivity);
                ActionLogger.logMvClick(currentSong);
                break;
            case R.id.iv_music_detail_list:
                // The playlist screen comes from the player; CLEAR_TOP brings an existing instance
                // forward, and this screen finishes behind it.
                if (playerManager.getPlaylistIntent() != null) {
                	Intent listActivity = playerManager.getPlaylistIntent();
                	listActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  startActivity(listActivity);
                  finish();
                }
                break;
            case R.id.iv_music_detail_play:
                // Taps during loading are ignored. When not playing, the current song restarts
                // through startPlayback; with no current song the first playlist entry goes to
                // startEntity; with neither, nothing happens.
                if (playerManager.isLoading()) {
                    return;
                }
                if (playerManager.isPlaying()) {
                    playerManager.pause();
                } else {
                    MusicEntity musicEntity = playerManager.getCurrentEntity();
                    if (musicEntity != null) {
                        playerManager.startPlayback(musicEntity);
                        return;
                    }
                    List songList = playerManager.getPlaylist();
                    if (songList != null && !songList.isEmpty()) {
                        musicEntity = (MusicEntity) songList.get(0);
                        playerManager.startEntity(musicEntity);
                        return;
                    }
                }
                break;
            case R.id.iv_music_detail_last:{        
                List result = playerManager.getPlaylist();
                // A playlist of zero or one song leaves the previous and next buttons without
                // effect; a null playlist still reaches the player.
                if (result != null && result.size() <= 1) {
                } else {
                    playerManager.playPrevious();
                    return;
                }
                break;
            }
            case R.id.iv_music_detail_next: {
                List result2 = playerManager.getPlaylist();
            	if (result2 != null && result2.size() <= 1) {
                } else {
                    playerManager.playNext();
                } 
                break;
            }    
            case R.id.iv_music_detail_mode: {  
                // Each tap moves through the cycle 1 to 3 to 2 to 4 and back to 1 (single loop, in
                // turn, list loop, random) and toasts the new mode's name.
                switch (playerManager.getPlayMode()) {
                    case 1:
                        setPlayMode(3);
                        showToast(getResources().getString(R.string.playlist_in_turn));
                        break;
                    case 2:
                        setPlayMode(4);
                        showToast(getResources().getString(R.string.playlist_random));
                        break;
                    case 3:
                        setPlayMode(2);
                        showToast(getResources().getString(R.string.playlist_loop));
                        break;
                    case 4:
                       setPlayMode(1);
                       showToast(getResources().getString(R.string.single_loop));  
                       break;  
                }
                break;
            }  
        }
    }

    // Switches between the cover view and the full lyric view
    void togglePanel(){
    	if (View.GONE == singerImage.getVisibility()) {
        singerImage.setVisibility(View.VISIBLE);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        footerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
    } else {
        singerImage.setVisibility(View.GONE);
        // Opening the lyric view makes each spacer a third of the display height; e.g. 1920px
        // gives 640px above and below. Closing sets both back to zero.
        Display display = this.getWindowManager().getDefaultDisplay();
        
        DisplayMetrics metrics = new DisplayMetrics(); 
        display.getMetrics(metrics);
        int height = metrics.heightPixels;
				headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 3)); 
				footerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 3));
    }    	
    }
    @Override
    public final void onTrackStart(MusicEntity song) {
        // A new track refreshes everything, lyrics included; onTrackResume below refreshes only
        // info and cover.
        updateInfo(song);
        updateProgress(song);
        updateCover(song);
        loadLyrics(song);
    }

    @Override
    public final void onTrackEnded(MusicEntity song) {
        playButton.setImageResource(R.drawable.selector_music_detail_ic_play);
    }

    @Override
    public final void onTrackResume(MusicEntity song) {
        playButton.setImageResource(R.drawable.selector_music_detail_ic_pause);
        updateInfo(song);
        updateCover(song);
    }

    @Override
    public final void onDisplayStateChanged(Context context, int state, MusicEntity song) {
        // The state and context are not read; any display change just shows the play icon.
        playButton.setImageResource(R.drawable.selector_music_detail_ic_play);
    }

    @Override
    public final void onTrackStop(MusicEntity song) {
        playButton.setImageResource(R.drawable.selector_music_detail_ic_play);
        // The texts reset to zero, but the seek bar keeps its last position.
        currentTimeText.setText("00:00");
        wholeTimeText.setText("00:00");
    }

    @Override
    public final void onProgress(long progress, MusicEntity song) {
        // Each tick shows the pause icon and stores progress in the entity's playedPosition when
        // the duration is non-zero; updateCover runs on every tick but reloads only when the path
        // or name changed, and it accepts null.
        playButton.setImageResource(R.drawable.selector_music_detail_ic_pause);
        if (song != null && song.getDurationOrDefault() != 0) {
            song.playedPosition = progress;
            updateProgress(song);
        }
        updateCover(song);
    }

    @Override
    public final void onTrackPaused(MusicEntity song) {
        playButton.setImageResource(R.drawable.selector_music_detail_ic_play);
    }

    @Override
    public final void onTrackUnpaused(MusicEntity song) {
        playButton.setImageResource(R.drawable.selector_music_detail_ic_pause);
    }

    @Override
  	public void onItemClick(AdapterView parent, View view, int position, long id) {
    	// A tap on any lyric row, header or footer toggles the panel; the position is not used.
    	togglePanel();  
	}

    @Override
    protected void onDestroy() {
        // The interstitial is destroyed before the activity's own teardown.
        interstitial.destroy();
        super.onDestroy();
    }


    @Override
    public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
        // The ad shows as soon as it loads, provided the interstitial reports ready.
        if (moPubInterstitial.isReady()) {
            interstitial.show();
        }
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode) {
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
        // Storing the show time feeds the time check in onCreate.
        PrefsUtil.putString(getApplicationContext(), "media_ads_flag", AppUtils.getCurrentDate());
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {

    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {

    }

	
}
