/*
 * UI-thread task posted by the updater when playback is running: it reveals the mini player if the
 * bar allows showing, shows a one-time guide screen, switches the button to the pause icon and
 * refreshes title, progress and cover from the current track.
 */
package com.calvoria.music.media;

import android.content.Intent;
import android.view.View;

import com.calvoria.music.R;
import com.calvoria.music.activity.GuideActivity;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.storage.PrefsUtil;

final class MiniPlayerUpdateTask implements Runnable {
    
    final MiniPlayerUpdater updateHelper;

    MiniPlayerUpdateTask(MiniPlayerUpdater updater) {
        this.updateHelper = updater;
    }
    
    @Override
    public final void run() {
        if(updateHelper.miniPlayer.visible){
            updateHelper.miniPlayer.applyContentPadding();
            // Set mini player visible
            updateHelper.miniPlayer.miniPlayerView.setVisibility(View.VISIBLE);
            updateHelper.miniPlayer.shadowView.setVisibility(View.VISIBLE);
            // Guide
            int guide = PrefsUtil.getInt(updateHelper.miniPlayer.activity.getApplicationContext(), "guide_mini_flag", 0);
            // The guide opens only while the stored flag is 0 or below; writing 1 right after
            // keeps it from opening again on later runs.
            if (guide <= 0) {
                Intent intent = new Intent(updateHelper.miniPlayer.activity, GuideActivity.class);
                intent.putExtra("key", "guide_mini_flag");
                updateHelper.miniPlayer.activity.startActivity(intent);
                PrefsUtil.putInt(updateHelper.miniPlayer.activity.getApplicationContext(), "guide_mini_flag", 1);
            }
        }
        
        // Change button to pause
        updateHelper.miniPlayer.playButton.setImageResource(R.drawable.ic_mini_pause);
        // Update title, progress and cover
        if (!updateHelper.miniPlayer.playerManager.isIdle()) {
            // The current entity is read only when the player isn't idle, since title, progress
            // and cover all need one.
            MusicEntity mEntity = updateHelper.miniPlayer.playerManager.getCurrentEntity();
            updateHelper.miniPlayer.updateTitle(mEntity);
            updateHelper.miniPlayer.progressBar.setProgress(MiniPlayerBar.progressFor(mEntity.playedPosition, mEntity));
            updateHelper.miniPlayer.updateCover(mEntity);
        }
    }
}
