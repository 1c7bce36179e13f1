package com.calvoria.music.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one private preferences file named "musicfinder_file".
 */
public final class PrefsUtil {
    
    /**   
	 * @param context
	 * @param key
	 * @param value
	 * @return  boolean
	 */
	public static boolean putString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(
				"musicfinder_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns whether it succeeded, so avoid calling it on the
		// UI thread.
		return editor.commit();
	}

	/**   
	 * @param context
	 * @param key
	 * @param value
	 * @return  String
	 */
	public static String getString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(
				"musicfinder_file", Context.MODE_PRIVATE);
		// The value argument is the default returned when the key is absent.
		return settings.getString(key, value);
	}

    /**   
    * @param context
    * @param key
    * @param value
    * @return  boolean
    */
    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(
                "musicfinder_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**   
     * @param context
     * @param key
     * @param value
     * @return  int
     */
    public static int getInt(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(
                "musicfinder_file", Context.MODE_PRIVATE);
        // As with getString, value is only the default for a missing key.
        return settings.getInt(key, value);
    }
}
