/*
 * Adapter for the local singer list. Each row shows a singer category's name, song count and
 * cover, plus a play button whose image follows the player; only the row at selectedPosition shows
 * its action panel. Row and button clicks go to RowClickListener and ButtonClickListener, which
 * read the adapter's package-private fields. The adapter is also a PlaybackListener whose
 * callbacks post an empty message to UpdateHandler, so the list is redrawn on the handler's
 * thread. Deleting a singer goes through createDeleteDialog and the two delete listeners.
 */
package com.calvoria.music.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.entity.MusicCategory;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.entity.PlayState;
import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.player.PlaybackListener;
import com.calvoria.music.view.CustomDialogBuilder;

import java.util.List;

public final class LocalSingerAdapter extends BaseAdapter implements PlaybackListener {
	/**
	 * Index of the row whose action panel is open, where -1 means none; the button and dialog
	 * listeners set it and then call notifyDataSetChanged to apply it.
	 */
	int selectedPosition = -1;	//选中的item
	Context context;
	/**
	 * Untyped list of MusicCategory items that getView and the listeners index by row position;
	 * DeleteConfirmClickListener removes from it directly.
	 */
	List singers;
	MusicPlayer player;
	ListView listView;
	/**
	 * Created in the constructor with no Looper argument, so it binds to the constructing thread's
	 * Looper, which must exist; playback callbacks reach the list through it.
	 */
	private Handler handler;

	/**
	 * One listener instance serves every row; the row is found from each button's tag, not from
	 * the listener itself.
	 */
	private View.OnClickListener buttonClickListener = new ButtonClickListener(this);
	private View.OnClickListener rowClickListener = new RowClickListener(this);

	public LocalSingerAdapter(Context ctx, List list, ListView lv) {
		context = ctx;
		singers = list;
		listView = lv;
		// The shared player singleton, read for the current track whenever rows are bound.
		player = MusicPlayer.getInstance();
		handler = new UpdateHandler(this);
	}

	@Override
	public final int getCount() {
		return singers.size();
	}

	@Override
	public final Object getItem(int position){
		return singers.get(position);
	} 

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SingerViewHolder holder = null;
		// A new row is inflated and its views cached in a holder only when no recycled view is
		// given; listeners are attached once, here.
		if (convertView == null) {
			holder = new SingerViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.local_singer_item, null);

			holder.titleView = (TextView) convertView.findViewById(R.id.music_name_tv);
			holder.infoView = (TextView) convertView.findViewById(R.id.music_info_tv);
			holder.coverView = (ImageView) convertView.findViewById(R.id.singer_iv);
			holder.moreButton = convertView.findViewById(R.id.more_iv);

			holder.operateLayout = convertView.findViewById(R.id.local_operate_layout);
			holder.playButton = (ImageView) convertView.findViewById(R.id.local_play_iv);
			holder.addButton = convertView.findViewById(R.id.local_add_iv);
			holder.deleteButton = convertView.findViewById(R.id.local_delete_iv);

			holder.moreButton.setOnClickListener(buttonClickListener);
			holder.playButton.setOnClickListener(buttonClickListener);
			holder.addButton.setOnClickListener(buttonClickListener);
			holder.deleteButton.setOnClickListener(buttonClickListener);
			
			convertView.setTag(holder);
		} else {
			holder = (SingerViewHolder) convertView.getTag();
		}
		// 设置本地ViewHolder的值
		holder.moreButton.setTag(R.id.tag_view, holder.operateLayout);
		holder.moreButton.setTag(position);
		holder.playButton.setTag(position);
		holder.addButton.setTag(position);
		holder.deleteButton.setTag(position);

		// The row's id carries its position for RowClickListener.
		convertView.setId(position);
		convertView.setOnClickListener(rowClickListener);

		MusicCategory category = (MusicCategory) singers.get(position);
		holder.titleView.setText(category.getCategoryName());
		holder.infoView.setText(new StringBuilder().append(category.getMusicList().size()).append(" ")
				.append(context.getResources().getString(R.string.songs)).toString());
		// Before the first layout the measured width and height are 0.
		ImageLoader.getInstance().loadImage(category.getCategoryId(), new CoverLoadCallback(this, holder),
				holder.coverView.getMeasuredWidth(), holder.coverView.getMeasuredHeight());

		if ((player.getCurrentEntity() != null) && category.getMusicList().contains(player.getCurrentEntity())) {
			// getPlayState maps the state's ordinal to a case: INIT (1) and PAUSE (3) show the
			// play image, PLAY (2) and LOADING (4) show the pause image, and an unmapped state (0)
			// keeps the current image. For example, PAUSE_STATE looks up 3 and shows play.
			switch (getPlayState()[player.getCurrentEntity().getPlayState().ordinal()]) {
			default:
				break;

			case 1:
			case 3:
				holder.playButton.setImageResource(R.drawable.finder_ic_play);
				break;

			case 2:
			case 4:
				holder.playButton.setImageResource(R.drawable.finder_ic_pause);
				break;
			}
		} else {
			// Rows whose songs don't include the current track always show play.
			holder.playButton.setImageResource(R.drawable.finder_ic_play);
		}
		// Only one row can match selectedPosition, so at most one panel is visible.
		if (position == selectedPosition) {
			holder.operateLayout.setVisibility(View.VISIBLE);
		} else {
			holder.operateLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The singer and position are captured now and handed to the confirm listener, which removes
	 * by that position after deleting the songs.
	 */
	public final Dialog createDeleteDialog(Context context, String title, String message, int position) {
		MusicCategory singer = (MusicCategory) getItem(position);
		CustomDialogBuilder builder = new CustomDialogBuilder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(new DeleteConfirmClickListener(this, singer, context, position));
		builder.setNegativeButton(new DeleteCancelClickListener(this));
		return builder.create();
	}

	@Override
	public final void onDisplayStateChanged(Context context, int stateChanged, MusicEntity entity) {
		
	}

	@Override
	public final void onTrackPaused(MusicEntity entity) {
		// Every playback callback except onTrackStop and onDisplayStateChanged sends message 0,
		// and UpdateHandler redraws the whole list for any message, including each progress tick.
		handler.sendEmptyMessage(0);
	}

	@Override
	public final void onTrackUnpaused(MusicEntity entity){
		handler.sendEmptyMessage(0);
	}

	@Override
	public final void onTrackEnded(MusicEntity entity) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public final void onTrackResume(MusicEntity entity) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public final void onProgress(long duration, MusicEntity entity) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public final void onTrackStart(MusicEntity entity) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public final void onTrackStop(MusicEntity entity) {

	}

	/**
	 * Lazily builds a table from PlayState ordinal to the case numbers used in getView and caches
	 * it in stateMap; later calls return the cached table. Each entry is set in its own try, so a
	 * constant missing at run time leaves only its own entry at 0, which getView treats as no
	 * change.
	 */
	private static int[] getPlayState() {
		int[] tmp = stateMap;
		if (tmp != null) {
			return tmp;
		}
		tmp = new int[PlayState.values().length];
		try {
			tmp[PlayState.INIT_STATE.ordinal()] = 1;
		} catch (NoSuchFieldError nosuchfielderror) {
		}
		try {
			tmp[PlayState.LOADING_STATE.ordinal()] = 4;
		} catch (NoSuchFieldError nosuchfielderror1) {
		}
		try {
			tmp[PlayState.PAUSE_STATE.ordinal()] = 3;
		} catch (NoSuchFieldError nosuchfielderror2) {
		}
		try{
			tmp[PlayState.PLAY_STATE.ordinal()] = 2;
		} catch (NoSuchFieldError nosuchfielderror3) {
		}
		stateMap = tmp;
		return tmp;
	}

	/**
	 * Null until the first getPlayState call; static, so every adapter shares it.
	 */
	private static int[] stateMap = null;

}
