/*
 * Saves downloaded lyric text as <name>.lrc in the lyric directory and posts the MusicEntity back
 * through a Handler. MusicApi.downloadLrc creates it once LyricCallback has found a lyric address.
 */
package com.calvoria.music.player;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.network.HttpCallback;
import com.calvoria.music.storage.FileUtil;
import com.calvoria.music.storage.StoragePaths;

import java.io.File;
import java.io.IOException;

final class LrcDownloadCallback implements HttpCallback {
	private final MusicEntity entity;
	private final Handler handler;

	LrcDownloadCallback(MusicEntity entity, Handler handler) {
		this.entity = entity;
		this.handler = handler;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object parseResponse(String response) {
		if (!TextUtils.isEmpty(response)) {
			String lyricDir = String.valueOf(StoragePaths.LYRIC_DIR);
			File lrcFile = new File(new StringBuilder(lyricDir).append(this.entity.getName()).append(".lrc").toString());
			// The file is written only if its canonical path lies under the canonical lyric
			// directory. With a directory of /lyrics/ and a name of ../x, the path resolves to
			// /x.lrc, fails the check, and nothing is written.
			if (isInsideDir(new File(lyricDir), lrcFile)) {
				FileUtil.writeFile(lrcFile, response);
			}
		}
		// tag receives the raw response even when it is empty or the file was not written.
		this.entity.tag = response;
		return response;
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			// The trailing separator keeps a sibling such as /lyrics2/a.lrc from passing as inside
			// /lyrics.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(int code, Object result) {
		Message msg = this.handler.obtainMessage();
		msg.what = code;
		// The entity is sent instead of result, so the message carries the entity whose tag holds
		// the text.
		msg.obj = entity;
		handler.sendMessage(msg);
	}
}
