/*
 * Shows the songs of one playlist and follows the shared MusicPlayer. The constructor registers
 * the adapter as the player's listener, and most playback callbacks post an empty message to
 * PlaylistSongRefreshHandler, which calls notifyDataSetChanged so each row is redrawn with its
 * song's current play state. Taps on a row go to PlaylistSongClickListener, and taps on its
 * buttons go to MoreClickListener; both read and change this adapter's package-visible fields.
 * selectedPosition names the one row whose operation panel is open, and -1 means none is open.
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
import com.calvoria.music.view.DialogHolder;

import java.util.List;

public final class PlaylistSongAdapter extends BaseAdapter implements PlaybackListener
{
  /**
   * musicList is kept as given, and MoreClickListener removes entries from this same list object.
   */
  public PlaylistSongAdapter(Context context, List musicList, ListView listView)
  {
    this.context = context;
    this.musicList = musicList;
    this.listView = listView;
    player = MusicPlayer.getInstance();
    player.setPlayerListener(this);
    // The handler binds to the looper of the thread running the constructor, so player callbacks
    // from any thread become list refreshes on that thread.
    handler = new PlaylistSongRefreshHandler(this);
  }
  public final int getCount()
  {
    return musicList.size();
  }
  public final Object getItem(int position)
  {
    return musicList.get(position);
  }
  public final long getItemId(int position)
  {
    // Ids are plain positions, so after a delete every later row's id drops by one.
    return position;
  }
  
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    PlaylistViewHolder viewHolder;
    
    // A new row is inflated once and its child views are cached in a PlaylistViewHolder kept as
    // the row tag. The same MoreClickListener serves all three buttons.
    if (convertView == null)
    {
      viewHolder = new PlaylistViewHolder();
      convertView = LayoutInflater.from(context).inflate(R.layout.playlist_music_item, null);
      viewHolder.nameView = (TextView) convertView.findViewById(R.id.music_name_tv);
      viewHolder.infoView = (TextView) convertView.findViewById(R.id.music_info_tv);
      viewHolder.indicatorView = convertView.findViewById(R.id.indicator);
      viewHolder.moreButton = convertView.findViewById(R.id.more_iv);
      viewHolder.operateLayout = convertView.findViewById(R.id.music_operate_layout);
      viewHolder.settingButton = convertView.findViewById(R.id.music_setting_iv);
      viewHolder.deleteButton = convertView.findViewById(R.id.music_delete_iv);
      viewHolder.moreButton.setOnClickListener(moreClickListener);
      viewHolder.settingButton.setOnClickListener(moreClickListener);
      viewHolder.deleteButton.setOnClickListener(moreClickListener);
      convertView.setTag(viewHolder);
    }
    else
    {
      viewHolder = (PlaylistViewHolder) convertView.getTag();
    }
    // Tags are set on every bind, new or recycled, because a reused row now shows another
    // position. For example, a view built for row 2 and reused for row 7 gets tag 7 on all three
    // buttons. The keyed tag carries the row's operation panel.
    viewHolder.moreButton.setTag(R.id.tag_view, viewHolder.operateLayout);
    viewHolder.moreButton.setTag(Integer.valueOf(position));
    viewHolder.settingButton.setTag(Integer.valueOf(position));
    viewHolder.deleteButton.setTag(Integer.valueOf(position));
    
    // The row's view id is set to its position; PlaylistSongClickListener reads it back as a list index.
    convertView.setId(position);
    convertView.setOnClickListener(itemClickListener);
    
    // The cast expects musicList to hold only MusicEntity objects.
    MusicEntity entity = (MusicEntity) musicList.get(position);
    viewHolder.nameView.setText(entity.getName());
    viewHolder.infoView.setText(entity.getDisplayName());
    
    // if this item matches the player's current entity, hand it to the player
    if(entity.isSameSong(player  .getCurrentEntity()))
    	player.replaceCurrentEntity(entity);
    
    //show/hide indicator icon
    switch (entity.getPlayState()){
    // Playing, paused and loading rows all show the indicator. Only INIT_STATE hides it, and
    // INVISIBLE keeps its space so the row text does not shift.
    case PLAY_STATE:
      viewHolder.indicatorView.setVisibility(View.VISIBLE);
      break;
    case PAUSE_STATE:
    	viewHolder.indicatorView.setVisibility(View.VISIBLE);
      break;
    case LOADING_STATE:
    	viewHolder.indicatorView.setVisibility(View.VISIBLE);
      break;
    case INIT_STATE:
      viewHolder.indicatorView.setVisibility(View.INVISIBLE); 	
      break;
    }
    // Rows other than the selected one use GONE, which takes the panel out of the layout so those
    // rows stay at normal height.
    if (position == selectedPosition) {
      viewHolder.operateLayout.setVisibility(View.VISIBLE);
    } else {
      viewHolder.operateLayout.setVisibility(View.GONE);
    }
    return convertView;
  }
  
  /**
   * The file path passed to the ringtone listener is the folder path and file name joined with no
   * separator.
   */
  protected final void showOperationDialog(Context context, MusicEntity entity) {
    String filePath = entity.getPath() + entity.getFilename();
    
    // Both dialog listeners end by clearing selectedPosition and redrawing this adapter.
    DialogHolder dialogHolder = new DialogHolder(context, entity);
    dialogHolder.setClickListener(new CancelClickListener(this));
    dialogHolder.setSelectListener(new RingtoneSettingListener(this, context, entity, filePath));
    
    Dialog dialog = dialogHolder.create();
    dialog.show();
  }
  
  /**
   * The callbacks for start, end, resume, pause, unpause and progress each post the same empty
   * message. The handler ignores the message content and redraws the whole list.
   */
  @Override
  public final void onTrackStart(MusicEntity entity)
  {
	  handler.sendEmptyMessage(0);
  }
  /**
   * Nothing is posted on stop, so rows keep their last drawn state until another callback arrives.
   */
  @Override
  public final void onTrackStop(MusicEntity entity)
  {
    
  }
  @Override
  public final void onTrackEnded(MusicEntity entity)
  {
	  handler.sendEmptyMessage(0);
  }
  @Override
  public final void onTrackResume(MusicEntity entity) 
  {
	  handler.sendEmptyMessage(0);
  }
  @Override
  public final void onTrackPaused(MusicEntity entity)
  {
	  handler.sendEmptyMessage(0);
  }
  @Override
  public final void onTrackUnpaused(MusicEntity entity)
  {
	  handler.sendEmptyMessage(0);
  }
  /**
   * Because progress callbacks also post a refresh, the list is redrawn on each progress report.
   */
  @Override
  public final void onProgress(long position, MusicEntity entity) 
  {
	  handler.sendEmptyMessage(0);
  }
  @Override
  public final void onDisplayStateChanged(Context context, int state, MusicEntity music) {}
  
  /**
   * PlaylistSongClickListener hands this intent to the player together with musicList when an idle
   * song is tapped.
   */
  public final void setPendingIntent(Intent intent)
  {
    this.pendingIntent = intent;
  }
  Context context;
  private Handler handler;
  private View.OnClickListener itemClickListener = new PlaylistSongClickListener(this);
  private View.OnClickListener moreClickListener = new MoreClickListener(this);
  Intent pendingIntent;
  MusicPlayer player;
  List musicList;
  ListView listView;
  /**
   * MoreClickListener sets this field; MoreClickListener's delete, CancelClickListener and
   * RingtoneSettingListener reset it to -1.
   */
  int selectedPosition = -1;
}
