/*
 * Caches the avatar and name views of one singer row so that SingerAdapter can rebind the row
 * without looking them up again.
 */
package com.calvoria.music.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for singer list items.
 */
final class SingerItemHolder {

    final SingerAdapter adapter;
    public ImageView avatarView;
    public TextView nameView;

    SingerItemHolder(SingerAdapter adapter) {
        this.adapter = adapter;
    }
}
