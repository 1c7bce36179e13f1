/*
 * Sends the music player's server requests. Every public method starts an HttpTask on a new Thread
 * and returns at once. All except downloadLrc go to the server base URL, with a parameter list
 * that ends with the shared device and region values. Each request gets a new callback object,
 * which is given the caller's Handler where one is passed. The search methods save the query and a
 * search id in preferences, and the result callbacks read them back; the region saved by the
 * location request is sent on later calls.
 */
package com.calvoria.music.player;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.calvoria.music.entity.MusicCategory;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.network.HttpTask;
import com.calvoria.music.storage.AppUtils;
import com.calvoria.music.storage.PrefsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;

public final class MusicApi {

	/**
	 * This is the default base address. It is used by every request except downloadLrc unless the
	 * system property read by getServerUrl replaces it.
	 */
	private static final String SERVER_URL = "https://api.songservice.example";

	private static final String PATH_SUGGEST = "/api2/suggest.htm";

	private static final String PATH_GET_ICON = "/api2/getIcon.htm";

	private static final String PATH_REGION = "/getip";
	
	private static final String PATH_DLOG = "/dlog";
	
	private static final String PATH_PLAY_URL = "/getdurl";
	
	private static final String PATH_LYRIC = "/api2/getLyric.htm";

	private static final String PATH_SEARCH = "/api2/search.htm";
	
	private static final String PATH_HOT_SINGER = "/api2/hotSinger.htm";
	
	private static final String LIST_JSON = "/json/list";

	private static final String LIST_MAP = "/json/map";

	/**
	 * These are the preference keys under which IpLocationCallback stores the region, using the
	 * same literal strings.
	 */
	private static final String COUTRY_KEY = "region_country";

	private static final String CITY_KEY = "region_city";

	/**
	 * Holds the search id; AlbumDetailCallback, PlayUrlCallback and the search callbacks read it
	 * through the literal "search_uniqueId".
	 */
	private static final String SEARCH_SUKEY = "search_uniqueId";
	
	private static final String SEARCH_KEY = "search_key";

	/**
	 * The system property "music.server.url" (e.g. http://127.0.0.1:8080) points the app at another
	 * server; without it SERVER_URL is used.
	 */
	private static String getServerUrl() {
		// The property is read on each call, so a value set at run time applies from the next
		// request on.
		return System.getProperty("music.server.url", SERVER_URL);
	}

	/**
	 * Sends the typed text as q, with ps set to 10; SuggestCallback receives the reply.
	 */
	public static void requestSuggest(Context context, String searchKey, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("q", searchKey));
		params.add(new BasicNameValuePair("t", "ringtone"));
		params.add(new BasicNameValuePair("f", "android"));
		params.add(new BasicNameValuePair("ps", "10"));
		addCommonParams(context, params);
		HttpTask task = new HttpTask(context.getApplicationContext(), getServerUrl(), PATH_SUGGEST, params, new SuggestCallback(context, searchKey, handler));
		new Thread(task).start();
	}

	/**
	 * Sends a search for page pageNum with ps set to 20. A plain search makes a new random search
	 * id and saves it before the request starts, so its callbacks and later singer searches read
	 * that id. A search with isSinger set reuses the saved id instead.
	 */
	public static void requestSearch(Context context, String searchKey, int pageNum, boolean isSinger, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("q", searchKey));
		params.add(new BasicNameValuePair("t", "ringtone"));
		params.add(new BasicNameValuePair("f", "android"));
		params.add(new BasicNameValuePair("pn", pageNum + ""));
		params.add(new BasicNameValuePair("ps", 20 + ""));
		params.add(new BasicNameValuePair("sv", "1"));
		if (isSinger) {
			params.add(new BasicNameValuePair("searchfield", "singer"));
			String uniqueId = PrefsUtil.getString(context, SEARCH_SUKEY, null);
			params.add(new BasicNameValuePair("sukey", uniqueId));
		} else {
			String uniqueId = UUID.randomUUID().toString();
			params.add(new BasicNameValuePair("sukey", uniqueId));
			PrefsUtil.putString(context, SEARCH_SUKEY, uniqueId);
		}
		// The query is saved before the request runs, whatever its outcome.
		PrefsUtil.putString(context, SEARCH_KEY, searchKey);
		addCommonParams(context, params);
		HttpTask task = new HttpTask(context.getApplicationContext(), getServerUrl(), PATH_SEARCH, params, new SearchCallback(context, searchKey, handler));
		new Thread(task).start();
	}

	/**
	 * Works like requestSearch but filters by singerKey. It sends no sukey and leaves the saved
	 * search id unchanged; SingerSearchCallback gets the reply.
	 */
	public static void requestSingerSearch(Context context, String searchKey, int pageNum, String singerKey, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("q", searchKey));
		params.add(new BasicNameValuePair("t", "ringtone"));
		params.add(new BasicNameValuePair("f", "android"));
		params.add(new BasicNameValuePair("pn", pageNum + ""));
		params.add(new BasicNameValuePair("ps", 20 + ""));
		params.add(new BasicNameValuePair("singer", singerKey));
		PrefsUtil.putString(context, SEARCH_KEY, searchKey);
		addCommonParams(context, params);
		HttpTask task = new HttpTask(context.getApplicationContext(), getServerUrl(), PATH_SEARCH, params, new SingerSearchCallback(context, searchKey, handler));
		new Thread(task).start();
	}

	/**
	 * The singer name is URL-encoded as UTF-8 before it is added as mtag, and AlbumListCallback
	 * parses the album list.
	 */
	public static void requestSingerAlbums(Context context, String singer, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("st", "album"));
		params.add(new BasicNameValuePair("t", "singerAlbumList"));
		try {
			params.add(new BasicNameValuePair("mtag", URLEncoder.encode(singer, "UTF-8")));
		} catch (UnsupportedEncodingException e) {
		}
		addCommonParams(context, params);
		HttpTask task = new HttpTask(context.getApplicationContext(), getServerUrl(), LIST_JSON, params, new AlbumListCallback(context, handler));
		new Thread(task).start();
	}

	/**
	 * Fetches one album's tracks; albumName is passed on so AlbumDetailCallback can set it on each
	 * track.
	 */
	public static void requestAlbumDetail(Context context, String albumId, Handler handler, String albumName) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("st", "album"));
		params.add(new BasicNameValuePair("t", "albumdetail"));
		params.add(new BasicNameValuePair("id", albumId));
		addCommonParams(context, params);
		HttpTask task = new HttpTask(context.getApplicationContext(), getServerUrl(), LIST_MAP, params, new AlbumDetailCallback(context, albumName, handler));
		new Thread(task).start();
	}

	/**
	 * Fetches one singer's details, which SingerDetailCallback parses into a Singer.
	 */
	public static void requestSingerDetail(Context context, String singerId, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("st", "singer"));
		params.add(new BasicNameValuePair("t", "singerdetail"));
		params.add(new BasicNameValuePair("id", singerId));
		addCommonParams(context, params);
		HttpTask task = new HttpTask(context.getApplicationContext(), getServerUrl(), LIST_MAP, params, new SingerDetailCallback(handler));
		new Thread(task).start();
	}

	/**
	 * Requests a cover using the song's name and display name; CoverIconParser receives the reply
	 * together with the entity.
	 */
	public static void requestSongIcon(Context context, MusicEntity musicEntity, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("name", musicEntity.getName()));
		params.add(new BasicNameValuePair("singer", musicEntity.getDisplayName()));
		addCommonParams(context, params);
		HttpTask task = new HttpTask(context.getApplicationContext(), getServerUrl(), PATH_GET_ICON, params, new CoverIconParser(musicEntity, handler));
		new Thread(task).start();
	}

	/**
	 * Requests a singer picture; IconCacheParser is given the category, context and singer name
	 * along with the reply.
	 */
	public static void requestSingerIcon(Context context, String singer, MusicCategory musicCategory, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("singer", singer));
		addCommonParams(context, params);
		HttpTask task = new HttpTask(context.getApplicationContext(), getServerUrl(), PATH_GET_ICON, params, new IconCacheParser(musicCategory, context, singer, handler));
		new Thread(task).start();
	}

	/**
	 * Requests one page of hot singers, with pn set to the page string and ps set to 12.
	 */
	public static void requestHotSingers(Context context, String page, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("pn", page));
		params.add(new BasicNameValuePair("ps", 12 + ""));
		addCommonParams(context, params);
		HttpTask task = new HttpTask(context.getApplicationContext(), getServerUrl(), PATH_HOT_SINGER, params, new EntityJsonParser(context, handler));
		new Thread(task).start();
	}

	/**
	 * Sends only the common parameters. IpLocationCallback stores the reply as the region, so
	 * requests made after that carry country and city.
	 */
	public static void requestIpLocation(Context context) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		addCommonParams(context, params);
		HttpTask task = new HttpTask(context.getApplicationContext(), getServerUrl(), PATH_REGION, params, new IpLocationCallback(context));
		new Thread(task).start();
	}


	/**
	 * type is always sent, and each other value only when it is non-empty. A call with only type
	 * and status therefore adds two parameters before the common ones.
	 */
	public static void logEvent(Context context, String type, String status, String downId, String musicId, String query, String ps, String sukey, String siteId, String entrance) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		if(!TextUtils.isEmpty(status)) params.add(new BasicNameValuePair("status", status));
		if(!TextUtils.isEmpty(downId)) params.add(new BasicNameValuePair("downid", downId));
		if(!TextUtils.isEmpty(musicId)) params.add(new BasicNameValuePair("musicid", musicId));
		if(!TextUtils.isEmpty(query)) params.add(new BasicNameValuePair("q", query));
		if(!TextUtils.isEmpty(ps)) params.add(new BasicNameValuePair("ps", ps));
		if(!TextUtils.isEmpty(sukey)) params.add(new BasicNameValuePair("sukey", sukey));
		if(!TextUtils.isEmpty(siteId)) params.add(new BasicNameValuePair("siteid", siteId));
		if(!TextUtils.isEmpty(entrance)) params.add(new BasicNameValuePair("entrance", entrance));
		addCommonParams(context, params);
		HttpTask task = new HttpTask(context.getApplicationContext(), getServerUrl(), PATH_DLOG, params, new LogCallback());
		new Thread(task).start();
	}
	
	/**
	 * Keys and values are cast to String on the caller's thread, so a non-String entry throws
	 * ClassCastException before any request starts. A null or empty map adds nothing.
	 */
	public static void logEventMap(Context context, String type, String status, HashMap params) {
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("type", type));
		if(!TextUtils.isEmpty(status)) param.add(new BasicNameValuePair("status", status));
		if (params != null && !params.isEmpty()) {
			Set<Map.Entry> set = params.entrySet();
			for (Map.Entry entry : set) {
				param.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
			}
		}
		addCommonParams(context, param);
		HttpTask task = new HttpTask(context.getApplicationContext(), getServerUrl(), PATH_DLOG, param, new ExtraLogCallback());
		new Thread(task).start();
	}
	
	//在线播放地址
	public static void requestPlayUrl(Context context, MusicEntity entity, Handler handler) {
		// Sends the entity's file id; PlayUrlCallback stores the returned play addresses on that
		// same entity.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("id", entity.getFileUid()));
        addCommonParams(context, params);
		HttpTask task = new HttpTask(context.getApplicationContext(), getServerUrl(), PATH_PLAY_URL, params, new PlayUrlCallback(entity, context, handler));
		new Thread(task).start();
	}
	
	//请求歌词文件地址
	public static void requestLyric(Context context, MusicEntity entity, Handler handler) {
		// Looks up the lyric address by song name and display name; LyricCallback may chain into
		// downloadLrc.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("name", entity.getName()));
		params.add(new BasicNameValuePair("singer", entity.getDisplayName()));
        addCommonParams(context, params);
		HttpTask task = new HttpTask(context.getApplicationContext(), getServerUrl(), PATH_LYRIC, params, new LyricCallback(context, handler, entity));
		new Thread(task).start();
	}
	
	//下载歌词文件
	public static void downloadLrc(Context context, String url, Handler handler, MusicEntity entity) {
		// Fetches from the full address given, not the server base URL, with no parameter list, so
		// no common values are added; LrcDownloadCallback saves the text.
		HttpTask task = new HttpTask(context.getApplicationContext(), url, new LrcDownloadCallback(entity, handler));
		new Thread(task).start();
	}

	/**
	 * Appends seven shared values: five from AppUtils and the country and city saved in
	 * preferences. The country and city are null until IpLocationCallback has stored them.
	 */
	private static void addCommonParams(Context context, List<BasicNameValuePair> params) {
		params.add(new BasicNameValuePair("Imei", AppUtils.getImei(context)));
		params.add(new BasicNameValuePair("macAddr", AppUtils.getMacAddress(context)));
		params.add(new BasicNameValuePair("channelId", AppUtils.getChannelId(context)));
		params.add(new BasicNameValuePair("versionName", AppUtils.getVersionName(context)));
		params.add(new BasicNameValuePair("androidId", AppUtils.getAndroidId(context)));
		params.add(new BasicNameValuePair("country", PrefsUtil.getString(context, COUTRY_KEY, null)));
		params.add(new BasicNameValuePair("city", PrefsUtil.getString(context, CITY_KEY, null)));
	}
}
