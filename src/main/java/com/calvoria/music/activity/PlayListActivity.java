/*
 * Shows the saved playlists in a grid and opens the tapped one in PlayListDetailActivity, passing
 * its id, title and songs. Each onResume registers the grid's adapter as the player listener and
 * starts a new LoadPlayListTask built with this activity, so the grid reloads every time the
 * screen returns to the front; onPause clears the listener. showLoadingState switches between the
 * loading view and the grid with its add button, and a MoPub banner appears only after it loads.
 */
package com.calvoria.music.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calvoria.music.R;
import com.calvoria.music.adapter.PlaylistAdapter;
import com.calvoria.music.entity.ResultSection;
import com.calvoria.music.player.MusicPlayer;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubView.BannerAdListener;

import java.util.ArrayList;
import java.util.List;

public class PlayListActivity extends PlayerActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BannerAdListener {

    private View titleText;
    View loadingView;
    private View adsLayout;
    View addButton;
    private MoPubView adView;

    GridView playlistGrid;
    PlaylistAdapter playlistAdapter;
    /**
     * The list handed to PlaylistAdapter; onItemClick reads a ResultSection from it at the tapped
     * position.
     */
    List playlists = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);

        initPlayer();

        titleText = findViewById(R.id.title_text);
        titleText.setOnClickListener(this);

        playlistGrid = (GridView) findViewById(R.id.playlist_gv);
        playlistAdapter = new PlaylistAdapter(this, playlists);
        playlistGrid.setAdapter(playlistAdapter);
        playlistGrid.setOnItemClickListener(this);

        addButton = findViewById(R.id.playlist_add_iv);
        addButton.setOnClickListener(this);

        loadingView = findViewById(R.id.loading_view);
        adsLayout = findViewById(R.id.ads_layout);
        View adsDelButton = adsLayout.findViewById(R.id.ads_delete);
        adsDelButton.setOnClickListener(this);

        adView = (MoPubView) findViewById(R.id.adview);
        adView.setBannerAdListener(this);
        adView.setAdUnitId("YOUR_MOPUB_BANNER_AD_UNIT_ID");
        adView.loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicPlayer.getInstance().setPlayerListener(playlistAdapter);
        // A fresh task runs on every resume, so a playlist made in CreatePlayListActivity shows up
        // on return; from Honeycomb on, executeOnExecutor uses the thread pool instead of the
        // serial default.
        LoadPlayListTask loadPlayListTask = new LoadPlayListTask(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loadPlayListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadPlayListTask.execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume sets the adapter again; meanwhile the player keeps no hold on this screen.
        MusicPlayer.getInstance().setPlayerListener(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_text:
                finish();
                break;
            case R.id.playlist_add_iv:
                Intent createIntent = new Intent(this, CreatePlayListActivity.class);
                startActivity(createIntent);
                break;
            case R.id.ads_delete:
                adsLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The grid has no header, so the tapped position is the list index directly.
        ResultSection resultSection = (ResultSection) playlists.get(position);
        if (resultSection != null) {
            Intent intent = new Intent();
            intent.setClass(this, PlayListDetailActivity.class);
            // The section type becomes the list id as a string, and the section's items are sent
            // as a parcelable list extra.
            intent.putExtra("list_id", String.valueOf(resultSection.getSectionType()));
            intent.putExtra("list_name", resultSection.getSectionTitle());
            intent.putParcelableArrayListExtra("music_list", resultSection.getItems());
            startActivity(intent);
            if (playlistAdapter != null) {
                // The adapter's selection is cleared once the detail screen has been started.
                playlistAdapter.clearSelection();
            }
        }
    }

    // 1 shows the loading view, 2 shows the playlists and the add button
    void showLoadingState(int state) {
        // Any value other than 1 or 2 leaves the three views unchanged.
        switch (state) {
            case 1:
                loadingView.setVisibility(View.VISIBLE);
                playlistGrid.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            case 2:
                loadingView.setVisibility(View.GONE);
                playlistGrid.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onBannerLoaded(MoPubView moPubView) {
        // The banner area stays hidden until an ad loads, and a failure hides it again; the close
        // button hides it for this screen.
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
