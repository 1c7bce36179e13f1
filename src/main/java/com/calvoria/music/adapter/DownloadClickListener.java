/*
 * Handles clicks on the download and music-video controls of a search song row. Each control
 * carries its MusicEntity as its view tag, which SearchResultAdapter.getView sets; one listener
 * serves both controls and branches on the view id.
 */
package com.calvoria.music.adapter;

import android.content.Intent;
import android.view.View;

import com.calvoria.music.R;
import com.calvoria.music.activity.MvActivity;
import com.calvoria.music.controller.DownloadController;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.stats.ActionLogger;

final class DownloadClickListener implements View.OnClickListener {
    final SearchResultAdapter adapter;

    DownloadClickListener(SearchResultAdapter adapter_) {
        adapter = adapter_;
    }

    @Override
    public final void onClick(View view) {
        MusicEntity entity = (MusicEntity) view.getTag();
        switch (view.getId()) {
        case R.id.music_down:
            // Swaps to the disabled icon at once; later redraws keep it through
            // DownloadController.isDownloadingOrDone.
            view.setBackgroundResource(R.drawable.finder_ic_download_disable);
            DownloadController.getInstance().startDownload(adapter.context, entity);
            break;
        case R.id.music_tag_mv:
            // Pauses the shared player before opening the video activity. FLAG_ACTIVITY_NO_HISTORY
            // keeps that activity off the back stack.
            adapter.model.player.pause();
            Intent it = new Intent(adapter.context, MvActivity.class);
            it.putExtra("name", entity.getName());
            it.putExtra("url", entity.getVideoPath());
            it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            adapter.context.startActivity(it);
            ActionLogger.logMvPlay(entity);
            break;
        }
    }
}
