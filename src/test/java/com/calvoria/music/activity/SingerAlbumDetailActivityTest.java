/*
 * Opens the album detail screen with an album entity built from JSON in the intent. It checks the
 * title, the songs loaded from the test server, both cover images, and that tapping the first song
 * plays it through the shared player.
 */
package com.calvoria.music.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.entity.AlbumItem;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.player.PlaybackTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SingerAlbumDetailActivityTest extends PlaybackTestBase {
	@Test
	public void albumPageShowsCoverHeaderAndSongsAndASongPlays() throws Exception {
		// picpath points at the test server's image, which the avatar and the blurred header load.
		AlbumItem album = new AlbumItem(new JSONObject().put("id", "101").put("name", "Glass Harbor")
				.put("singerName", "Marla Venn").put("picpath", server.getUrl() + "/img/album/101.png"));
		Intent intent = new Intent(app, SingerAlbumDetailActivity.class);
		intent.putExtra("music_singer_album_entity", album);
		final SingerAlbumDetailActivity activity = Robolectric.buildActivity(SingerAlbumDetailActivity.class, intent).setup().get();

		assertEquals("Glass Harbor", ((TextView) activity.findViewById(R.id.album_name_txt)).getText().toString());
		final ListView list = (ListView) activity.findViewById(R.id.list);
		final ListAdapter songs = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The songs arrive after setup, so the test waits for rows before reading the first one.
		waitFor(() -> songs.getCount() > 0);
		MusicEntity first = (MusicEntity) songs.getItem(0);
		assertEquals("Harbor Lights", first.getName());
		assertEquals("Marla Venn", first.getDisplayName());

		final ImageView blur = (ImageView) activity.findViewById(R.id.header_singer_album).findViewById(R.id.album_blur_background);
		// Both images load in the background. The blurred one must end up as a TransitionDrawable.
		waitFor(() -> ((ImageView) activity.findViewById(R.id.avatar)).getDrawable() != null
				&& blur.getDrawable() instanceof TransitionDrawable);

		// The device's player knows the song's stream.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getUrl() + "/audio/1001.mp3"),
				new ShadowMediaPlayer.MediaInfo(205000, 0));
		// The media info registered above prepares this song's stream with no delay, so the click
		// can lead to playback.
		songs.getView(0, null, list).performClick();
		waitFor(() -> MusicPlayer.getInstance().isPlaying());
		// The /getdurl request carries the song's file uid as id, and the player's current entity
		// is the same row that was clicked.
		assertEquals(String.valueOf(first.getFileUid()), last("/getdurl").get("id"));
		assertEquals(first, MusicPlayer.getInstance().getCurrentEntity());
	}
}
