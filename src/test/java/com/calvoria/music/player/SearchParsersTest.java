package com.calvoria.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;

import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.entity.SearchResult;
import com.calvoria.music.entity.SongSingers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Branches of the search-side parsers that the server's normal answers don't take. */
@RunWith(RobolectricTestRunner.class)
public class SearchParsersTest extends PlaybackTestBase {
	/**
	 * Every parser below is built with this main-looper handler and the base class's app; each
	 * test calls parseResponse directly.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Test
	public void searchCodeOtherThan100GivesNoResult() {
		// The searchList here is not empty, so the null result comes from the code alone.
		assertNull(new SearchCallback(app, "x", handler).parseResponse("{\"data\":{\"code\":101,\"searchList\":[{\"id\":1}]}}"));
	}

	@Test
	public void laterPageWithoutSectionsHoldsOnlySongs() {
		SearchResult result = (SearchResult) new SearchCallback(app, "x", handler).parseResponse(
				"{\"data\":{\"code\":100,\"totalNum\":45,\"searchList\":[{\"id\":7,\"name\":\"A\",\"play_time\":\"1:05\"},{\"id\":8,\"name\":\"B\"}]}}");
		// With no singer or album sections there is one tag per song row: two songs give 1, 1.
		assertEquals(Arrays.asList(1, 1), result.typeTags);
		assertEquals(2, result.allResults.size());
		assertEquals(45, result.totalNum);
		// A play_time of "1:05" is 1 × 60 + 5 = 65 seconds, kept in extraInt1 as 65000 ms.
		assertEquals(65000, ((MusicEntity) result.allResults.get(0)).getExtraInt1());
	}

	// A search row hands its song to the player; the player then reports the song's singer, not its image.
	@Test
	public void playerReportsTheSingerOfASearchSong() throws Exception {
		SearchResult result = (SearchResult) new SearchCallback(app, "x", handler).parseResponse(
				"{\"data\":{\"code\":100,\"totalNum\":1,\"searchList\":[{\"id\":7,\"name\":\"A\",\"singerName\":\"Marla Venn\",\"iconPath\":\"/img/7.png\"}]}}");
		// The local song gets the same singer, so the check below depends on the replaced entity's
		// fields; the parsed song also carries an iconPath, which must not be reported as the
		// artist.
		play(0, song("A", "Marla Venn", 60000));
		player.replaceCurrentEntity((MusicEntity) result.allResults.get(0));
		assertEquals("Marla Venn", player.getCurrentArtist());
	}

	@Test
	public void emptySectionsStillAddTheirRowsAndHeader() {
		SearchResult result = (SearchResult) new SearchCallback(app, "x", handler).parseResponse(
				"{\"data\":{\"code\":100,\"totalNum\":0,\"singer\":[],\"album\":[],\"searchList\":[]}}");
		// The singer and album arrays are present but empty and still add tags 2 and 3 after the
		// leading 0; the empty searchList adds no 1.
		assertEquals(Arrays.asList(0, 2, 3), result.typeTags);
	}

	@Test
	public void lyricAtAnHttpsAddressIsKept() {
		assertEquals("https://lyrics.example/7.lrc", new LyricCallback(app, handler, new MusicEntity())
				.parseResponse("{\"data\":{\"code\":100,\"lyricPath\":\"https://lyrics.example/7.lrc\"}}"));
	}

	@Test
	public void songIconReplyKeepsTheSinger() {
		MusicEntity song = new MusicEntity();
		song.setSingerName("Marla Venn");
		// The icon reply writes the address into extraStr2 and must not overwrite the singer set
		// before.
		new CoverIconParser(song, handler).parseResponse("{\"data\":{\"code\":100,\"icon\":\"http://img.example/7.png\"}}");
		assertEquals("Marla Venn", song.getSingerName());
		assertEquals("http://img.example/7.png", song.getExtraStr2());
	}

	@Test
	public void hotSingerReplyWithoutDataGivesNoResult() {
		// A reply with no "data" object gives null, while a "data" without a singer list gives an
		// empty list rather than null.
		assertNull(new EntityJsonParser(app, handler).parseResponse("{\"code\":100}"));
		SongSingers singers = (SongSingers) new EntityJsonParser(app, handler).parseResponse("{\"data\":{\"code\":100}}");
		assertEquals(0, singers.singers.size());
	}

	@Test
	public void playUrlsWithoutSourcesLeaveTheSongUntouched() {
		MusicEntity song = new MusicEntity();
		song.setFileUid("1002");
		// A code of 200 with an empty source list returns null and leaves labels unset.
		assertNull(new PlayUrlCallback(song, app, handler).parseResponse("{\"code\":200,\"data\":[]}"));
		assertNull(song.getLabels());
	}
}
