/*
 * Mini player bar added to the bottom of an activity's content frame, together with a dim
 * background, a playlist panel and a shadow strip. It listens to the shared music player and
 * updates its play icon, title, artist, progress and cover on each playback callback, while clicks
 * on its buttons skip, toggle play or open the playlist. The bar stays hidden until there is a
 * current track and the bar is allowed to show; while it is shown, the activity's own content gets
 * bottom padding equal to the bar's height so nothing is covered. The updater and its task do the
 * show-and-refresh work, and play and pause add and remove the player listener.
 */
package com.calvoria.music.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.player.MusicApi;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.player.PlaybackListener;
import com.calvoria.music.storage.AlbumArtLoader;
import com.calvoria.music.storage.ErrorLogger;

/**
 * Display mini music player. This mini player will be shown only when there
 * is a current track.
 */
public class MiniPlayerBar implements View.OnClickListener, View.OnKeyListener, PlaybackListener {
	

    /**
     * Bitmap loaded from embedded album art for the current cover; it is recycled before a new
     * cover replaces it and by releaseCover.
     */
    private Bitmap albumArt = null;

    // Music player manager
    MusicPlayer playerManager;

    // Activity
    Activity activity;

    // Mini player
    View miniPlayerView;

    // Mini player height
    int miniHeight;

    // Layout for main content
    private FrameLayout contentLayout;

    // Buttons
    private ImageView nextButton;
    ImageView albumImage;
    ImageView playButton;
    private ImageView playlistButton;

    // Texts
    private TextView singerText;
    private TextView musicNameText;

    // Progress
    MiniPlayerProgress progressBar;

    // Layouts
    private View nextLayout;
    private View playLayout;
    private View playlistLayout;

    // Background for playlist
    FrameLayout dimLayout;

    // Playlist
    private PlaylistPanel playlistPanel;

    // Updater
    private MiniPlayerUpdater updateHelper;

    // Fade in animation for dim
    private Animation fadeInAnimation;

    // Fade out animation for dim
    Animation fadeOutAnimation;

    // Animation time
    private int animTime;

    // Drop shadow
    TextView shadowView;

    // Is visible?
    boolean visible = true;

    public MiniPlayerBar(Activity activity) {
        this(activity, true);
    }

    /**
     * The byte argument is never read; it only selects this overload, which starts with the bar
     * hidden.
     */
    public MiniPlayerBar(Activity activity, byte hidden) {
        this(activity, false);
    }

    private MiniPlayerBar(Activity activity, boolean startVisible) {
        this.activity = activity;
        this.contentLayout = null;
        this.visible = startVisible;
        this.playerManager = MusicPlayer.getInstance();
        this.playerManager.addPlayerListener(this);
        // Bar height in pixels, used for the bar's layout height, the content padding, the panel's
        // bottom margin and the shadow offset.
        this.miniHeight = activity
                .getResources().getDimensionPixelOffset(R.dimen.global_mini_player_height);
        if (contentLayout == null) {
            // Find out content view
            this.contentLayout = (FrameLayout) activity.findViewById(android.R.id.content);
        }

        // Add mini player
        this.miniPlayerView = View.inflate(activity, R.layout.global_mini_player, null);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, miniHeight);
        fl.bottomMargin = 0;
        fl.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        miniPlayerView.setLayoutParams(fl);

        // Initialize miniplayer
        this.nextButton = (ImageView) miniPlayerView.findViewById(R.id.next);
        this.albumImage = (ImageView) miniPlayerView.findViewById(R.id.iv);
        this.playButton = (ImageView) miniPlayerView.findViewById(R.id.play);
        this.playlistButton = (ImageView) miniPlayerView.findViewById(R.id.playlist);
        this.singerText = (TextView) miniPlayerView.findViewById(R.id.singer);
        this.musicNameText = (TextView) miniPlayerView.findViewById(R.id.music_name);
        this.progressBar = (MiniPlayerProgress) miniPlayerView.findViewById(R.id.progress);
        this.nextLayout = miniPlayerView.findViewById(R.id.next_layout);
        this.playLayout = miniPlayerView.findViewById(R.id.play_layout);
        this.playlistLayout = miniPlayerView.findViewById(R.id.playlist_layout);
        ((View) nextButton.getParent()).setOnClickListener(this);
        ((View) playButton.getParent()).setOnClickListener(this);
        ((View) playlistButton.getParent()).setOnClickListener(this);
        // A click anywhere else on the bar opens the full player screen.
        miniPlayerView.setOnClickListener(new MiniPlayerClickListener(this));

        // Initialize dim layout
        dimLayout = new FrameLayout(activity);
        dimLayout.setId(R.id.mini_player_dim_layout);
        dimLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        dimLayout.setBackgroundDrawable(activity.getResources()
                .getDrawable(R.drawable.shape_window_dim));
        dimLayout.getBackground().setAlpha(153);
        // Tapping the dim background reaches onClick and dismisses the playlist.
        dimLayout.setOnClickListener(this);
        dimLayout.setVisibility(View.GONE);
        dimLayout.setFocusable(true);

        // Calculate height: 60% of the screen height
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        // Panel height is 60% of the display height, e.g. 1152 px on a 1920 px display; the width
        // is the full display width.
        int playlistHeight = (int) (display.getHeight() * 0.6f);
        int playlistWidth = display.getWidth();
        if (contentLayout.getId() != android.R.id.content) {
            playlistHeight = playlistWidth = FrameLayout.LayoutParams.MATCH_PARENT;
        }

        // Initialize playlist panel
        playlistPanel = new PlaylistPanel(activity, miniHeight, playlistWidth, playlistHeight);
        // The callback fades out and hides the dim background as the panel hides.
        playlistPanel.setDismissListener(new DimHideCallback(this));

        // Initialize shadow view
        FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 5);
        // The 5 px shadow sits just above the bar, offset by the bar's height plus 2 px.
        shadowParams.bottomMargin = miniHeight + 2;
        shadowParams.gravity = Gravity.BOTTOM;
        shadowView = new TextView(activity);
        shadowView.setLayoutParams(shadowParams);
        shadowView.setBackgroundResource(R.drawable.mini_play_shadow);

        // Add views
        contentLayout.addView(dimLayout);
        contentLayout.addView(playlistPanel);
        contentLayout.addView(miniPlayerView);
        contentLayout.addView(shadowView);

        // Initialize visibility
        if (canShow()) {
            // Apply padding to content view
            applyContentPadding();
        } else {
            // Without a current track the bar and shadow start gone and no padding is added; a
            // later show from the updater task adds both.
            miniPlayerView.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
        }

        // Create update helper
        updateHelper = new MiniPlayerUpdater(this);

        // The dim fades between 0 and 0.6 alpha over the platform's medium animation time,
        // linearly both ways.
        fadeInAnimation = new AlphaAnimation(0, 0.6f);
        fadeOutAnimation = new AlphaAnimation(0.6f, 0f);

        animTime = activity.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        // Apply effects
        fadeInAnimation.setInterpolator(new LinearInterpolator());
        fadeOutAnimation.setInterpolator(new LinearInterpolator());
        fadeInAnimation.setDuration(animTime);

        fadeOutAnimation.setAnimationListener(new DimFadeOutListener(this));
        fadeOutAnimation.setDuration(animTime);

    }

    /**
     * Adds the bar's height to the bottom padding of the content frame's first child. The tag
     * marks it as padded so repeated calls add nothing more: bottom padding 16 with a 56 px bar
     * becomes 72 once and stays 72.
     */
    final void applyContentPadding() {
        // Apply padding to content view
        if (contentLayout.getChildCount() > 0) {
            View conView = contentLayout.getChildAt(0);
            if (conView != null && conView.getTag(R.id.tag_has_padding) == null) {
                conView.setTag(R.id.tag_has_padding, true);
                conView.setPadding(conView.getPaddingLeft(), conView.getPaddingTop(),
                        conView.getPaddingRight(), conView.getPaddingBottom() + miniHeight);
            }
        }
    }

    private boolean canShow() {
        // Shown only when the player has a current track and the bar hasn't been hidden through
        // setVisible or the hidden constructor.
        return playerManager.getCurrentEntity() != null && visible;
    }

    public final void updatePlayState() {
        // While playing, the full show runs on the UI thread through the updater; otherwise only
        // the play icon, title, progress and cover are refreshed in place.
        if (playerManager.isBound() && playerManager.isPlaying()) {
            updateHelper.showWithAnimation();
        } else {
            updateHelper.refreshState();
        }
    }

    /**
     * @param isVisible whether the mini player may be shown
     */
    public final void setVisible(boolean isVisible) {
        visible = isVisible;
        if (!visible) {
            miniPlayerView.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            // Clear padding
            if (contentLayout.getChildCount() > 0) {
                View conView = contentLayout.getChildAt(0);
                if (conView != null && conView.getTag(R.id.tag_has_padding) != null) {
                    conView.setTag(R.id.tag_has_padding, null);
                    // Clearing the tag lets a later applyContentPadding pad the view again.
                    conView.setPadding(0, 0, 0, 0);
                }
            }
        } else if (canShow()) { // Check whether need to be visible
            applyContentPadding();
            // Not visible, show it
            miniPlayerView.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks arrive on the button parents, so ids are the layout ids.
        switch (v.getId()) {
            case R.id.next_layout:
                playerManager.playNext();
                break;
            case R.id.play_layout:
                if (!playerManager.isIdle()) {
                    if (playerManager.isPlaying()) {
                        playerManager.pause();
                    } else { // Paused
                        // Resumes the current track. With no current entity, startEntity is called
                        // with null.
                        MusicEntity mEntity = playerManager.getCurrentEntity();
                        if (mEntity != null) {
                            playerManager.startEntity(mEntity);
                            return;
                        }
                        playerManager.startEntity(mEntity);
                    }
                }
                break;
            case R.id.playlist_layout:
                // The playlist slides up over the dimmed content
                dimLayout.setVisibility(View.VISIBLE);
                dimLayout.startAnimation(fadeInAnimation);
                playlistPanel.show();
                break;
            case R.id.mini_player_dim_layout:
                dismissPlaylist();
                break;
        }
    }

    /**
     * @return True if and only if playlist is shown and dismissed
     */
    public final boolean dismissPlaylist() {
        // isShown is false while the panel is GONE, so a second call returns false without
        // starting the hide animation again.
        if (playlistPanel != null && playlistPanel.isShown()) {
            playlistPanel.hide();
            return true;
        }
        return false;
    }

    @Override
    public final void onTrackStart(MusicEntity entity) {
        // A new track restarts the progress line at 0 and switches to the pause icon, then title
        // and cover follow the entity.
        progressBar.setProgress(0);
        playButton.setImageResource(R.drawable.ic_mini_pause);
        updateTitle(entity);
        updateCover(entity);
    }

    @Override
    public final void onTrackEnded(MusicEntity entity) {
        this.updateHelper.refreshState();
    }

    @Override
    public final void onTrackResume(MusicEntity entity) {
        updateTitle(entity);
        updateCover(entity);
        // Resuming runs the full show, which can reveal a hidden bar and launch the one-time
        // guide.
        this.updateHelper.showWithAnimation();
    }

    @Override
    public final void onDisplayStateChanged(Context context, int display, MusicEntity entity) {
        // Nothing to do
    }

    @Override
    public final void onTrackStop(MusicEntity entity) {
        playButton.setImageResource(R.drawable.ic_mini_play);
        updateCover(entity);
    }

    @Override
    public final void onProgress(long position, MusicEntity entity) {
        progressBar.setProgress(progressFor(position, entity));
    }

    /**
     * Percent played, e.g. 45000 of 180000 ms gives 25; a duration of zero, not yet known, gives 0.
     */
    static int progressFor(long position, MusicEntity entity) {
        // Multiplying before dividing keeps integer precision, and the long product leaves room
        // for long positions.
        return entity.getExtraInt1() == 0 ? 0 : (int) (position * 100 / entity.getExtraInt1());
    }

    @Override
    public final void onTrackPaused(MusicEntity entity) {
        this.updateTitle(entity);
        updateCover(entity);
        playButton.setImageResource(R.drawable.ic_mini_play);

    }

    @Override
    public final void onTrackUnpaused(MusicEntity entity) {
        this.updateTitle(entity);
        updateCover(entity);
        playButton.setImageResource(R.drawable.ic_mini_pause);
    }

    /**
     * Register the mini player as a listener of the player
     */
    public final void play() {
        playerManager.addPlayerListener(this);
    }

    /**
     * Unregister the mini player as a listener of the player
     */
    public final void pause() {
        // While unregistered, playback changes don't reach the bar, so its state can lag until the
        // next callback after play.
        playerManager.removePlayerListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        ErrorLogger.debug();
        return false;
    }

    final void updateTitle(MusicEntity entity) {
        // The artist text is extraStr4, which the file loader fills with the artist or the stored
        // description.
        singerText.setText(entity.getExtraStr4());
        musicNameText.setText(entity.getName());
    }

    final void updateCover(MusicEntity entity) {
        final Integer tag;
        final int coverSize = activity.getResources().getDimensionPixelOffset(
                R.dimen.global_mini_player_height);
        // The cover key hashes path, a slash and file name, so redrawing the same track keeps its
        // image without reloading; with no tag yet, -1 is compared.
        int hashCode = new StringBuilder(String.valueOf(entity.getPath())).append("/")
                .append(entity.getFilename()).toString().hashCode();

        if (albumImage.getTag() != null) {
            tag = (Integer) albumImage.getTag();
        } else {
            tag = -1;
        }
        if (hashCode != tag) {
            // The previous album-art bitmap is released before the cover changes tracks.
            if(albumArt != null && !albumArt.isRecycled()){
                albumArt.recycle();
                albumArt = null;
            }
            // Embedded art is loaded only when the entity has a start or end time above 0, at a
            // cover size equal to the bar height.
            if (entity.getEndTime() > 0
                    || entity.getStartTime() > 0) {
            	albumArt = AlbumArtLoader.getAlbumArt(activity, entity.getStartTime(), entity.getEndTime(), coverSize, coverSize);
            }
            if (albumArt != null) {
                albumImage.setImageBitmap(albumArt);
            } else {
                // Without art, the cover comes from the image URL in extraStr2; without that, a
                // default image shows and the song icon is requested, with the reply handled by
                // MiniPlayerHandler.
                if (!TextUtils.isEmpty(entity.getExtraStr2())) {
                    ImageLoader.getInstance().displayImage(entity.getExtraStr2(), albumImage);
                } else {
                    albumImage.setImageResource(R.drawable.finder_mini_default);
                    
                    MusicApi.requestSongIcon(activity.getApplicationContext(), entity, new MiniPlayerHandler(this));
                }
            }
            // The key is stored even when the cover was only requested, so later calls for the
            // same track don't request it again.
            albumImage.setTag(hashCode);
        }
    }

    /**
     * Frees the album-art bitmap held for the cover, if there is one that isn't already recycled.
     */
    public final void releaseCover() {
        if(albumArt != null && !albumArt.isRecycled()){
            albumArt.recycle();
            albumArt = null;
        }
    }
}
