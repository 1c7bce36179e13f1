/*
 * Builds the singer list for SingerListFragment. doInBackground scans the device's songs and
 * groups them into one MusicCategory per normalized display name. It then attaches a cached icon
 * to each group or requests one, and sorts the groups with SingerComparator. onPostExecute swaps
 * the result into the fragment's list, or shows the empty view when no songs were found.
 */
package com.calvoria.music.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.calvoria.music.database.MusicDao;
import com.calvoria.music.entity.MusicCategory;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.player.MusicApi;
import com.calvoria.music.media.MusicFileLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class SingerLoadTask extends AsyncTask {
	final SingerListFragment owner;

	// Groups the local songs by normalized singer name and sorts the groups.
	protected final Object doInBackground(Object aobj[]) {
		List list = MusicFileLoader.scanMusic(owner.activity);
		if (list != null && !list.isEmpty()) {
			ArrayList arraylist = new ArrayList();
			HashMap map = new HashMap();
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				MusicEntity musicentity = (MusicEntity) iterator.next();
				MusicCategory musiccategory;
				// The key is the display name lowercased, trimmed and stripped of angle brackets.
				// For example, "Adele", " adele " and "<Adele>" all become "adele" and share one
				// category.
				if (map.containsKey(musicentity.getDisplayName().toLowerCase()
						.trim().replaceAll("<", "").replaceAll(">", ""))) {
					musiccategory = (MusicCategory) map.get(musicentity
							.getDisplayName().toLowerCase().trim().replaceAll(
									"<", "").replaceAll(">", ""));
				} else {
					musiccategory = new MusicCategory();
				}
				musiccategory.addMusic(musicentity);
				// Rewritten for every song of the group, always with the same key.
				musiccategory.setCategoryName(musicentity.getDisplayName()
						.toLowerCase().trim().replaceAll("<", "").replaceAll(
								">", ""));
				map.put(musicentity.getDisplayName().toLowerCase().trim()
						.replaceAll("<", "").replaceAll(">", ""),
						musiccategory);
			}

			MusicCategory category;
			for (Iterator entries = map.entrySet().iterator(); entries
					.hasNext(); arraylist.add(category)) {
				Map.Entry entry = (Map.Entry) entries.next();
				category = (MusicCategory) entry.getValue();
				// A cached icon URL is stored in the category's id field; an empty one starts a
				// request that is given the fragment's handler.
				String pictureurl = MusicDao.getSingerIcon(owner.activity,
						category.getCategoryName());
				if (TextUtils.isEmpty(pictureurl))
					MusicApi.requestSingerIcon(owner.activity,
							category.getCategoryName(), category,
							owner.handler);
				else
					category.setCategoryId(pictureurl);
			}
			// HashMap order is arbitrary, so the list is sorted before it is returned.
			Collections.sort(arraylist, new SingerComparator(owner));
			return arraylist;
		} else {
			// Returns null rather than an empty list, which makes onPostExecute show the empty
			// view.
			return null;
		}
	}

	final protected void onPostExecute(Object obj) {
		List list = (List) obj;
		super.onPostExecute(list);
		if (list != null) {
			// Cleared first so repeated loads on each resume don't stack duplicate singers.
			owner.singers.clear();
			owner.singers.addAll(list);
			owner.adapter.notifyDataSetChanged();
			owner.loadingView.setVisibility(View.GONE);
			owner.listView.setVisibility(View.VISIBLE);
		} else {
			owner.loadingView.setVisibility(View.GONE);
			owner.listView.setVisibility(View.GONE);
			owner.noResourceView.setVisibility(View.VISIBLE);
		}
	}

	SingerLoadTask(SingerListFragment fragment) {
		super();
		owner = fragment;
	}

	final protected void onPreExecute() {
		super.onPreExecute();
		owner.loadingView.setVisibility(View.VISIBLE);
		owner.listView.setVisibility(View.GONE);
	}

}
