/*
 * Handles taps on the download and MV buttons of a song row; the row's MusicEntity arrives as the
 * view tag set in SingerMusicAdapter.getView, and the view id picks the action.
 */
package com.calvoria.music.adapter;

import android.content.Intent;
import android.view.View;

import com.calvoria.music.R;
import com.calvoria.music.activity.MvActivity;
import com.calvoria.music.controller.DownloadController;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.stats.ActionLogger;

final class ItemActionClickListener implements View.OnClickListener {

    final SingerMusicAdapter adapter;

    ItemActionClickListener(SingerMusicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        MusicEntity entity = (MusicEntity) v.getTag();
        Intent intent;
        switch (v.getId()) {
            case R.id.music_down:
                // The button is greyed out at once; later redraws in getView show the same
                // disabled drawable once DownloadController reports the song as downloading or
                // done.
                v.setBackgroundResource(R.drawable.finder_ic_download_disable);
                DownloadController.getInstance().startDownload(adapter.context, entity);
                break;
            case R.id.music_tag_mv:
                // Audio playback is paused before the video screen opens.
                adapter.playerManager.pause();
                intent = new Intent(adapter.context, MvActivity.class);
                intent.putExtra("name", entity.getName());
                intent.putExtra("url", entity.getVideoPath());
                adapter.context.startActivity(intent);
                ActionLogger.logMvPlay(entity);
                break;
            default:
                break;
        }

    }
}
