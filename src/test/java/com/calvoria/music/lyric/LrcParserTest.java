/*
 * Checks LrcParser.parseLrc on small LRC strings. A line with several time tags yields one entry
 * per tag, and entries come back sorted by time. A tag line without a time, such as an artist tag,
 * sorts after every timed line.
 */
package com.calvoria.music.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LrcParserTest {

	/**
	 * parseLrc returns a raw List, so each entry is cast to LrcEntity here.
	 */
	private static LrcEntity line(List lines, int i) {
		return (LrcEntity) lines.get(i);
	}

	// A tag's hundredths count as tens of milliseconds ("03.10" is 3100 ms).
	@Test
	public void sharedTagsGiveOneLineEachInTimeOrder() {
		List lines = LrcParser.parseLrc("[00:05.00][00:01.00]chorus\n[00:03.10]verse");
		assertEquals(3, lines.size());
		assertEquals(1000, line(lines, 0).getTime());
		assertEquals("chorus", line(lines, 0).getContent());
		assertEquals(3100, line(lines, 1).getTime());
		assertEquals("verse", line(lines, 1).getContent());
		assertEquals(5000, line(lines, 2).getTime());
	}

	@Test
	public void untimedLinesGoLast() {
		List lines = LrcParser.parseLrc("[ar:Singer A]\n[00:02.00]first");
		assertEquals(2, lines.size());
		assertEquals("first", line(lines, 0).getContent());
		// The artist tag line gets this fixed time, larger than the timed line's 2000, which puts
		// it last.
		assertEquals(3599590, line(lines, 1).getTime());
	}

	@Test
	public void emptyLyricGivesNoLines() {
		assertTrue(LrcParser.parseLrc("").isEmpty());
	}
}
