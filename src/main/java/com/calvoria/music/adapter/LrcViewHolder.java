/*
 * Caches the lyric TextView of a row so LrcAdapter skips findViewById on reuse.
 */
package com.calvoria.music.adapter;

import android.widget.TextView;

final class LrcViewHolder {
    public TextView nameView;
}
