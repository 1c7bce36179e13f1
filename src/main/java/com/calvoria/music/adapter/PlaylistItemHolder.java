/*
 * Caches one playlist row's views so PlaylistAdapter can rebind a recycled row without
 * findViewById. operateLayout is the strip holding the edit and delete buttons.
 */
package com.calvoria.music.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class PlaylistItemHolder {
    public TextView nameView;
    public TextView infoView;
    public ImageView playButton;
    public ImageView operateButton;
    public View operateLayout;
    public ImageView editButton;
    public ImageView deleteButton;
}
