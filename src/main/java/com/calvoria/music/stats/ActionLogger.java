package com.calvoria.music.stats;

import android.content.Context;

import com.calvoria.music.application.MusicFinderApplication;
import com.calvoria.music.entity.DownloadInfo;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.player.MusicApi;

/**
 * User actions reported to the music server's /dlog through MusicApi.logEvent. The first argument
 * is the server's type code; a name goes as the query, a download source as its ids. Calls without
 * a code use PLAY ("3", as the list screens pass), MV_CLICK and MV_PLAY.
 */
public final class ActionLogger {

	private static final String PLAY = "3";

	private static final String MV_CLICK = "4";

	private static final String MV_PLAY = "5";

	private ActionLogger() {
	}

	public static void log(String type) {
		send(type, null, null, null, null, null);
	}

	public static void log(String type, String name) {
		send(type, null, null, name, null, null);
	}

	public static void logAction(String type, DownloadInfo info) {
		if (info == null) {
			send(type, null, null, null, null, null);
		} else {
			// A download is sent by its ids: down id, music id, unique id as sukey, and site id.
			send(type, info.getDownId(), info.getMusicId(), null, info.getUniqueId(), info.getSiteId());
		}
	}

	public static void logMvClick(MusicEntity entity) {
		logEntity(MV_CLICK, entity);
	}

	public static void logMvPlay(MusicEntity entity) {
		logEntity(MV_PLAY, entity);
	}

	public static void logPlay(MusicEntity entity) {
		logEntity(PLAY, entity);
	}

	private static void logEntity(String type, MusicEntity entity) {
		if (entity == null) {
			send(type, null, null, null, null, null);
		} else {
			// An entity sends its file uid as the music id and its keyword as the query.
			send(type, null, entity.getFileUid(), entity.getKeyword(), null, null);
		}
	}

	private static void send(String type, String downId, String musicId, String query, String sukey, String siteId) {
		Context context = MusicFinderApplication.getInstance();
		// Events raised before the application instance exists are dropped, not queued.
		if (context == null) {
			return;
		}
		// The third, seventh and last arguments are always null from this class.
		MusicApi.logEvent(context, type, null, downId, musicId, query, null, sukey, siteId, null);
	}
}
