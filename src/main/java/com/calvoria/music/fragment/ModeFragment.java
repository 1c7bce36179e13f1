package com.calvoria.music.fragment;

/**
 * Fragment that forwards mode changes to a single optional listener.
 */
public class ModeFragment extends BaseFragment {
	private OnModeChangeListener modeListener;

	public final void setListener(OnModeChangeListener listener) {
		this.modeListener = listener;
	}
	/**
	 * Does nothing when no listener is set.
	 */
	public final void notifyModeChanged(int mode) {
		if (modeListener != null) {
			modeListener.onModeChanged(mode);
		}
	}
}
