/*
 * Parses a whole LRC text into a time-sorted list of LrcEntity, one entry per time tag, by passing
 * each line to LrcEntity.parseLine.
 */
package com.calvoria.music.lyric;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 歌词解析工具
 */
public final class LrcParser {

    /**
     * 解析lrc内容
     * @param content
     * @return List<LrcEntity>
     */
    public static List parseLrc(final String content) {

        // Null or empty content gives an empty list.
        if (TextUtils.isEmpty(content)) {
            return new ArrayList();
        }
        final BufferedReader bufferedReader = new BufferedReader(new StringReader(content));
        final List lrcList = new ArrayList();
        try {
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                final List entityList = LrcEntity.parseLine(str);
                if (entityList != null && entityList.size() > 0) {
                    lrcList.addAll(entityList);
                }
            }
            // Sorting must come before the duration loop, because each duration is the gap to the
            // next entry in time order.
            Collections.sort(lrcList);
            final int size = lrcList.size();
            // For example, entries at 1000 and 5000 ms give the first a duration of 4000; the last
            // entry keeps its default of 0.
            for (int i = 0; i < size - 1; i++) {
                final LrcEntity lrcEntity = (LrcEntity) lrcList.get(i);
                lrcEntity.setDuration(((LrcEntity) lrcList.get(i + 1)).getTime() - lrcEntity.getTime());
            }
           
        } catch (final IOException e) {
            e.printStackTrace();
            // A read failure returns null rather than a partial list, so callers must handle both
            // null and an empty list.
            return null;
        } finally {
            try {
                bufferedReader.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return lrcList;
    }
   
}
