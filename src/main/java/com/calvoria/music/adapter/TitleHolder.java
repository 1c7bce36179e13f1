/*
 * Caches the title and count TextViews of a search result section header.
 */
package com.calvoria.music.adapter;

import android.widget.TextView;

final class TitleHolder {
    public TextView titleView;
    public TextView numberView;
}
