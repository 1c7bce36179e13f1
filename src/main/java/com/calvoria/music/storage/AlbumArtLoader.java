/*
 * Loads an album-art bitmap from the media content provider, scaled by BitmapDecoder to the
 * requested width and height. getAlbumArt first asks for art attached to the track, and asks again
 * by album only when that yields null. Each loadAlbumArt call gets exactly one real id, with the
 * other passed as -1.
 */
package com.calvoria.music.storage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.calvoria.music.imageloader.BitmapDecoder;

/**
 * @ClassName AlbumArtLoader
 */
public final class AlbumArtLoader {
	/**
	 * Base URI for per-album art; loadAlbumArt appends the album id as its last path segment.
	 */
	private static final Uri albumArtUri = Uri
			.parse("content://media/external/audio/albumart");

	/**
	 * @Title: getAlbumArt
	 * @param context
	 * @param audioId
	 * @param albumId
	 * @param requestWidth
	 * @param requestHeight
	 * @return Bitmap
	 */
	public static Bitmap getAlbumArt(Context context, long audioId,
			long albumId, int requestWidth, int requestHeight) {

		// try by audioId
		Bitmap albumArt = loadAlbumArt(context, audioId, -1, requestWidth,
				requestHeight);

		// Null covers both "no art" and any failure, because loadAlbumArt logs exceptions and
		// returns null.
		if (null == albumArt) {
			// try by albumId
			albumArt = loadAlbumArt(context, -1, albumId, requestWidth,
					requestHeight);
		}

		return albumArt;
	}

	/**
	 * @Title: loadAlbumArt
	 * @param context
	 * @param audioId
	 * @param albumId
	 * @param requestWidth
	 * @param requestHeight
	 * @return Bitmap
	 */
	private static Bitmap loadAlbumArt(Context context, long audioId,
			long albumId, int requestWidth, int requestHeight) {
		Bitmap bitmap = null;

		// Both ids negative means there is nothing to look up. An audioId of 0 is not positive, so
		// that call falls through to the album branch below.
		if (albumId < 0 && audioId < 0) {
			return bitmap;
		}

		try {
			if (audioId > 0) {
				ContentResolver res = context.getContentResolver();
				Uri artUri = Uri.parse("content://media/external/audio/media/"
						+ audioId + "/albumart");
				ParcelFileDescriptor fd = res.openFileDescriptor(artUri,
						"r");
				if (fd != null) {
					bitmap = BitmapDecoder.decodeFileDescriptor(
							fd.getFileDescriptor(), requestWidth,
							requestHeight, null);
					fd.close();
				}
			} else {
				ContentResolver res = context.getContentResolver();
				Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
				ParcelFileDescriptor fd = res.openFileDescriptor(uri, "r");
				if (fd != null) {
					bitmap = BitmapDecoder.decodeFileDescriptor(
							fd.getFileDescriptor(), requestWidth,
							requestHeight, null);
					fd.close();
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError();
		}
		return bitmap;
	}
}
