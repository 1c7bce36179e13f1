/*
 * Lists the songs of a playlist in a dialog and plays a tapped song from that list. Rows are
 * recycled through PlayListViewHolder, and each row keeps its position in a keyed tag. A tap hands
 * the song plus the whole list to MusicPlayer, then redraws the rows so the playing marker moves.
 */
package com.calvoria.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.player.MusicPlayer;

import java.util.List;

public final class PlayListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The list is kept by reference, so changes the caller makes to it show up on the next
     * notifyDataSetChanged.
     */
    public PlayListAdapter(Context context, List list) {
        super();
        items = list;
        inflater = LayoutInflater.from(context);
        musicManager = MusicPlayer.getInstance();
        resources = context.getResources();
        this.context = context;
    }

    /**
     * A null list counts as empty.
     */
    public final int getCount() {
        int i;
        if (items == null)
            i = 0;
        else
            i = items.size();
        return i;
    }

    public final Object getItem(int i) {
        MusicEntity musicentity;
        if (items == null)
            musicentity = null;
        else
            musicentity = (MusicEntity)items.get(i);
        return musicentity;
    }

    /**
     * The position doubles as the id, so ids are not stable across list changes.
     */
    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        PlayListViewHolder playlistviewholder;
        // A new row is inflated only when no recycled view is offered; the holder is stored as the
        // plain tag so later binds skip findViewById.
        if (view == null)
        {
            playlistviewholder = new PlayListViewHolder(this);
            view = inflater.inflate(com.calvoria.music.R.layout.item_dialog_playlist, null);
            playlistviewholder.indicatorView = (TextView)view.findViewById(com.calvoria.music.R.id.indicator);
            playlistviewholder.nameView = (TextView)view.findViewById(com.calvoria.music.R.id.music_name);
            playlistviewholder.singerView = (TextView)view.findViewById(com.calvoria.music.R.id.singer);
            playlistviewholder.rootView = view;
            view.setTag(playlistviewholder);
        } else
        {
            playlistviewholder = (PlayListViewHolder)view.getTag();
        }
        MusicEntity musicentity = (MusicEntity)getItem(i);
        // When the player is not idle, getCurrentEntity must be non-null or this line fails;
        // View.INVISIBLE keeps the indicator's space so rows line up.
        if (musicManager.isIdle() || !musicManager.getCurrentEntity().isSameSong(musicentity))
            playlistviewholder.indicatorView.setVisibility(View.INVISIBLE);
        else
            playlistviewholder.indicatorView.setVisibility(View.VISIBLE);
        playlistviewholder.nameView.setText(musicentity.getName());
        playlistviewholder.singerView.setText(musicentity.getDisplayName());
        // The position goes under a keyed tag so it does not replace the holder tag; it is
        // rewritten on every bind because a recycled row may now show another position.
        view.setTag(com.calvoria.music.R.integer.tag_position, Integer.valueOf(i));
        view.setOnClickListener(this);
        return view;
    }

    public final void onClick(View view) {
        // Reads back the position stored in getView; for example, a tap on the third row gives 2
        // and plays items.get(2).
        MusicEntity musicentity = (MusicEntity)getItem(((Integer)view.getTag(com.calvoria.music.R.integer.tag_position)).intValue());
        musicManager.playEntityInList(musicentity, items, new Intent(context.getApplicationContext(), PlayQueueActivity.class));
        // Redraws the rows so the indicator moves to the newly played song.
        notifyDataSetChanged();
    }

    private LayoutInflater inflater;
    private List items;
    private MusicPlayer musicManager;
    private Resources resources;
    private Context context;
}
