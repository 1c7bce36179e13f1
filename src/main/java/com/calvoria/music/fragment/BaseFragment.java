/*
 * Base for the music fragments: it keeps the host activity from onAttach and reuses one Toast, so
 * repeated messages replace each other rather than queue.
 */
package com.calvoria.music.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment {
	protected Activity activity;
	private Toast toast;

	public final synchronized void showToast(String msg) {
		// The first call creates the toast; later calls give the same toast new text.
		if (toast == null && activity != null) {
			toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
}
