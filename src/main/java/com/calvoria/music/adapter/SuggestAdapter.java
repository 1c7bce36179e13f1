/*
 * Shows search suggestions, one SearchItem per row, with the item's text and a flag icon chosen by
 * its type: type 0 gets the history icon and every other type the server icon. Rows are recycled
 * through a SuggestViewHolder kept in the view tag, and the list is used as passed in, so its size
 * drives getCount.
 */
package com.calvoria.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.entity.SearchItem;

import java.util.List;

public final class SuggestAdapter extends BaseAdapter {

    /**
     * Raw list of SearchItem objects; it must not be null, since getCount calls size on it.
     */
    private List    suggestions;
    private Context context;

    public SuggestAdapter(Context context, List suggestions) {
        this.context = context;
        this.suggestions = suggestions;
    }

    @Override
    public final int getCount() {
        return suggestions.size();
    }

    @Override
    public final Object getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SuggestViewHolder holder = null;
        // The layout is inflated and its two views looked up only for a new row; reused rows take
        // them from the tag.
        if (convertView == null) {
            holder = new SuggestViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.suggest_item, null);
            holder.keyText = (TextView) convertView.findViewById(R.id.key_tv);
            holder.flagView = (TextView) convertView.findViewById(R.id.suggest_flag_tv);
            convertView.setTag(holder);
        } else {
            holder = (SuggestViewHolder) convertView.getTag();
        }
        SearchItem suggestion = (SearchItem) suggestions.get(position);
        // The icon is set in both branches so a recycled row never keeps the previous item's icon.
        if (suggestion.getType() == 0) {
            holder.flagView.setBackgroundResource(R.drawable.suggest_ic_history);
        } else {
            holder.flagView.setBackgroundResource(R.drawable.suggest_ic_server);
        }
        holder.keyText.setText(suggestion.getContent());
        return convertView;
    }

}
