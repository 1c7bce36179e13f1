/*
 * Each method reads only its arguments, the Context it is given and the constants below, so the
 * helpers can be called in any order. The readers of package, telephony and Wi-Fi data catch every
 * Exception and fall back to 0, "" or "default" instead of throwing.
 */
package com.calvoria.music.storage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small static helpers shared by the whole app: units, time stamps, keyboard, toasts, network,
 * file names and device/app identity.
 */
public final class AppUtils {

	/**
	 * getCurrentDate writes this pattern and isTimeElapsed parses it, so a stamp produced by one
	 * can be read back by the other.
	 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
	 */
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	private static final String[] AUDIO_EXTENSIONS = {"mp3", "wma", "aac", "m4a", "ogg", "wav", "flac", "amr", "ape", "mid", "midi"};

	private AppUtils() {
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dipToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5, which becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Milliseconds as "mm:ss". */
	public static String formatTime(long ms) {
		// Integer division drops the sub-second part, and minutes are not wrapped at 60: 3,725,000
		// ms is 3725 s, which prints as "62:05".
		long seconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	public static String getCurrentDate() {
		return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
	}

	/** True when at least a day has passed since the given "yyyy-MM-dd HH:mm:ss" time, or it can't be read. */
	public static boolean isTimeElapsed(String time) {
		try {
			Date date = new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time);
			// A stamp exactly 24 h old counts as elapsed because the test is >=. A stamp in the
			// future gives a negative difference and returns false.
			return System.currentTimeMillis() - date.getTime() >= DAY_MS;
		} catch (ParseException e) {
			return true;
		}
	}

	public static void showKeyboard(Activity activity, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideKeyboard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** Short toast; posted to the main thread since callers include worker-thread handlers. */
	public static void showToast(final Context context, final String text) {
		// Posting to the main looper works from any thread. The toast appears later, not before
		// this method returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The application context outlives the caller, so the toast can still show if the
				// activity finishes before the posted runnable runs.
				Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isSupportedFile(String fileName) {
		if (fileName == null) {
			return false;
		}
		// Only the text after the last dot is checked: "a.mp3.txt" is rejected, and ".MP3" is
		// accepted once it is lower-cased.
		int dot = fileName.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}
		String ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
		for (String e : AUDIO_EXTENSIONS) {
			if (e.equals(ext)) {
				return true;
			}
		}
		return false;
	}

	/** Bytes as "512K" / "3.5M" / "1.2G" with the given number of decimals. */
	public static String formatSize(long bytes, int decimals) {
		String[] units = {"B", "K", "M", "G"};
		double value = bytes;
		int unit = 0;
		// The loop stops at G, so larger sizes stay in gigabytes. With 1 decimal, 5,000,000 bytes
		// becomes 4882.8 K, then 4.77 M, and prints as "4.8M".
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%." + decimals + "f", value) + units[unit];
	}

	/** Server size field ("3.5M", "350K", "1024") as a byte count; 0 when it can't be read. */
	public static int parseSize(String size) {
		if (TextUtils.isEmpty(size)) {
			return 0;
		}
		// Trimming and upper-casing first lets "3.5m", " 350kb " and "1024B" all parse.
		String s = size.trim().toUpperCase(Locale.US);
		if (s.endsWith("B")) {
			// The trailing B is dropped before the unit letter is looked at, so "350KB" is read
			// the same as "350K".
			s = s.substring(0, s.length() - 1);
		}
		long factor = 1;
		if (s.endsWith("K")) {
			factor = 1024;
		} else if (s.endsWith("M")) {
			factor = 1024 * 1024;
		} else if (s.endsWith("G")) {
			factor = 1024 * 1024 * 1024;
		}
		if (factor != 1) {
			s = s.substring(0, s.length() - 1);
		}
		try {
			// The product is truncated toward zero: "3.5M" gives 3.5 × 1,048,576 = 3,670,016.
			return (int) (Double.parseDouble(s.trim()) * factor);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Last path segment of the URL, without query or fragment. Null without a URL, so the path
	 * built from it ("...null") names no local file; an empty name would name the folder itself,
	 * which exists.
	 */
	public static String getFileNameFromUrl(String url) {
		if (url == null) {
			return null;
		}
		String s = url;
		int cut = s.indexOf('?');
		if (cut >= 0) {
			s = s.substring(0, cut);
		}
		cut = s.indexOf('#');
		if (cut >= 0) {
			s = s.substring(0, cut);
		}
		return s.substring(s.lastIndexOf('/') + 1);
	}

	/** The "channel" meta-data of the application, or "default". */
	public static String getChannelId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Both checks are needed, since the application may have no meta-data bundle or one
			// without "channel". String.valueOf also turns a numeric value into text.
			if (info.metaData != null && info.metaData.get("channel") != null) {
				return String.valueOf(info.metaData.get("channel"));
			}
		} catch (Exception e) {
		}
		return "default";
	}

	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null ID and any thrown exception both map to "", so callers always get a string
			// back.
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
