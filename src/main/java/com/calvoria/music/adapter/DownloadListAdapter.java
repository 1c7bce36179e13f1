/*
 * Feeds the download manager list, where each position is a header string ("downloading" or
 * "downloaded") or a MulitDownloadBean held by DownloadList. Bean batches come in through
 * onBeansReceived, and refreshTasks merges them into DownloadList, through a main-looper handler
 * once setDataReady has run. After a merge, either the whole list is redrawn or updateItemView
 * repaints only the affected rows. Row holders are kept in two maps keyed by the bean's cached
 * key, so a row can be found and repainted in place. Clicks, edit mode and the expanded row index
 * are shared state read by getView, and playback callbacks post a message to repaint rows.
 */
package com.calvoria.music.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.activity.DownloadManagerActivity;
import com.calvoria.music.download.BeanListCallback;
import com.calvoria.music.download.ChildFlag;
import com.calvoria.music.download.DownloadHelper;
import com.calvoria.music.download.DownloadList;
import com.calvoria.music.download.DownloadState;
import com.calvoria.music.download.MulitDownloadBean;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.player.PlaybackListener;
import com.calvoria.music.storage.AppUtils;
import com.calvoria.music.storage.ErrorLogger;
import com.calvoria.music.view.CheckableLinearLayout;
import com.calvoria.music.view.ConfirmCallback;
import com.calvoria.music.view.ConfirmDialogBuilder;
import com.calvoria.music.view.CustomDialogBuilder;
import com.calvoria.music.view.DialogHolder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class DownloadListAdapter extends BaseAdapter implements View.OnClickListener, BeanListCallback, PlaybackListener {
   /**
    * Tag key under which getView stores each row's list position on its buttons; onClick reads it
    * back for the more button.
    */
   private int positionTagKey = R.id.tag_position;
   /**
    * Bound to the activity's main looper, so messages 0, 1 and 3 posted here are handled on the UI
    * thread by ListUpdateHandler.
    */
   private Handler handler;
   private MusicPlayer musicPlayer;
   /**
    * Index of the row whose extra button layout is shown, or -1 for none. The more button toggles
    * it, and the dialog listeners reset it.
    */
   int expandedPosition = -1;
   DownloadManagerActivity activity;
   DownloadList taskManager;
   private DownloadSelectionRefreshable selectionListener;
   /**
    * When true, rows show selection check boxes instead of their action buttons; changed through
    * setEditMode.
    */
   boolean editMode = false;
   /**
    * Maps a cached key to a WeakReference of the holder last bound to it. Entries can go stale,
    * and findHolder purges them.
    */
   private Map holdersByKey;
   /**
    * Reverse map from holder to its current key, and the authority findHolder checks against. As a
    * WeakHashMap, an entry goes once its holder is no longer strongly reachable.
    */
   private Map keysByHolder;
   /**
    * False until setDataReady. Until then, incoming beans are merged on the caller's thread with
    * no redraw.
    */
   private boolean dataReady;
   private LayoutInflater inflater;


   public DownloadListAdapter(DownloadList taskManager, DownloadManagerActivity activity) {
      this.taskManager = taskManager;
      this.activity = activity;
      this.inflater = LayoutInflater.from(activity);
      this.holdersByKey = new HashMap();
      this.keysByHolder = new WeakHashMap();
      // Built on the main looper, so merges and redraws posted from onBeansReceived or playback
      // callbacks run on the UI thread.
      this.handler = new ListUpdateHandler(activity.getMainLooper(), this);
      this.musicPlayer = MusicPlayer.getInstance();
   }

   // Accessors used by the dialog listeners and the list update handler.
   static void resetExpandedPosition(DownloadListAdapter adapter) {
      adapter.expandedPosition = -1;
   }

   /**
    * Merges a batch with notifications on. Afterwards the list holds only the stored beans whose
    * rows still need a repaint.
    */
   static void handleUpdates(DownloadListAdapter adapter, List list) {
      adapter.refreshTasks(list, true);
   }

   /**
    * Repaints the one row bound to the bean's key, if that row is on screen.
    */
   static void handleItemUpdate(DownloadListAdapter adapter, MulitDownloadBean bean) {
      adapter.updateItemView(bean);
   }

   /**
    * Redraws first so rows switch between action buttons and check boxes, then calls pauseAll
    * while editing and resumeAll on leaving.
    */
   public final void setEditMode(boolean enabled) {
      this.editMode = enabled;
      this.notifyDataSetChanged();
      if(enabled) {
         DownloadHelper.pauseAll();
      } else {
         DownloadHelper.resumeAll();
      }

   }

   public final void setDataReady() {
      this.dataReady = true;
   }

   // Merges the received beans into the task list; beans that only need a view refresh stay in the list.
   private void refreshTasks(List list, boolean notifyChanges) {
      // Walks the batch from the end, so list.remove(i) and stored beans appended past the
      // original end never shift an index still to visit. Example: for [a, b], with b known and
      // still downloading and a new, i=1 appends b's stored bean b' and removes b, giving [a, b'].
      // Then i=0 adds a copy of a and removes a, leaving [b'] with changed set, so the whole list
      // is redrawn instead of b' alone.
      int i = list.size() - 1;
      boolean changed = false;

      for(; i >= 0; --i) {
         MulitDownloadBean bean = (MulitDownloadBean)list.get(i);
         // A bean in STATE_INIT without the redownload child flag is removed from the task
         // manager. With the flag set, it falls through to the add or update branches.
         if(bean.getState() == DownloadState.STATE_INIT
               && !ChildFlag.hasFlag(bean.getStateCode(), ChildFlag.CHILD_INIT_REDOWNLOAD)) {
            if(this.taskManager.removeBean(bean.getCachedKey()) != null && notifyChanges) {
               // While rows remain, a full redraw is enough; when the last task is removed,
               // message 1 is posted instead.
               if(this.taskManager.getCount() > 0) {
                  changed = true;
               } else {
                  this.handler.sendEmptyMessage(1);
               }
            }
         } else if(!this.taskManager.containsKey(bean.getCachedKey())) {
            // A copy is stored rather than the incoming bean, which is dropped from the batch
            // below.
            this.taskManager.addBean(bean.copy());
            if(notifyChanges) {
               changed = true;
            }
         } else {
            MulitDownloadBean storedBean = this.taskManager.getBeanByKey(bean.getCachedKey());
            // Finishing changes the bean's state in the task manager through updateBeanState, so a
            // full redraw is requested.
            if(bean.getState() == DownloadState.STATE_FINISH) {
               if(notifyChanges) {
                  changed = true;
               }

               this.taskManager.updateBeanState(bean);
               // Finished files of types 112 and 113 are announced with the media scanner
               // broadcast. Path and filename are joined with no separator, so getPath must
               // already end with one for the file URI to be right.
               if(bean.getFileType() == 112 || bean.getFileType() == 113) {
                  StringBuilder builder = new StringBuilder(String.valueOf(bean.getPath()));
                  builder.append(bean.getFilename());
                  String filepath = builder.toString();
                  Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                  intent.setData(Uri.fromFile(new File(filepath)));
                  this.activity.sendBroadcast(intent);
               }
            } else {
               boolean stateUpdated;
               // The manager's state is updated, with a full redraw, only when it holds the bean
               // as downloaded but the bean now reports waiting, prepare or downloading. Any other
               // state is only repainted.
               if(this.taskManager.isDownloaded(bean)) {
                  switch (bean.getState()) {
                     case STATE_WAITING:
                     case STATE_PREPARE:
                     case STATE_DOWNING:
                        this.taskManager.updateBeanState(bean);
                        stateUpdated = true;
                        break;
                     default:
                        stateUpdated = false;
                  }
               } else {
                  stateUpdated = false;
               }

               // The stored bean takes the incoming values through copyTo, so its row repaints
               // with the new progress.
               bean.copyTo(storedBean);
               if(notifyChanges) {
                  if(stateUpdated) {
                     changed = true;
                  } else {
                     // Appended past the original end, so the backward walk never reaches it and
                     // it stays behind as a row to repaint.
                     list.add(storedBean);
                  }
               }
            }
         }

         // Every visited bean leaves the batch, so with notifyChanges false the list ends empty
         // and nothing is redrawn.
         list.remove(i);
      }

      // A full redraw repaints every row, so single repaints are skipped. In edit mode they are
      // skipped too, since updateItemView would show the state icon that getView hides there.
      if(changed) {
         this.notifyDataSetChanged();
      } else {
         if(list.size() > 0) {
            if(!this.editMode) {
               for(i = 0; i < list.size(); ++i) {
                  this.updateItemView((MulitDownloadBean)list.get(i));
               }
            }
         }

      }
   }

   /**
    * Repaints one row in place from the bean's state; it does nothing when no holder is bound to
    * the key. Shared visibilities are reset first because a recycled holder may still carry a
    * finished row's layout. Progress is in kilobytes, with getContentKb as the maximum.
    */
   private void updateItemView(MulitDownloadBean bean) {
      DownloadItemHolder holder = this.findHolder(bean.getCachedKey());
      if(holder != null) {
         holder.progressBar.setMax(bean.getContentKb());
         holder.speedView.setTextColor(this.activity.getResources().getColor(R.color.app_item_text_color));
         holder.stateIcon.setVisibility(View.VISIBLE);
         holder.deleteButton.setVisibility(View.GONE);
         holder.coverView.setVisibility(View.VISIBLE);
         switch (bean.getState()) {
            // Failed and paused rows show the kilobytes reached as secondary progress, with the
            // primary bar at zero.
            case STATE_FAILED:
               holder.progressBar.setProgress(0);
               holder.progressBar.setSecondaryProgress(bean.getCurrentKb());
               holder.progressBar.setVisibility(View.VISIBLE);
               holder.stateIcon.setImageResource(R.drawable.music_down_selector);
               holder.speedView.setText(R.string.pause);
               holder.statusView.setVisibility(View.GONE);
               break;
            case STATE_PAUSE:
               holder.progressBar.setProgress(0);
               holder.progressBar.setSecondaryProgress(bean.getCurrentKb());
               holder.progressBar.setVisibility(View.VISIBLE);
               holder.stateIcon.setImageResource(R.drawable.music_down_selector);
               holder.speedView.setText(R.string.pause);
               holder.statusView.setVisibility(View.GONE);
               break;
            case STATE_DOWNING:
               holder.progressBar.setProgress(bean.getCurrentKb());
               holder.progressBar.setSecondaryProgress(0);
               holder.progressBar.setVisibility(View.VISIBLE);
               holder.stateIcon.setImageResource(R.drawable.music_pause_selector);
               // Speed is formatted by AppUtils.formatSize with a per-second suffix, and
               // statusView shows current size over total size.
               holder.speedView.setText(String.valueOf(AppUtils.formatSize(bean.getSpeed(), 0)) + "/s ");
               holder.speedView.setVisibility(View.VISIBLE);
               holder.statusView.setText(bean.getCurSize() + "/" + bean.getSize());
               holder.statusView.setVisibility(View.VISIBLE);
               break;
            case STATE_PREPARE:
               holder.progressBar.setVisibility(View.GONE);
               holder.stateIcon.setImageResource(R.drawable.music_pause_selector);
               holder.speedView.setText(R.string.connecting);
               holder.statusView.setVisibility(View.GONE);
               break;
            case STATE_WAITING:
               holder.progressBar.setVisibility(View.GONE);
               holder.stateIcon.setImageResource(R.drawable.music_pause_selector);
               holder.speedView.setText(R.string.waiting);
               holder.statusView.setVisibility(View.GONE);
               break;
            // Finished rows swap the progress bar and state icon for the delete button. Only type
            // 113 rewrites the speed text, with size and getExtraStr4; other types keep the text
            // the view already had.
            case STATE_FINISH:
               holder.progressBar.setVisibility(View.INVISIBLE);
               holder.statusView.setVisibility(View.GONE);
               holder.stateIcon.setVisibility(View.GONE);
               holder.deleteButton.setVisibility(View.VISIBLE);
               holder.coverView.setVisibility(View.GONE);
               switch (bean.getFileType()) {
                  case 113:
                     holder.speedView.setText(bean.getSize() + " | " + bean.getExtraStr4());
                     // A finished type-113 row that matches the playing track shows its operate
                     // layout in place, as getView calls this and must not refresh the whole list.
                     if(this.musicPlayer.getCurrentEntity() != null && TextUtils.equals(this.musicPlayer.getCurrentEntity().getFileUid(), bean.getFileUid())) {
                        holder.operateLayout.setVisibility(View.VISIBLE);
                     }
                     break;
               }
         }

         // The header label depends on whether any task is downloading, so it is refreshed after
         // each row repaint.
         this.updateHeaderButton();
      }
   }

   /**
    * Binds key and holder both ways. The holder's previous key may still point to it in
    * holdersByKey, which findHolder catches through the reverse map.
    */
   private void bindHolder(String key, DownloadItemHolder holder) {
      this.holdersByKey.remove(key);
      this.keysByHolder.remove(holder);
      this.holdersByKey.put(key, new WeakReference(holder));
      this.keysByHolder.put(holder, key);
   }

   /**
    * Returns the holder bound to key, or null, and drops entries whose holder was collected or
    * rebound. Example: if holder H was bound to "a" and then recycled for "b", holdersByKey still
    * maps "a" to H but keysByHolder maps H to "b", so findHolder("a") removes "a" and returns
    * null.
    */
   private DownloadItemHolder findHolder(String key) {
      WeakReference reference = (WeakReference)this.holdersByKey.get(key);
      DownloadItemHolder holder;
      if(reference == null) {
         holder = null;
      } else {
         holder = (DownloadItemHolder)reference.get();
      }

      if(holder == null || TextUtils.isEmpty(key) || !key.equals(this.keysByHolder.get(holder))) {
         this.holdersByKey.remove(key);
         holder = null;
      }

      return holder;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      DownloadItemHolder viewHolder;
      // A new row inflates the layout once and sets this adapter as click listener on every
      // button; a recycled row reuses the holder stored in its view tag.
      if(convertView == null) {
         viewHolder = new DownloadItemHolder();
         convertView = this.inflater.inflate(R.layout.item_downmanager_group, null);
         viewHolder.itemView = convertView.findViewById(R.id.downmanager_mtitle);
         viewHolder.titleView = (TextView)convertView.findViewById(R.id.downmanager_mtitle_txt);
         viewHolder.subtitleView = (TextView)convertView.findViewById(R.id.downmanager_mtitle_delbtn);
         viewHolder.subtitleView.setOnClickListener(this);
         viewHolder.moreButton = convertView.findViewById(R.id.downmanager_minfo);
         viewHolder.operateLayout = convertView.findViewById(R.id.indicator);
         viewHolder.sizeView = (TextView)convertView.findViewById(R.id.downmanager_minfo_name);
         viewHolder.statusView = (TextView)convertView.findViewById(R.id.downmanager_minfo_content_right);
         viewHolder.speedView = (TextView)convertView.findViewById(R.id.downmanager_minfo_content_single);
         viewHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.downmanager_minfo_pb);
         viewHolder.coverView = (ImageView)convertView.findViewById(R.id.downmanager_more);
         viewHolder.stateIcon = (ImageView)convertView.findViewById(R.id.task_action);
         viewHolder.detailLayout = ((LinearLayout)convertView.findViewById(R.id.download_ll_checkbox));
         viewHolder.checkableRow = (CheckableLinearLayout)viewHolder.detailLayout.findViewById(R.id.download_select_box);
         viewHolder.deleteButton = convertView.findViewById(R.id.more_iv);
         viewHolder.retryButton = convertView.findViewById(R.id.task_operate_layout);
         viewHolder.pauseButton = convertView.findViewById(R.id.task_setting_iv);
         viewHolder.cancelButton = convertView.findViewById(R.id.task_delete_iv);
         viewHolder.deleteButton.setOnClickListener(this);
         viewHolder.pauseButton.setOnClickListener(this);
         viewHolder.cancelButton.setOnClickListener(this);
         viewHolder.moreButton.setOnClickListener(this);
         viewHolder.stateIcon.setOnClickListener(this);
         viewHolder.coverView.setOnClickListener(this);
         viewHolder.detailLayout.setOnClickListener(this);
         convertView.setTag(viewHolder);
      } else {
         viewHolder = (DownloadItemHolder)convertView.getTag();
      }

      Object itemObj = this.getItem(position);
      // Tags are cleared before binding, so a row recycled into a header cannot pass a bean from
      // its earlier use to onClick.
      viewHolder.moreButton.setTag(null);
      viewHolder.stateIcon.setTag(null);
      viewHolder.coverView.setTag(null);
      viewHolder.deleteButton.setTag(null);
      viewHolder.pauseButton.setTag(null);
      viewHolder.cancelButton.setTag(null);
      viewHolder.detailLayout.setTag(null);
      if(itemObj != null) {
         if(itemObj instanceof MulitDownloadBean) {
            viewHolder.coverView.setTag(itemObj);
            // Buttons carry the bean in the plain tag and the position under positionTagKey.
            // moreButton and detailLayout carry the check box row under tag_view, which
            // toggleSelection needs.
            viewHolder.coverView.setTag(this.positionTagKey, position);
            viewHolder.moreButton.setTag(itemObj);
            viewHolder.moreButton.setTag(R.id.tag_view, viewHolder.checkableRow);
            viewHolder.stateIcon.setTag(itemObj);
            viewHolder.stateIcon.setTag(this.positionTagKey, position);
            viewHolder.deleteButton.setTag(itemObj);
            viewHolder.deleteButton.setTag(this.positionTagKey, position);
            viewHolder.pauseButton.setTag(itemObj);
            viewHolder.pauseButton.setTag(this.positionTagKey, position);
            viewHolder.cancelButton.setTag(itemObj);
            viewHolder.cancelButton.setTag(this.positionTagKey, position);
            viewHolder.detailLayout.setTag(itemObj);
            viewHolder.detailLayout.setTag(R.id.tag_view, viewHolder.checkableRow);
            MulitDownloadBean bean = (MulitDownloadBean)itemObj;
            // Bound before updateItemView so that call can find this holder by the bean's key.
            this.bindHolder(bean.getCachedKey(), viewHolder);
            viewHolder.moreButton.setVisibility(View.VISIBLE);
            viewHolder.itemView.setVisibility(View.GONE);
            viewHolder.sizeView.setText(bean.getName());
            this.updateItemView(bean);
            if(bean != null && bean.isCacheFlagOn()) {
               viewHolder.checkableRow.setChecked(true);
            } else {
               viewHolder.checkableRow.setChecked(false);
            }

            // Finished rows for the track now playing show the operate layout. This overrides
            // whatever updateItemView set, including its type-113 case.
            if(this.musicPlayer.getCurrentEntity() != null && DownloadState.STATE_FINISH == bean.getState()) {
               if(MusicPlayer.entityFromBean(bean).isSameSong(this.musicPlayer.getCurrentEntity())) {
                  viewHolder.operateLayout.setVisibility(View.VISIBLE);
               } else {
                  viewHolder.operateLayout.setVisibility(View.INVISIBLE);
               }
            } else {
               viewHolder.operateLayout.setVisibility(View.INVISIBLE);
            }
         } else if("downloading".equals(itemObj)) {
            // Bound under the fixed key so updateHeaderButton can relabel this header's button
            // later.
            this.bindHolder("downloading", viewHolder);
            viewHolder.subtitleView.setTag("downloading");
            this.updateHeaderButton();
            viewHolder.moreButton.setVisibility(View.GONE);
            viewHolder.itemView.setVisibility(View.VISIBLE);
            // Title is the resource text followed by the downloading count in parentheses, such as
            // "(3)" for three tasks.
            viewHolder.titleView.setText((new StringBuilder(String.valueOf(this.activity.getString(R.string.downloading_task)))).append("(").append(this.taskManager.getDownloadingCount()).append(")").toString());
         } else if("downloaded".equals(itemObj)) {
            // A holder recycled into the downloaded header is unbound from its old key. The
            // forward entry is removed only if it still points to this holder, so a key already
            // rebound elsewhere keeps its own holder.
            String key = (String)this.keysByHolder.get(viewHolder);
            if(!TextUtils.isEmpty(key)) {
               WeakReference reference = (WeakReference)this.holdersByKey.get(key);
               if(reference != null && reference.get() == viewHolder) {
                  this.holdersByKey.remove(key);
               }

               this.keysByHolder.remove(viewHolder);
            }
            viewHolder.subtitleView.setTag("downloaded");
            viewHolder.subtitleView.setText(this.activity.getResources().getString(R.string.delete_all));
            viewHolder.moreButton.setVisibility(View.GONE);
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText((new StringBuilder(String.valueOf(this.activity.getString(R.string.downloaded)))).append("(").append(this.taskManager.getDownloadedCount()).append(")").toString());
         }

         // Only the expanded row shows its extra button layout, and edit mode hides it on every
         // row.
         if(position == this.expandedPosition) {
            viewHolder.retryButton.setVisibility(View.VISIBLE);
         } else {
            viewHolder.retryButton.setVisibility(View.GONE);
         }
         if(editMode) {
            viewHolder.subtitleView.setVisibility(View.INVISIBLE);
            viewHolder.stateIcon.setVisibility(View.GONE);
            viewHolder.deleteButton.setVisibility(View.GONE);
            viewHolder.detailLayout.setVisibility(View.VISIBLE);
            viewHolder.retryButton.setVisibility(View.GONE);
         } else {
            viewHolder.subtitleView.setVisibility(View.VISIBLE);
            viewHolder.detailLayout.setVisibility(View.GONE);
         }
      }
      return convertView;
   }

   /**
    * Sets the downloading header's button to the pause_all text when a task is actively
    * downloading and to start_all otherwise. Nothing happens while that header has no bound
    * holder.
    */
   final void updateHeaderButton() {
      if(this.findHolder("downloading") != null && this.findHolder("downloading").subtitleView != null) {
         if(this.hasActiveDownload()) {
            this.findHolder("downloading").subtitleView.setText(this.activity.getString(R.string.pause_all));
         } else {
            this.findHolder("downloading").subtitleView.setText(this.activity.getString(R.string.start_all));
         }
      }

   }

   /**
    * True only when some bean in the downloading group is in STATE_DOWNING. Waiting or preparing
    * tasks do not count, so the header then offers start all.
    */
   private boolean hasActiveDownload() {
      boolean active = false;
      if(this.taskManager != null && this.taskManager.getDownloadingBeans() != null && this.taskManager.getDownloadingBeans().length != 0) {
         MulitDownloadBean[] sources = this.taskManager.getDownloadingBeans();

         for(int index = 0; index < sources.length; ++index) {
            if(DownloadState.STATE_DOWNING.equals(sources[index].getState())) {
               active = true;
            }
         }
      }
      return active;
   }


   @Override
   public final void onClick(View view) {
      // Dispatches by view id. getView put the bean in each button's plain tag, so each case reads
      // it back from there.
      if (this.activity != null && view != null) {
         Object tagObj;
         MulitDownloadBean bean;
         DialogHolder dialogHolder;
         switch (view.getId()) {
            case R.id.download_ll_checkbox:
               this.toggleSelection(view);
               break;
            default:
               break;
            case R.id.more_iv:
               // Tapping the expanded row's button again collapses it; another row's button moves
               // the expansion there.
               int pos = (Integer)view.getTag(this.positionTagKey);
               if(pos == this.expandedPosition) {
                  this.expandedPosition = -1;
               } else {
                  this.expandedPosition = pos;
               }

               this.notifyDataSetChanged();
               break;
            case R.id.task_delete_iv:
               bean = (MulitDownloadBean)view.getTag();
               ResetPositionListener resetListener = new ResetPositionListener(this);
               // The dialog's check box state reaches DeleteSingleConfirmListener, which deletes
               // the task; cancelling only collapses the expanded row.
               showConfirmDialog(this.activity.getResources().getString(R.string.delete_single_confirm), this.activity.getResources().getString(R.string.manageapp_appdownload_deletefile), resetListener, new DeleteSingleConfirmListener(this, bean));
               break;
            case R.id.task_setting_iv:
               bean = (MulitDownloadBean)view.getTag();
               // Path and filename are joined with no separator, the same way as the media scanner
               // path in refreshTasks.
               String filePath = new StringBuilder(String.valueOf(bean.getPath())).append(bean.getFilename()).toString();
               dialogHolder = new DialogHolder(this.activity, bean);
               dialogHolder.setClickListener(new DismissResetListener(this));
               dialogHolder.setSelectListener(new RingtoneOptionListener(this, this.activity, bean, filePath));
               dialogHolder.create().show();
               break;
            case R.id.task_action:
               bean = (MulitDownloadBean)view.getTag();
               if (bean != null) {
                  // Active states pause the task by its key; paused or failed tasks restart; other
                  // states are ignored.
                  switch (bean.getState()) {
                     case STATE_WAITING:
                     case STATE_PREPARE:
                     case STATE_DOWNING:
                        DownloadHelper.pauseDownload(this.activity.getApplicationContext(), bean.getCachedKey());
                        break;
                     case STATE_PAUSE:
                     case STATE_FAILED:
                        DownloadHelper.restartDownload(this.activity, bean);
                        break;
                  }
               }
               break;
            case R.id.downmanager_more:
               bean = (MulitDownloadBean)view.getTag();
               String dialogTitle = this.activity.getResources().getString(R.string.app_name);
               String message = this.activity.getResources().getString(R.string.delete_task_confirm);
               CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this.activity);
               dialogBuilder.setTitle(dialogTitle);
               dialogBuilder.setMessage(message);
               dialogBuilder.setPositiveButton(new DeleteTaskConfirmListener(this, this.activity, bean));
               dialogBuilder.setNegativeButton(new DialogDismissListener(this));
               dialogBuilder.create().show();
               break;
            case R.id.downmanager_minfo:
               bean = (MulitDownloadBean)view.getTag();
               if(this.editMode) {
                  this.toggleSelection(view);
               } else {
                  // Only finished downloads play. A matching current track is replaced by the
                  // entity built from the bean, then its play state decides the action. Never
                  // played hands the player all downloaded beans and an intent for
                  // DownloadManagerActivity, then starts it. Paused resumes it, and playing pauses
                  // the player.
                  if (DownloadState.STATE_FINISH == bean.getState() && bean != null) {
                     MusicEntity entity = MusicPlayer.entityFromBean(bean);
                     if (entity.isSameSong(this.musicPlayer.getCurrentEntity())) {
                        this.musicPlayer.replaceCurrentEntity(entity);
                     }

                     switch (entity.getPlayState()) {
                        case INIT_STATE:
                           this.musicPlayer.playDownloadBeans(this.taskManager.getDownloadedBeans(), new Intent(this.activity.getApplicationContext(), DownloadManagerActivity.class));
                           this.musicPlayer.startEntity(entity);
                           break;
                        case PAUSE_STATE:
                           this.musicPlayer.startEntity(entity);
                           break;
                        case PLAY_STATE:
                           this.musicPlayer.pause();
                           break;
                     }
                  }
               }
               break;
            case R.id.downmanager_mtitle_delbtn:
               // getView tags header buttons with the header string. The downloaded header asks to
               // delete history. The downloading header restarts all its tasks when none is
               // actively downloading and pauses them all otherwise.
               tagObj = view.getTag();
               if (tagObj != null) {
                  boolean isDownloadingHeader = tagObj.equals("downloading");
                  new DialogDismissAltListener(this);
                  if (!isDownloadingHeader) {
                     DialogDismissNoopListener dismissListener = new DialogDismissNoopListener(this);
                     showConfirmDialog(this.activity.getResources().getString(R.string.delete_history_confirm), this.activity.getResources().getString(R.string.manageapp_appdownload_deletefile), dismissListener, new DeleteHistoryConfirmListener(this));
                  } else if (view instanceof TextView) {
                     MulitDownloadBean[] waitings = this.taskManager.getDownloadingBeans();
                     if (!hasActiveDownload()) {
                        DownloadHelper.restartDownloads(this.activity.getApplicationContext(), waitings);
                     } else {
                        DownloadHelper.pauseDownloads(this.activity.getApplicationContext(), waitings);
                     }
                  } else {
                     ErrorLogger.logError();
                  }
               }
         }
      }
   }

   /**
    * Flips the bean's cache flag, used as the selection mark, together with the row's check box.
    * It then tells the selection listener and redraws. The view's plain tag must be the bean and
    * tag_view the check row, as getView sets on moreButton and detailLayout.
    */
   private void toggleSelection(View view) {
      MulitDownloadBean downloadBean = (MulitDownloadBean)view.getTag();
      CheckableLinearLayout checkableRow = (CheckableLinearLayout)view.getTag(R.id.tag_view);
      if(downloadBean.isCacheFlagOn()) {
         checkableRow.setChecked(false);
         downloadBean.setCacheFlag(false);
      } else {
         checkableRow.setChecked(true);
         downloadBean.setCacheFlag(true);
      }

      if(this.selectionListener != null) {
         this.selectionListener.refresh();
      }

      MulitDownloadBean[] downloadingBeans = this.taskManager.getDownloadingBeans();

      for(MulitDownloadBean bean : downloadingBeans) {
         bean.isCacheFlagOn();
      }

      MulitDownloadBean[] downloadedBeans = this.taskManager.getDownloadedBeans();

      for(MulitDownloadBean bean : downloadedBeans) {
         bean.isCacheFlagOn();
      }

      this.notifyDataSetChanged();
   }

   public final void setSelectionListener(DownloadSelectionRefreshable listener) {
      this.selectionListener = listener;
   }

   /**
    * Uses the app name as the title; the first argument becomes the message and the second the
    * check box text. The ConfirmCallback receives that check box's state.
    */
   private void showConfirmDialog(String title, String message, DialogInterface.OnClickListener listener, ConfirmCallback callback) {
      ConfirmDialogBuilder dialogBuilder = new ConfirmDialogBuilder(this.activity);

      dialogBuilder.setTitle(this.activity.getResources().getString(R.string.app_name));
      dialogBuilder.setMessage(title);
      dialogBuilder.setCheckText(message);
      dialogBuilder.setNegativeListener(listener);
      dialogBuilder.setPositiveListener(callback);
      dialogBuilder.create().show();
   }

   @Override
   public final void onBeansReceived(List beans) {
      Message msg;
      if(!this.dataReady) {
         this.refreshTasks(beans, false);
      } else if (this.taskManager.getCount() > 0) {
         msg = Message.obtain();
         msg.what = 0;
         msg.obj = beans;
         this.handler.sendMessage(msg);
      } else {
         msg = Message.obtain();
         msg.what = 1;
         msg.obj = beans;
         this.handler.sendMessage(msg);
      }
   }

   @Override
   public final int getCount() {
      // Header strings count as items too, since getItem returns whatever getItemAt holds.
      return this.taskManager == null ? 0 : this.taskManager.getCount();
   }

   @Override
   public final Object getItem(int position) {
      Object item = null;
      // Returns null for positions outside 0 to getCount()-1 instead of throwing.
      if(this.taskManager != null && position < this.taskManager.getCount() && position >= 0) {
         item = this.taskManager.getItemAt(position);
      }

      return item;
   }

   @Override
   public final long getItemId(int position) {
      // The item's hashCode serves as its id; an empty slot or an index out of range yields the
      // position itself.
      return this.taskManager != null && position < this.taskManager.getCount() && position >= 0 && this.taskManager.getItemAt(position) != null
            ? (long) this.taskManager.getItemAt(position).hashCode() : position;
   }

   /**
    * Start, end, resume, pause and unpause each post message 3, so playback changes reach the rows
    * on the UI thread. Stop, display and progress callbacks are ignored.
    */
   @Override
   public final void onTrackStart(MusicEntity musicEntity) {
      this.handler.sendEmptyMessage(3);
   }

   @Override
   public final void onTrackStop(MusicEntity musicEntity) {
   }

   @Override
   public final void onTrackEnded(MusicEntity musicEntity) {
      this.handler.sendEmptyMessage(3);
   }

   @Override
   public final void onTrackResume(MusicEntity musicEntity) {
      this.handler.sendEmptyMessage(3);
   }

   @Override
   public final void onTrackPaused(MusicEntity musicEntity) {
      this.handler.sendEmptyMessage(3);
   }

   @Override
   public final void onTrackUnpaused(MusicEntity musicEntity) {
      this.handler.sendEmptyMessage(3);
   }


   @Override
   public final void onDisplayStateChanged(Context context, int state, MusicEntity musicEntity) {
   }

   @Override
   public final void onProgress(long position, MusicEntity musicEntity) {
   }

}
