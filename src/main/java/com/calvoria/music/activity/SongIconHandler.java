package com.calvoria.music.activity;

import android.os.Message;

import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.handler.WeakHandler;

/**
 * On message 0, refreshes the player notification when the message's entity is the current track.
 */
final class SongIconHandler extends WeakHandler {

	public final void onMessage(Message message, Object obj) {
		MediaPlayerActivity mediaplayeractivity = (MediaPlayerActivity) obj;
		// There is no isFinishing check here, so the notification is refreshed even while the
		// screen closes.
		switch (message.what) {
		case 0:
			obj = message.obj;
			// Other payloads and message types do nothing.
			if (obj != null && (obj instanceof MusicEntity)) {
				MusicEntity musicentity = (MusicEntity) obj;
				// Checked for null first because isSameSong is handed the current entity.
				if (mediaplayeractivity.playerManager.getCurrentEntity() != null
						&& musicentity.isSameSong(mediaplayeractivity.playerManager
								.getCurrentEntity()))
					mediaplayeractivity.playerManager.refreshNotification();
			}
			break;
		default:
			break;
		}
	}

	public SongIconHandler(MediaPlayerActivity mediaplayeractivity) {
		super(mediaplayeractivity);
	}
}
