/*
 * Applies search result pages to SearchActivity. A reply with what 0 and a SearchResult fills the
 * shared PlaylistHolder, which is cleared first for a fresh search and appended to for a further
 * page. Other replies change the shown state only on a fresh search or when nothing is listed yet.
 */
package com.calvoria.music.activity;

import android.os.Message;

import com.calvoria.music.adapter.SearchResultAdapter;
import com.calvoria.music.entity.SearchResult;
import com.calvoria.music.handler.WeakHandler;
import com.calvoria.music.player.PlaylistHolder;

final class SearchDataHandler extends WeakHandler {

	public final void onMessage(Message message, Object obj) {
		SearchActivity searchactivity = (SearchActivity) obj;
		if (searchactivity.isFinishing()) {
			return;
		}
		// The load-more footer is hidden for every reply, whether it succeeded or not.
		searchactivity.resultList.hideFooter();
		switch (message.what) {
		case 0:
			obj = message.obj;
			if (obj != null && (obj instanceof SearchResult)) {
				SearchResult searchresult = (SearchResult) obj;

				PlaylistHolder holder = searchactivity.searchController;
				String keyword = searchactivity.currentKeyword;
				boolean searching = searchactivity.searching;
				SearchResultAdapter adapter = searchactivity.resultAdapter;
				// searching marks a new search, so the old results go; on a later page the three
				// lists grow instead.
				if (searching) {
					holder.entities.clear();
					holder.selectedEntities.clear();
					holder.pendingEntities.clear();
				}
				holder.adapter = adapter;
				holder.title = keyword;
				holder.entities.addAll(searchresult.typeTags);
				holder.selectedEntities.addAll(searchresult.allResults);
				holder.pendingEntities.addAll(searchresult.musicResults);

				// A new search re-attaches the adapter after resetResults; a later page only
				// notifies it.
				if (searchactivity.searching) {
					searchactivity.resetResults();
					searchactivity.resultList
							.setAdapter(searchactivity.resultAdapter);
				} else {
					searchactivity.resultAdapter.notifyDataSetChanged();
				}

				// An empty selectedEntities shows state 5 and skips the more-pages update.
				if (searchactivity.searchController.selectedEntities.isEmpty()) {
					searchactivity.showState(5);
					return;
				} else {
					searchactivity.showState(2);
				}
				// updateHasMore gets totalNum only when this page brought songs.
				if (!searchresult.musicResults.isEmpty()) {
					searchactivity.updateHasMore(searchresult.totalNum);
				}
				return;
			}
			// A reply without a SearchResult shows state 3 only on a fresh search or an empty
			// list, so a failed later page keeps the earlier results on screen.
			if (searchactivity.searching
					|| searchactivity.searchController.selectedEntities
							.isEmpty()) {
				searchactivity.showState(3);
			}
			break;
		// Code 65537 shows state 4 under the same condition.
		case 65537:
			if (searchactivity.searching
					|| searchactivity.searchController.selectedEntities
							.isEmpty()) {
				searchactivity.showState(4);
			}
			break;
		default:
			if (searchactivity.searching
					|| searchactivity.searchController.selectedEntities
							.isEmpty()) {
				searchactivity.showState(3);
			}
			break;
		}
	}

	public SearchDataHandler(SearchActivity searchactivity) {
		super(searchactivity);
	}
}
