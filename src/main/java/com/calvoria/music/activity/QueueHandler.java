/*
 * Delivers cover-loading replies to the play queue screen; message 0 with a MusicEntity can
 * trigger loadCover.
 */
package com.calvoria.music.activity;

import android.os.Message;

import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.handler.WeakHandler;

final class QueueHandler extends WeakHandler {

	public final void onMessage(Message message, Object obj) {
		PlayQueueActivity playqueueactivity = (PlayQueueActivity) obj;
		switch (message.what) {
		case 0:
			obj = message.obj;
			if (obj != null && (obj instanceof MusicEntity)) {
				MusicEntity musicentity = (MusicEntity) obj;
				// The cover is loaded only for the song now playing, so a reply for a skipped
				// track does nothing; the current entity is checked for null first because it is
				// handed to isSameSong.
				if (playqueueactivity.playerManager.getCurrentEntity() != null
						&& musicentity
								.isSameSong(playqueueactivity.playerManager
										.getCurrentEntity()))
					playqueueactivity.loadCover(musicentity);
			}
			break;
		default:
			break;
		}
	}

	public QueueHandler(PlayQueueActivity playqueueactivity) {
		super(playqueueactivity);
	}
}
