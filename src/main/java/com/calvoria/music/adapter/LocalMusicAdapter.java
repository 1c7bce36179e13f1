/*
 * Shows a list of MusicEntity rows, each with a play indicator and a collapsible operation panel,
 * and keeps the list in step with the shared MusicPlayer. The adapter registers itself as the
 * player's listener, and start, end, resume, progress, pause and unpause callbacks post message 0
 * to a handler that redraws the list. Row taps go to LocalMusicClickListener, which reads the
 * position from the row's view id, and button taps go to ItemActionListener, which reads it from
 * the button's tag. Listeners in this package read and write selectedPosition, musicList and
 * listView directly, then call notifyDataSetChanged.
 */
package com.calvoria.music.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.player.PlaybackListener;
import com.calvoria.music.view.CustomDialogBuilder;
import com.calvoria.music.view.DialogHolder;

import java.util.List;

/**
 * Adapter for local music list.
 *
 * Features:
 * - Click item to toggle play/pause
 * - Expandable operation panel (more, setting, add, delete buttons)
 * - Refresh on playback changes via handler
 * - Scrolls to the last item when its operation panel is toggled
 */
public final class LocalMusicAdapter extends BaseAdapter implements PlaybackListener {
	/**
	 * Index of the row whose operation panel is open, or -1 when none is open. getView shows the
	 * panel for this row only.
	 */
	int selectedPosition = -1;
	Context context;
	/**
	 * Handed to the player together with musicList when a stopped song is tapped. It stays null
	 * until setLaunchIntent is called.
	 */
	Intent launchIntent;
	MusicPlayer playerManager;
	/**
	 * Backing list, read by the click listeners and shrunk in place by DeleteConfirmListener, so
	 * row positions shift after a delete.
	 */
	List musicList;
	private Handler refreshHandler;
	/**
	 * May be null; ItemActionListener checks it before scrolling.
	 */
	ListView listView;
	private View.OnClickListener itemButtonListener = new ItemActionListener(this);
	private View.OnClickListener itemClickListener = new LocalMusicClickListener(this);

	public LocalMusicAdapter(Context context, List musicList, ListView listView) {
		this.context = context;
		this.musicList = musicList;
		this.listView = listView;
		playerManager = MusicPlayer.getInstance();
		// Registers this adapter to receive playback callbacks from the player singleton.
		playerManager.setPlayerListener(this);
		refreshHandler = new LocalMusicRefreshHandler(this);
	}

	@Override
	public final int getCount() {
		return musicList.size();
	}

	@Override
	public final Object getItem(int position) {
		return musicList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MusicItemHolder holder;
		// On first use of a row view, the layout is inflated, its children are looked up once, and
		// the one shared button listener is attached to all four buttons. Recycled views reuse the
		// holder stored in their tag.
		if (convertView == null) {
			holder = new MusicItemHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.local_music_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.music_name_tv);
			holder.infoView = (TextView) convertView.findViewById(R.id.music_info_tv);
			holder.indicator = convertView.findViewById(R.id.indicator);
			holder.moreButton = convertView.findViewById(R.id.more_iv);
			holder.operateLayout = convertView.findViewById(R.id.local_operate_layout);
			holder.settingButton = convertView.findViewById(R.id.local_setting_iv);
			holder.addButton = convertView.findViewById(R.id.local_add_iv);
			holder.deleteButton = convertView.findViewById(R.id.local_delete_iv);
			holder.moreButton.setOnClickListener(itemButtonListener);
			holder.settingButton.setOnClickListener(itemButtonListener);
			holder.addButton.setOnClickListener(itemButtonListener);
			holder.deleteButton.setOnClickListener(itemButtonListener);
			convertView.setTag(holder);
		} else {
			holder = (MusicItemHolder) convertView.getTag();
		}
		// Positions are rewritten on every bind because a recycled view may now show a different
		// item. A stale tag would make a button act on the wrong song.
		holder.moreButton.setTag(R.id.tag_view, holder.operateLayout);
		holder.moreButton.setTag(Integer.valueOf(position));
		holder.settingButton.setTag(Integer.valueOf(position));
		holder.addButton.setTag(Integer.valueOf(position));
		holder.deleteButton.setTag(Integer.valueOf(position));
		// The row view id stores the position for LocalMusicClickListener, so it is rewritten on every
		// bind.
		convertView.setId(position);
		convertView.setOnClickListener(itemClickListener);
		MusicEntity entity = (MusicEntity) musicList.get(position);
		holder.nameView.setText(entity.getName());
		holder.infoView.setText(entity.getDisplayName());
		if (entity.isSameSong(playerManager.getCurrentEntity())) {
			playerManager.replaceCurrentEntity(entity);
		}
		// INIT_STATE hides the playing indicator. The play, pause and loading states all show it.
		switch (entity.getPlayState()) {
		case INIT_STATE:
			holder.indicator.setVisibility(View.INVISIBLE);
			break;
		case PLAY_STATE:
			holder.indicator.setVisibility(View.VISIBLE);
			break;
		case PAUSE_STATE:
			holder.indicator.setVisibility(View.VISIBLE);
			break;
		case LOADING_STATE:
			holder.indicator.setVisibility(View.VISIBLE);
			break;
		}
		// Example: with selectedPosition 2, only row 2 shows its panel. Every other row is set to
		// GONE, including a recycled view that was expanded for an earlier item.
		if (position == selectedPosition) {
			holder.operateLayout.setVisibility(View.VISIBLE);
		} else {
			holder.operateLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The entity and position are captured when the dialog is built. Pressing the positive button
	 * deletes that file and removes that index from musicList, and pressing the negative button
	 * just collapses the panel.
	 */
	public final Dialog createDeleteDialog(Context context, String title, String message, int position) {
		MusicEntity entity = (MusicEntity) getItem(position);
		CustomDialogBuilder builder = new CustomDialogBuilder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(new DeleteConfirmListener(this, context, entity, position));
		builder.setNegativeButton(new DeleteCancelListener(this));
		return builder.create();
	}

	/**
	 * Opens the per-song dialog. Its click listener collapses the open panel and redraws, and its
	 * select listener receives the full file path built below.
	 */
	protected final void showSongMenu(Context context, MusicEntity entity) {
		// The song's file: its folder path (ending in "/") and its file name.
		String filePath = new StringBuilder(String.valueOf(entity.getPath())).append(entity.getFilename()).toString();
		DialogHolder holder = new DialogHolder(context, entity);
		holder.setClickListener(new MenuCancelListener(this));
		holder.setSelectListener(new RingtoneDialogListener(this, context, entity, filePath));
		holder.create().show();
	}

	public final void setLaunchIntent(Intent intent) {
		launchIntent = intent;
	}

	@Override
	public final void onTrackStart(MusicEntity entity) {
		// Each callback posts to the handler instead of redrawing directly, so
		// notifyDataSetChanged runs on the handler's thread no matter which thread reports
		// playback.
		refreshHandler.sendEmptyMessage(0);
	}

	@Override
	public final void onTrackEnded(MusicEntity entity) {
		refreshHandler.sendEmptyMessage(0);
	}

	@Override
	public final void onTrackResume(MusicEntity entity) {
		refreshHandler.sendEmptyMessage(0);
	}

	@Override
	public final void onTrackStop(MusicEntity entity) {
	}

	@Override
	public final void onProgress(long progress, MusicEntity entity) {
		refreshHandler.sendEmptyMessage(0);
	}

	@Override
	public final void onTrackPaused(MusicEntity entity) {
		refreshHandler.sendEmptyMessage(0);
	}

	@Override
	public final void onTrackUnpaused(MusicEntity entity) {
		refreshHandler.sendEmptyMessage(0);
	}

	@Override
	public final void onDisplayStateChanged(Context context, int state, MusicEntity entity) {
	}

}
