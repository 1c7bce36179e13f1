/*
 * Caches the views of a search song row so SearchResultAdapter can reuse them.
 */
package com.calvoria.music.adapter;

import android.view.View;
import android.widget.TextView;

final class SearchItemHolder {
    public TextView nameView;
    public TextView infoView;
    public TextView downloadView;
    public View indicatorView;
    public View tagView;
}
