/*
 * Builds the playlist of local tracks from the media store: each row whose path names an existing,
 * non-empty supported file becomes a MusicEntity. Title, artist and image come from metadata
 * stored in the music database for that absolute path when present, otherwise from the media store
 * columns. Folder, size, duration, a locale-formatted modification date in singerName and a size
 * label in iconPath fill the rest. Any exception ends the scan and returns the tracks gathered so
 * far.
 */
package com.calvoria.music.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calvoria.music.database.MusicInfoDao;
import com.calvoria.music.entity.MusicDetail;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.storage.AppUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class MusicFileLoader {

	public static List scanMusic(Context context) {
		List playlist = MusicPlayer.createList();
		HashMap storedMusic = MusicInfoDao.loadAllMusic(context);
		try {
			Uri externalContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			Cursor query = context.getApplicationContext().getContentResolver().query(externalContentUri, null, "duration>30000", null, null);
			if (query != null) {
				int artistColumn = query.getColumnIndex("artist");
				int titleColumn = query.getColumnIndex("title");
				while (query.moveToNext()) {
					MusicEntity musicEntity = new MusicEntity();
					String address = query.getString(1);
					if (!TextUtils.isEmpty(address)) {
						File file = new File(address);
						musicEntity.setFilename(file.getName());
						if (AppUtils.isSupportedFile(musicEntity.getFilename()) && file.exists() && file.length() > 0) {
							String absolutePath = file.getAbsolutePath();
							// Stored metadata takes precedence over the media store's artist and
							// title for the same absolute path.
							if (storedMusic != null && storedMusic.containsKey(absolutePath)) {
								MusicDetail musicDetail = (MusicDetail) storedMusic.get(absolutePath);
								musicEntity.setName(musicDetail.getName());
								musicEntity.setExtraStr4(musicDetail.getDescription());
								musicEntity.setExtraStr2(musicDetail.getExtra());
							} else {
								if(artistColumn >= 0){
									String artist = query.getString(artistColumn);
									if (!TextUtils.isEmpty(artist)) {
									    musicEntity.setExtraStr4(new String(artist.getBytes("utf-8")));
									}
								}
								if(titleColumn >= 0){
									String title = query.getString(titleColumn);
									if (!TextUtils.isEmpty(title)) {
										musicEntity.setName(new String(title.getBytes("utf-8")));
									}
									musicEntity.setName(title);
								}
							}
							musicEntity.lastUpdateTime = file.lastModified();
							// Keeps the trailing slash: /sdcard/Music/a.mp3 gives /sdcard/Music/,
							// and the mini player hashes this path, a slash and the file name as
							// its cover key.
							String folder = absolutePath.substring(0, absolutePath.lastIndexOf("/") + 1);
							musicEntity.setPath(folder);
							musicEntity.setContentLength(file.length());
							long lastModified = file.lastModified();
							java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
							java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
							Date date = new Date(lastModified);
							musicEntity.singerName
							= (new StringBuilder(String.valueOf(dateFormat.format(date)))).
							append(" ").
							append(timeFormat.format(date)).
							toString();
							long length = file.length();
							String sizeText;
							// Binary units with one-step thresholds: 5242880 bytes gives "5.00
							// MB", 157286400 gives "150 MB" because values over 100 drop the
							// decimals, and 512 gives "512 B"; String.format uses the default
							// locale, so the decimal mark may differ.
							if (length >= 1073741824)
							    sizeText = String.format("%.2f GB", (float)length / 1073741824f);
							else
							if (length >= 1048576)
							{
							    float megabytes = (float)length / 1048576f;
							    String megabyteFormat;
							    if (megabytes > 100f)
							        megabyteFormat = "%.0f MB";
							    else
							        megabyteFormat = "%.2f MB";
							    sizeText = String.format(megabyteFormat, megabytes);
							} else if (length >= 1024) {
							    float kilobytes = (float)length / 1024f;
							    String kilobyteFormat;
							    if (kilobytes > 100f)
							        kilobyteFormat = "%.0f KB";
							    else
							        kilobyteFormat = "%.2f KB";
							    sizeText = String.format(kilobyteFormat, kilobytes);
							} else {
							    sizeText = String.format("%d B", new Object[]{
							        Long.valueOf(length)
							    });
							}
							musicEntity.iconPath = sizeText;
                            // Duration in ms is stored in extraInt1, which the mini player's
                            // progressFor uses as the divisor for percent played.
                            musicEntity.setExtraInt1((int)query.getLong(query.getColumnIndex("duration")));
							musicEntity.resetState();
							musicEntity.setFileFrom(3);
							// List.contains relies on MusicEntity.equals to skip a file already
							// added.
							if(!playlist.contains(musicEntity)){
								playlist.add(musicEntity);
							}
						}
					}
				}
				query.close();
			}
		} catch (Exception e) {
		}
		return playlist;
	}

}
