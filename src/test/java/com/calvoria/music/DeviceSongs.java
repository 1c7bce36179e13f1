package com.calvoria.music;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: the device's songs. Writes small real audio files under external storage's "Music"
 * folder, answers MediaStore audio queries for them through a provider registered for the "media"
 * authority (column 1 is _data, as the scan reads it), and registers ShadowMediaPlayer media info
 * for each file so it can be played.
 * <p>
 * Usage: {@code List<File> files = DeviceSongs.install(context, "Title|Artist", "Other|Singer|20000");}
 * Each song is "title", "title|artist" or "title|artist|durationMs" (default 180000 ms; the scan
 * keeps only songs longer than 30000 ms). Calls within one test add to the same song list.
 */
public final class DeviceSongs {

	public static final String[] COLUMNS = {"_id", "_data", "title", "artist", "duration", "_display_name", "mime_type", "is_music"};

	/**
	 * Static because Robolectric creates the provider itself. query iterates under the list's
	 * lock, as synchronizedList requires.
	 */
	private static final List<Object[]> ROWS = Collections.synchronizedList(new ArrayList<Object[]>());
	private static Context owner;

	private DeviceSongs() {
	}

	public static List<File> install(Context context, String... songs) {
		Context app = context.getApplicationContext();
		if (owner != app) {
			// A new test (new application): start from no songs and register the provider again.
			ROWS.clear();
			owner = app;
			Robolectric.setupContentProvider(Provider.class, "media");
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "Music");
		dir.mkdirs();
		List<File> files = new ArrayList<File>();
		for (String song : songs) {
			// Limit -1 keeps empty fields: "Title||20000" gives a null artist and 20000 ms.
			String[] parts = song.split("\\|", -1);
			String title = parts[0];
			String artist = parts.length > 1 && parts[1].length() > 0 ? parts[1] : null;
			// A third field that is not a number throws NumberFormatException.
			int duration = parts.length > 2 ? Integer.parseInt(parts[2]) : 180000;
			// "/" would make a subfolder. "A/B" and "A_B" therefore share one file, A_B.mp3.
			File file = new File(dir, title.replace('/', '_') + ".mp3");
			try {
				FileOutputStream out = new FileOutputStream(file);
				// The content only needs to exist. Playback uses the media info registered below.
				out.write(new byte[1024]);
				out.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			String path = file.getAbsolutePath();
			// Values follow COLUMNS order. The _id is the count plus one, so ids run 1, 2, 3 in
			// install order within a test.
			ROWS.add(new Object[] {ROWS.size() + 1, path, title, artist, duration, file.getName(), "audio/mpeg", 1});
			// Registered per path so a MediaPlayer given that path finds the duration. 0 is the
			// preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
			files.add(file);
		}
		return files;
	}

	/** MediaStore stand-in: every audio URI answers with the installed songs. */
	public static class Provider extends ContentProvider {
		/**
		 * Only a "duration > N" clause is understood. Without one, Long.MIN_VALUE lets every row
		 * pass.
		 */
		private static final Pattern MIN_DURATION = Pattern.compile("duration\\s*>\\s*(\\d+)");

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(COLUMNS);
			Matcher m = selection == null ? null : MIN_DURATION.matcher(selection);
			long minDuration = m != null && m.find() ? Long.parseLong(m.group(1)) : Long.MIN_VALUE;
			// "_data=?" is matched against the first argument only. The projection, sortOrder and
			// other clauses are ignored, so rows come back in install order.
			String data = selection != null && selection.contains("_data=?") && selectionArgs != null ? selectionArgs[0] : null;
			synchronized (ROWS) {
				for (Object[] row : ROWS) {
					if (((Integer) row[4]) > minDuration && (data == null || data.equals(row[1]))) {
						cursor.addRow(row);
					}
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "audio/mpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Nothing is stored. The returned id is just the next unused one.
			return ContentUris.withAppendedId(uri, ROWS.size() + 1);
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
