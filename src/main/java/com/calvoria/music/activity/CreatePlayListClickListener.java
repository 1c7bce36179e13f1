/*
 * Handles the confirm button of the playlist editor. Depending on the activity's playlistId, it
 * either creates a new playlist and files the pending songs into it, or renames an existing one;
 * either way it then closes the screen.
 */
package com.calvoria.music.activity;

import android.text.Editable;
import android.view.View;

import com.calvoria.music.database.MusicDao;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.entity.ResultSection;
import com.calvoria.music.stats.ActionLogger;

import java.util.Iterator;

final class CreatePlayListClickListener implements View.OnClickListener {

    CreatePlayListClickListener(CreatePlayListActivity createplaylistactivity) {
        activity = createplaylistactivity;
    }

    public final void onClick(View view) {
        Editable text = activity.nameEditText.getText();
        // Names must be 1 to 30 characters long; an empty or 31-character name returns without
        // saving or finishing, so the screen stays open.
        if (text != null && text.length() > 0 && text.length() <= 30)
        {
            String name = text.toString();
            // A playlistId of -1 marks create mode; any other value is the id of the playlist
            // being renamed.
            if (activity.playlistId == -1)
            {
                long newId = MusicDao.createPlayList(activity.getApplicationContext(), name);
                // When createPlayList gives -1, no songs are added, but the log call and finish
                // below still run.
                if (newId != -1L)
                {
                    // A single song and a list of songs may both be set; each gets its list
                    // position set to the new id before MusicDao.addMusic stores it.
                    if (activity.musicEntity != null)
                    {
                        activity.musicEntity.setListPosition((int)newId);
                        MusicDao.addMusic(activity.getApplicationContext(), activity.musicEntity);
                    }
                    if (activity.musicEntityList != null && !activity.musicEntityList.isEmpty())
                    {
                        for (Iterator iterator = activity.musicEntityList.iterator(); iterator.hasNext();)
                        {
                            MusicEntity musicentity = (MusicEntity)iterator.next();
                            musicentity.setListPosition((int)newId);
                            MusicDao.addMusic(activity.getApplicationContext(), musicentity);
                        }

                    }
                }
                ActionLogger.log("1");
            } else
            {
                MusicDao.updatePlayList(activity.getApplicationContext(), new ResultSection(activity.playlistId, name));
                ActionLogger.log("2");
            }
            activity.finish();
        }
    }

    final CreatePlayListActivity activity;
}
