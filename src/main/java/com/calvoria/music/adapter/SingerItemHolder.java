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

    /**
     * The byte overload exists only to expose this private constructor inside the package.
     */
    private SingerItemHolder(SingerAdapter adapter) {
        this.adapter = adapter;
    }

    /*synthetic*/ SingerItemHolder(SingerAdapter adapter, byte b) {
        this(adapter);
    }
}
