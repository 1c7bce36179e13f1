/*
 * Applies the result of an album detail request to SingerAlbumFragment. Message 0 with a list
 * appends the songs to the fragment's items, refreshes the adapter and reveals the header and
 * list. Any other code, or 0 with no list, hides the content and passes the code to showState,
 * which picks an error view.
 */
package com.calvoria.music.fragment;

import android.os.Message;
import android.view.View;

import com.calvoria.music.handler.WeakHandler;

import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
final class AlbumHandler extends WeakHandler{

	@Override
	public final void onMessage(Message msg, Object o) {
		SingerAlbumFragment fragment = (SingerAlbumFragment) o;
		int what = msg.what;
		Object obj = msg.obj;
		switch (what) {
		case 0:
			if (obj != null) {
				List result = (List) obj;
				// Appends rather than replaces, so a second successful request adds its songs
				// after the first set.
				fragment.items.addAll(result);
				fragment.adapter.notifyDataSetChanged();
				fragment.albumHeader.setVisibility(View.VISIBLE);
				fragment.loadingView.setVisibility(View.GONE);
				fragment.listView.setVisibility(View.VISIBLE);
				fragment.listView.showBlankFooter();
				break;
			} else {
				fragment.albumHeader.setVisibility(View.GONE);
				fragment.loadingView.setVisibility(View.GONE);
				fragment.listView.setVisibility(View.GONE);
				// what is 0 here, which showState handles in its default case and shows the
				// out-of-network view.
				fragment.showState(what);
				break;
			}
		default:
			fragment.albumHeader.setVisibility(View.GONE);
			fragment.loadingView.setVisibility(View.GONE);
			fragment.listView.setVisibility(View.GONE);
			fragment.showState(what);
		}

	}

	public AlbumHandler(SingerAlbumFragment fragment) {
		super(fragment);

	}
}
