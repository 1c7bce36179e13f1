/*
 * Lists the similar singers of the singer passed in its arguments under "entity". onCreate reads
 * that list and onCreateView hands it to a SimilarSingerAdapter. onResume resumes the shared
 * ImageLoader, which SingerAlbumFragment pauses in its onPause.
 */
package com.calvoria.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calvoria.music.R;
import com.calvoria.music.adapter.SimilarSingerAdapter;
import com.calvoria.music.entity.Singer;
import com.calvoria.music.imageloader.ImageLoader;

import java.util.List;

public final class SimilarFragment extends BaseFragment {

	private ListView listView;
	protected List entities;
	private SimilarSingerAdapter adapter;
	private View rootView;


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// With no arguments, entities stays null and the adapter is given null.
		if (bundle != null) {
			Singer entity = (Singer) bundle.getSerializable("entity");
			entities = entity.getSimilarSingers();
		}

	}

	@Override
	public final void onResume() {
		super.onResume();
        // Resumes loads that another fragment's onPause may have paused on the shared loader.
        ImageLoader.getInstance().resumeLoads();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_simlar_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.simlar_lv);
		adapter = new SimilarSingerAdapter(activity, entities);
		listView.setAdapter(adapter);
		return rootView;
	}
}
