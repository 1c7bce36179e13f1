/*
 * Toggles playback when a song row is tapped: the row's id, set to its list position in getView,
 * picks the song, the adapter's whole list becomes the player's playlist, and the song's play
 * state decides between starting and pausing.
 */
package com.calvoria.music.adapter;

import android.view.View;

import com.calvoria.music.R;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.stats.ActionLogger;
import com.calvoria.music.stats.Analytics;
import com.calvoria.music.storage.AppUtils;

final class PlayClickListener implements View.OnClickListener {
    final SingerMusicAdapter adapter;

    PlayClickListener(SingerMusicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // getView calls convertView.setId(position), so this id is the list index and not a
        // resource id.
        int position = v.getId();
        MusicEntity entity = (MusicEntity) adapter.musicList.get(position);
        // The toast only warns; the method still goes on to hand over the playlist and play.
        if (!AppUtils.isNetworkAvailable(adapter.context)) {
            AppUtils.showToast(adapter.context, adapter.context.getResources().getString(
                    R.string.listen_error_promot));
        }
        adapter.playerManager.setPlaylist(adapter.musicList, adapter.intent);
        // A song in LOADING_STATE falls to the default branch, so a tap while it loads changes
        // nothing.
        switch (entity.getPlayState()) {
            case INIT_STATE:
                adapter.playerManager.startEntity(entity);
                break;
            case PLAY_STATE:
                adapter.playerManager.pause();
                break;
            case PAUSE_STATE:
                adapter.playerManager.startEntity(entity);

                break;
            default:
                break;
        }
        Analytics.getInstance();
        Analytics.onEvent("play");
        // log
        ActionLogger.logPlay(entity);
    }
}
