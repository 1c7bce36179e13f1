/*
 * Base activity that reports start and stop to Analytics and shows short toasts through one reused
 * Toast.
 */
package com.calvoria.music.activity;

import android.app.Activity;
import android.widget.Toast;

import com.calvoria.music.stats.Analytics;

public abstract class ToastActivity extends Activity {

	private Toast toast;

	public final synchronized void showToast(String s) {
		// Reusing one Toast makes a new message replace the visible one instead of queueing behind
		// it; the method is synchronized on the activity.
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
		// setup is called before each start and stop report.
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
