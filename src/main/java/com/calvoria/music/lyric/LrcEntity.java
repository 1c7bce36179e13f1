/*
 * One timed lyric line, ordered by start time in milliseconds. parseLine turns a raw LRC line into
 * one entry per time tag, and LrcParser sorts the entries and fills in their durations.
 */
package com.calvoria.music.lyric;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class LrcEntity implements Comparable{

    /**
     * Milliseconds until the next entry's time, set by LrcParser.
     */
    private int duration;

    @Override
    public final int compareTo(final Object another) {
	final LrcEntity lrc = (LrcEntity)another;
	// Sorts in ascending order of time, which the Collections.sort call in LrcParser relies on.
	return (this.time - lrc.time);
    }
    
    private String timeStr;
    
    private int time;
    
    private String content;

    public final void setDuration(final int duration) {
	this.duration = duration;
    }

    public final int getTime() {
	return time;
    }

    public final String getContent() {
	return content;
    }

    public LrcEntity() {
	super();
    }

    private LrcEntity(String timeStr, int time, String content) {
	super();
	this.timeStr = timeStr;
	this.time = time;
	this.content = content;
    }
    
    public static final List parseLine(String str) {
        int bracketIndex = str.indexOf("]");
        // A line counts as timed only when it starts with "[" and its first "]" is at index 9, as
        // in "[01:02.50]". Anything else, such as "[ar:Name]", becomes plain text placed at
        // 59:59.59, which is 3599590 ms.
        if (!str.startsWith("[") || bracketIndex != 9) {
            String[] lines = str.split("\n");
            final List list = new ArrayList();
            for (final String info : lines) {
                try {
                    final LrcEntity item = new LrcEntity("59:59.59", parseTime("59:59.59"), info);
                    list.add(item);
                } catch (Exception e) {
                    /* No operation */
                }
            }
            return list;
        }
        bracketIndex = str.lastIndexOf("]");
        final String content = str.substring(bracketIndex + 1, str.length());
        // Brackets become dashes so the tags split apart. "[00:01.00][00:05.00]Hi" gives the tags
        // "", "00:01.00", "", "00:05.00"; the blanks are skipped, leaving two "Hi" entries at 1000
        // and 5000 ms.
        str = str.substring(0, bracketIndex + 1).replace("[", "-").replace("]", "-");
        final String tags[] = str.split("-");
        final List<LrcEntity> list = new ArrayList();
        for (String tag : tags) {
            if (TextUtils.isEmpty(tag.trim()))
                continue;
            // A tag that fails to parse as a time is dropped without notice.
            try {
                LrcEntity item = new LrcEntity(tag, parseTime(tag), content);
                list.add(item);
            } catch (Exception e) {
                /* No operation */
            }
        }
        return list;
    }

    private static int parseTime(String times) {
        times = times.replace('.', ':');
        // "01:02.50" becomes 60000 + 2000 + 500 = 62500; the last field is hundredths of a
        // second.
        String[] fields = times.split(":");
        return Integer.parseInt(fields[0]) * 60 * 1000
                + Integer.parseInt(fields[1]) * 1000 + Integer.parseInt(fields[2]) * 10;
    }

    @Override
    public final String toString() {
	return "LrcEntity [timeStr=" + timeStr + ", time=" + time + ", content=" + content + "]";
    }

}
