/*
 * Applies keyword suggestions to SearchActivity; the keyword a reply belongs to is the "key"
 * string in the message data.
 */
package com.calvoria.music.activity;

import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.entity.SearchSuggestions;
import com.calvoria.music.handler.WeakHandler;

final class SearchKeyHandler extends WeakHandler {

	public final void onMessage(Message message, Object obj) {
		SearchActivity searchactivity = (SearchActivity) obj;
		if (searchactivity.isFinishing()) {
			return;
		}
		int what = message.what;
		obj = message.obj;
		String keyword = message.getData().getString("key");
		switch (what) {
		case 0:
			// A reply is used only while its keyword still equals lastKeyword, so suggestions for
			// text the user has since changed are dropped; TextUtils.equals also treats two nulls
			// as equal.
			if (TextUtils.equals(keyword, searchactivity.lastKeyword)
					&& obj != null && (obj instanceof SearchSuggestions)) {
				searchactivity.updateSuggestions((SearchSuggestions) obj);
				// State 1 is shown only for a non-empty keyword that differs from currentKeyword.
				if (!TextUtils.isEmpty(searchactivity.lastKeyword)
						&& !TextUtils.equals(searchactivity.currentKeyword,
								searchactivity.lastKeyword))
					searchactivity.showState(1);
			}
			break;
		default:
			break;
		}
	}

	public SearchKeyHandler(SearchActivity searchactivity) {
		super(searchactivity);
	}
}
