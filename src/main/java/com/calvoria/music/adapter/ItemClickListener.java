/*
 * Handles taps on search result rows and reads the row's position from the view id that
 * SearchResultAdapter.getView sets. For a song row (type 1) it gives the model's pending list to
 * the player, with an intent back to SearchActivity. It then starts or pauses the tapped song by
 * its play state and logs the play. For type 0 it opens SingerActivity for one singer.
 * SearchResultAdapter registers this listener only on song rows.
 */
package com.calvoria.music.adapter;

import android.content.Intent;
import android.view.View;

import com.calvoria.music.R;
import com.calvoria.music.activity.SearchActivity;
import com.calvoria.music.activity.SingerActivity;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.entity.Singer;
import com.calvoria.music.stats.ActionLogger;
import com.calvoria.music.stats.Analytics;
import com.calvoria.music.storage.AppUtils;

final class ItemClickListener implements View.OnClickListener {
    final SearchResultAdapter adapter;

    ItemClickListener(SearchResultAdapter adapter_) {
        adapter = adapter_;
    }

    @Override
    public final void onClick(View view) {
        // the item view's id holds its list position
        int position = view.getId();
        switch (adapter.getItemViewType(position)) {
        case 1: {
            MusicEntity entity = (MusicEntity) adapter.model.selectedEntities
                    .get(position);
            // The toast is only a notice, and the playback setup below still runs without a
            // network.
            if (!AppUtils.isNetworkAvailable(adapter.context)) {
                AppUtils.showToast(adapter.context, adapter.context.getResources()
                        .getString(R.string.listen_error_promot));
            }
            Intent intent = new Intent(adapter.context.getApplicationContext(),
                    SearchActivity.class);
            intent.putExtra("intent_key", adapter.model.title);
            // The playlist is replaced on every song tap, even when the tapped song is already
            // playing. The queue becomes pendingEntities, with this search title as the return
            // target.
            adapter.model.player.setPlaylist(adapter.model.pendingEntities, intent);
            // INIT and PAUSE both call startEntity. LOADING_STATE matches no case, so tapping a
            // loading song makes no player call but still logs a play.
            switch (entity.getPlayState()) {
            case INIT_STATE:
                adapter.model.player.startEntity(entity);
                break;
            case PLAY_STATE:
                adapter.model.player.pause();
                break;
            case PAUSE_STATE:
                adapter.model.player.startEntity(entity);
                break;
            }
            Analytics.getInstance();
            Analytics.logEvent("play");
            ActionLogger.logPlay(entity);
            break;
        }
        case 0: {
            Singer singerInfo = (Singer) adapter.model.selectedEntities
                    .get(position);
            Intent intent = new Intent(adapter.context, SingerActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when adapter.context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("music_singer_name", singerInfo.getSingerName());
            intent.putExtra("music_singer_id", singerInfo.getSingerId());
            intent.putExtra("music_singer_image", singerInfo.getImgUrl());
            adapter.context.startActivity(intent);
            ActionLogger.log("3", singerInfo.getSingerName());
            break;
        }
        }
    }
}
