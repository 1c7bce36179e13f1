/*
 * Applies a search reply to SingerSongFragment. It drops the reply when the fragment has no
 * activity or when the key in the message data differs from the fragment's current keyword, then
 * picks a view state from the what code. A pending search replaces the results and the adapter,
 * while any other reply adds a page to them.
 */
package com.calvoria.music.fragment;

import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.adapter.SingerMusicAdapter;
import com.calvoria.music.controller.DownloadController;
import com.calvoria.music.entity.SearchResult;
import com.calvoria.music.handler.WeakHandler;

final class SearchResultHandler extends WeakHandler {
    public SearchResultHandler(SingerSongFragment s) {
        super(s);
    }

    @Override
    public final void onMessage(Message msg, Object temp) {
        SingerSongFragment fragment = (SingerSongFragment) temp;
        if (fragment.activity == null) {
            return;
        }
        fragment.listView.hideFooter();
        int what = msg.what;
        Object object = msg.obj;
        String searchKey = msg.getData().getString("key");

        // A reply for an older keyword would otherwise mix its songs into the current list.
        if (!TextUtils.equals(searchKey, fragment.keyword)) {
            return;
        }

        switch (what) {
            case 0:
                if (object == null || !(object instanceof SearchResult)) {
                    // On a bad payload an error state is shown only for a first page or an empty
                    // list, so a failed later page keeps the songs already shown.
                    if (fragment.searchPending || fragment.searchResults.isEmpty()) {
                        fragment.showState(2);
                    }
                } else {
                    SearchResult sr = (SearchResult) object;

                    // A pending search replaces the list and builds a new adapter; otherwise the
                    // page is added to the adapter's list, which is then refreshed.
                    if (fragment.searchPending) {
                        fragment.searchPending = false;
                        fragment.searchResults.clear();
                        fragment.searchResults.addAll(sr.musicResults);
                        // The old adapter is removed from the download listeners before the new
                        // one is added, so only the adapter on screen gets download changes.
                        DownloadController.getInstance().removeChangeListener(fragment.songAdapter);
                        fragment.songAdapter = new SingerMusicAdapter(fragment.activity, fragment.searchResults);
                        DownloadController.getInstance().addChangeListener(fragment.songAdapter);
                        fragment.setAdapterIntent();
                        fragment.listView.setAdapter(fragment.songAdapter);
                        fragment.inSearch = true;
                    } else {
                        fragment.searchResults.addAll(sr.musicResults);
                        fragment.songAdapter.notifyDataSetChanged();
                    }

                    if (fragment.searchResults.isEmpty()) {
                        fragment.showState(4);
                    } else {
                        fragment.showState(1);
                        if (!sr.musicResults.isEmpty()) {
                            fragment.updateHasMore(sr.totalNum);
                        }
                    }
                }
                break;

            case 65537:
                // Code 65537 shows state 3 instead of 2, under the same first-page-or-empty rule.
                if (fragment.searchPending || fragment.searchResults.isEmpty()) {
                    fragment.showState(3);
                }
                break;

            default:
                if (fragment.searchPending || fragment.searchResults.isEmpty()) {
                    fragment.showState(2);
                }
                break;
        }
    }
}
