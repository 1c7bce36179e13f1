package com.calvoria.music.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.calvoria.music.R;
import com.calvoria.music.player.PlaybackTestBase;

import org.junit.Before;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The library screens as the app runs them; the app's AsyncTasks run inline, so a screen is loaded after idle(). */
public abstract class LibraryTestBase extends PlaybackTestBase {

	@Before
	public void freshLibrary() throws Exception {
		// The service watches the folders it knows when it starts; let it finish before the
		// test's songs exist, so only the test's own observers see them.
		waitFor(() -> ReflectionHelpers.getField(service(), "fileObservers") != null);
		forgetSingletons();
		// Set per test, so each test's AsyncTasks run on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	/** The rows of a list or grid as its adapter builds them (header rows left out). */
	static List<View> rows(AbsListView list) {
		Adapter adapter = list.getAdapter();
		List<View> rows = new ArrayList<View>();
		// Only a ListView has header rows. They count in the adapter, so the loop starts after
		// them; a grid starts at 0.
		int headers = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
		for (int i = headers; i < adapter.getCount(); i++) {
			// A null convertView builds a fresh row, so its own click listeners fire, not the
			// list's item click.
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	static List<String> names(AbsListView list) {
		List<String> names = new ArrayList<String>();
		for (View row : rows(list)) {
			names.add(text(row, R.id.music_name_tv));
		}
		return names;
	}

	static void click(View view) {
		view.performClick();
		// idle() lets the work the click started finish before the test asserts.
		idle();
	}

	/** Confirms the latest dialog through its positive button. */
	static void confirm() {
		// The latest dialog must have a positiveButton view, or click throws on null.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
	}

	Intent nextStarted() {
		// Each call removes one started intent and returns null when none is left.
		return shadowOf(app).getNextStartedActivity();
	}
}
