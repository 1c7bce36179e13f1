/*
 * Delivers lyric lookups to the player screen; it ignores message.what and acts only on
 * MusicEntity payloads.
 */
package com.calvoria.music.activity;

import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.handler.WeakHandler;

final class LyricHandler extends WeakHandler {

	public final void onMessage(Message message, Object obj) {
		MediaPlayerActivity mediaplayeractivity = (MediaPlayerActivity) obj;
		// Nothing is shown once the screen is finishing.
		if (mediaplayeractivity.isFinishing()) {
			return;
		}
		// Replies for a song that is no longer current are dropped, so a slow lookup cannot put an
		// old song's lyrics on screen.
		Object data = message.obj;
		if (data != null && (data instanceof MusicEntity)) {
			MusicEntity musicentity = (MusicEntity) data;
			if (musicentity.isSameSong(mediaplayeractivity.playerManager
					.getCurrentEntity())) {
				// A non-empty tag is loaded as lyric text; an empty one shows the no-lyrics prompt.
				if (!TextUtils.isEmpty(musicentity.tag)) {
					mediaplayeractivity.loadLyricText(musicentity.tag);
					return;
				} else {
					mediaplayeractivity.showLyricState(2);
					return;
				}
			}
		}
	}

	public LyricHandler(MediaPlayerActivity mediaplayeractivity) {
		super(mediaplayeractivity);
	}
}
