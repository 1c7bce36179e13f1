package com.calvoria.music.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.database.DatabaseHelper;
import com.calvoria.music.database.MusicDatabaseHelper;
import com.calvoria.music.media.MusicDirectoryCollector;
import com.calvoria.music.player.PlaybackTestBase;

import org.junit.After;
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
		for (int i = 0; i < 200 && ReflectionHelpers.getField(service(), "fileObservers") == null; i++) {
			Thread.sleep(10);
		}
		forgetSingletons();
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	/** Process-wide singletons would otherwise keep one test's files and databases for the next. */
	@After
	public void forgetSingletons() {
		ReflectionHelpers.setStaticField(MusicDatabaseHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "sInstance", null);
		ReflectionHelpers.setStaticField(MusicDirectoryCollector.class, "instance", null);
	}

	/** The rows of a list or grid as its adapter builds them (header rows left out). */
	static List<View> rows(AbsListView list) {
		Adapter adapter = list.getAdapter();
		List<View> rows = new ArrayList<View>();
		int headers = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
		for (int i = headers; i < adapter.getCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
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
		idle();
	}

	/** Confirms the latest dialog through its positive button. */
	static void confirm() {
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
	}

	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}
}
