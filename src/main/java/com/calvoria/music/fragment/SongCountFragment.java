package com.calvoria.music.fragment;

/**
 * Fragment that forwards song count changes to a single optional listener.
 */
public class SongCountFragment extends BaseFragment {
	private OnSongCountChangeListener countListener;

	public final void setListener(OnSongCountChangeListener listener) {
		// Replaces any earlier listener; passing null stops the callbacks.
		this.countListener = listener;
	}
	/**
	 * Does nothing when no listener is set.
	 */
	public final void notifySongCountChanged(int total) {
		if (countListener != null) {
			countListener.onSongCountChanged(total);
		}
	}
}
