package com.calvoria.music.fragment;

import android.os.Message;
import android.view.View;

import com.calvoria.music.handler.WeakHandler;

import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
final class AlbumHandler extends WeakHandler{

	@Override
	public final void onMessage(Message msg, Object o) {
		SingerAlbumFragment singeralbumfragment1 = (SingerAlbumFragment) o;
		int i = msg.what;
		Object obj = msg.obj;
		switch (i) {
		case 0:
			// A success code with a null list falls through to the same error display as other
			// codes.
			if (obj != null) {
				List result = (List) obj;
				// Adds to the existing items, so a retry after a partial success would repeat
				// entries.
				singeralbumfragment1.items.addAll(result);
				singeralbumfragment1.adapter.notifyDataSetChanged();
				singeralbumfragment1.albumHeader.setVisibility(View.VISIBLE);
				singeralbumfragment1.loadingView.setVisibility(View.GONE);
				singeralbumfragment1.listView.setVisibility(View.VISIBLE);
				singeralbumfragment1.listView.showBlankFooter();
				break;
			} else {
				singeralbumfragment1.albumHeader.setVisibility(View.GONE);
				singeralbumfragment1.loadingView.setVisibility(View.GONE);
				singeralbumfragment1.listView.setVisibility(View.GONE);
				// Called with code 0 here, which showState treats as the default out-of-network
				// view.
				singeralbumfragment1.showState(i);
				break;
			}
		default:
			singeralbumfragment1.albumHeader.setVisibility(View.GONE);
			singeralbumfragment1.loadingView.setVisibility(View.GONE);
			singeralbumfragment1.listView.setVisibility(View.GONE);
			singeralbumfragment1.showState(i);
		}

	}

	public AlbumHandler(SingerAlbumFragment singeralbumfragment1) {
		super(singeralbumfragment1);

	}
}
