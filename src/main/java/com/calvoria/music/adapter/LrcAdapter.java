/*
 * Lists lyric lines, one LrcEntity per row, and highlights the current line. The caller moves the
 * highlight with setSelectedPosition, which redraws the list. The selected row gets 16sp white
 * text and every other row gets 12sp white text at about half opacity.
 */
package com.calvoria.music.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.lyric.LrcEntity;

import java.util.List;

public final class LrcAdapter extends BaseAdapter {
    private Context context;
    private List lines;
    /**
     * Index of the highlighted line. It starts at 0, so the first line is highlighted before any
     * update, and a value outside the list highlights nothing.
     */
    private int selectedPosition = 0;

    public LrcAdapter(Context context, List lines) {
        this.context = context;
        this.lines = lines;
    }

    @Override
    public final int getCount() {
        return lines.size();
    }

    @Override
    public final Object getItem(int i) {
        return lines.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int position, View convertView,
            ViewGroup viewGroup) {

        LrcViewHolder holder;
        if (convertView == null) {
            holder = new LrcViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_player_lrc, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.lrc_name);
            convertView.setTag(holder);
        } else {
            holder = (LrcViewHolder) convertView.getTag();
        }

        LrcEntity lrcEntity = (LrcEntity) lines.get(position);
        holder.nameView.setText(lrcEntity.getContent());

        // Both branches set size and color, because a recycled row may still carry the highlight
        // style from its previous position.
        if (position == selectedPosition) {
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.nameView.setTextColor(Color.WHITE);
        } else {
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Alpha 0x7F is 127 of 255, just under half opacity.
            holder.nameView.setTextColor(Color.argb(0x7F, 0xFF, 0xFF, 0xFF));
        }
        return convertView;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
