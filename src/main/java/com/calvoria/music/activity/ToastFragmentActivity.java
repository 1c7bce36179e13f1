/*
 * FragmentActivity version of ToastActivity: it reports start and stop to Analytics and shows
 * short toasts through one reused Toast.
 */
package com.calvoria.music.activity;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.calvoria.music.stats.Analytics;

public abstract class ToastFragmentActivity extends FragmentActivity {

	private Toast toast;

	public final synchronized void showToast(String s) {
		// A single Toast is reused, so a new message replaces the visible one instead of queueing;
		// the method is synchronized on the activity.
		if (toast == null) {
			toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		} else {
			toast.setText(s);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// setup runs before each start and stop report.
		Analytics.setup();
		Analytics.onActivityStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.setup();
		Analytics.onActivityStop();
	}
}
