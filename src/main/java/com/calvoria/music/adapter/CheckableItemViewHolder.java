/*
 * Holds a checkable row layout and its title and subtitle text views for reuse.
 */
package com.calvoria.music.adapter;

import android.widget.TextView;

import com.calvoria.music.view.CheckableLinearLayout;

final class CheckableItemViewHolder {
    
    public CheckableLinearLayout itemLayout;
    
    public TextView titleText;
    
    public TextView subtitleText;
}
