/*
 * Plain holder for the child views of one download list row: public fields, an empty constructor
 * and no logic. The code that binds a row is expected to fill these fields once and read them on
 * later binds instead of searching the view tree again.
 */
package com.calvoria.music.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvoria.music.view.CheckableLinearLayout;

/**
 * View holder for download list items.
 */
final class DownloadItemHolder {

    public View itemView;

    public TextView titleView;

    public TextView statusView;

    public TextView subtitleView;

    public TextView sizeView;

    public TextView speedView;

    public View moreButton;

    public View operateLayout;

    public LinearLayout detailLayout;

    public View deleteButton;

    public View cancelButton;

    public View retryButton;

    public View pauseButton;

    public ProgressBar progressBar;

    public ImageView stateIcon;

    public ImageView coverView;

    public CheckableLinearLayout checkableRow;

    DownloadItemHolder() {
    }
}
