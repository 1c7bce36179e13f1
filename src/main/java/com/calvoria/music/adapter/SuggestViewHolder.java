/*
 * Keeps a suggestion row's text and flag views for reuse by SuggestAdapter.getView.
 */
package com.calvoria.music.adapter;

import android.widget.TextView;

final class SuggestViewHolder {
    public TextView keyText ;

    public TextView flagView;
    final SuggestAdapter adapter;

    SuggestViewHolder(SuggestAdapter adapter) {
        this.adapter = adapter;
    }
}
