/*
 * Lists download tasks from DownloadDao's finished-download query, lets the user select and delete
 * them, and shows a banner ad that can be closed. onResume starts a DownloadRefreshRunnable on a
 * background thread once and shows the loading view meanwhile. initAdapter must run before
 * bindAdapter and before any edit-mode change, since those use adapter and downloadTasks.
 * Selection lives in each bean's cache flag: selectAll writes the flags, and refresh recounts them
 * into selectedCount and totalCount and syncs the delete bar and the select-all box. Deleting goes
 * through a confirm dialog, then DeleteSelectedTask runs on its own thread behind a loading
 * dialog.
 */
package com.calvoria.music.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.adapter.DownloadListAdapter;
import com.calvoria.music.adapter.DownloadSelectionRefreshable;
import com.calvoria.music.database.DownloadDao;
import com.calvoria.music.download.DownloadHelper;
import com.calvoria.music.download.DownloadList;
import com.calvoria.music.download.MulitDownloadBean;
import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.view.CheckableLinearLayout;
import com.calvoria.music.view.ConfirmDialogBuilder;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubView.BannerAdListener;

public class DownloadManagerActivity extends PlayerActivity implements
		OnClickListener, DownloadSelectionRefreshable, BannerAdListener {

	// views
	private TextView titleText;
	/**
	 * Toggles edit mode; setEditMode switches it between a "Cancel" label and a delete icon.
	 */
	private TextView deleteButton;
	ListView taskList;
	// no resource 3 views
	private View loadingView;
	private View noResourceView;
	private View toFindView;
	// delete layout
	private LinearLayout editLayout;
	CheckableLinearLayout selectAllBox;
	private RelativeLayout deleteLayout;
	private TextView deleteCountText;

	DownloadListAdapter adapter;
	DownloadList downloadTasks;
	/**
	 * Set before the first load thread starts, so later onResume calls reuse the loaded data
	 * instead of loading again.
	 */
	private boolean dataLoaded;

	protected Runnable refreshTask;
	private ProgressDialog loadingDialog;

	/**
	 * Mirrors the adapter's edit mode; setEditMode keeps both in step.
	 */
	boolean editMode = false;
	int selectedCount;// 选定的下载任务数
	/**
	 * Number of downloading plus downloaded beans at the last refresh; used only to decide whether
	 * the select-all box is checked.
	 */
	private int totalCount;
	public int listHeight;
	public int listTop;

	// mopub view

	private MoPubView adView;

	private View adsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_manager);
		// 播放器初始化
		initPlayer();
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getResources()
				.getString(R.string.download_manager_title));
		titleText.setOnClickListener(this);
		deleteButton = (TextView) findViewById(R.id.manager_task_delete);
		deleteButton.setOnClickListener(this);
		taskList = (ListView) findViewById(R.id.task_lv);
		// three views
		loadingView = findViewById(R.id.loading_view);
		noResourceView = findViewById(R.id.no_resource_view);
		toFindView = noResourceView.findViewById(R.id.to_find_tv);
		toFindView.setOnClickListener(this);

		// delete layout
		editLayout = (LinearLayout) findViewById(R.id.download_ll_edit);
		selectAllBox = (CheckableLinearLayout) findViewById(R.id.download_cb_selectall);
		deleteLayout = (RelativeLayout) findViewById(R.id.download_rela_delete);
		deleteCountText = (TextView) findViewById(R.id.download_tvnum_delete);
		selectAllBox.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);

		// mopub
		adsLayout = findViewById(R.id.ads_layout);
		adsLayout.findViewById(R.id.ads_delete).setOnClickListener(this);
		adView = (MoPubView) findViewById(R.id.adview);
		adView.setBannerAdListener(this);
		adView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID"); // Enter your Ad Unit ID
		adView.loadAd();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImageLoader.getInstance().resumeLoads();
		if (!dataLoaded) {
			dataLoaded = true;
			showState(NO_RESOURCE_LOADING);
			new Thread(new DownloadRefreshRunnable(this)).start();
		}
		// adapter stays null until the first load builds it. On each return it is registered with
		// the shared player again, because other screens such as LocalSingerDetailActivity set
		// their own adapter as the player's listener.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			MusicPlayer.getInstance().setPlayerListener(adapter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adView.destroy();
		// adapter may still be null here if the first load never built it.
		DownloadHelper.removeListener(adapter);
	}

	/**
	 * Wraps a fresh query of finished downloads in a DownloadList and builds a new adapter over
	 * it. The previous adapter is unregistered first, so the replaced one is not left as a
	 * download listener. The new adapter becomes the selection listener, the player listener and a
	 * download listener.
	 */
	public final void initAdapter() {
		downloadTasks = DownloadList.create(DownloadDao
				.queryFinishedDownloads(getApplicationContext()));
		if (adapter != null) {
			DownloadHelper.removeListener(adapter);
		}
		adapter = new DownloadListAdapter(downloadTasks,
				DownloadManagerActivity.this);
		adapter.setSelectionListener(this);
		MusicPlayer.getInstance().setPlayerListener(adapter);
		DownloadHelper.addListener(getApplicationContext(), adapter, 1);
	}

	/**
	 * Needs initAdapter to have run first. Marks the adapter's data ready, attaches it, adds a
	 * pre-draw listener on the list, then picks the empty or list state from the task count.
	 */
	public final void bindAdapter() {
		adapter.setDataReady();
		taskList.setAdapter(adapter);
		taskList.getViewTreeObserver().addOnPreDrawListener(
				new TaskListPreDrawListener(DownloadManagerActivity.this));
		updateEmptyState();
	}

	/**
	 * With no tasks it shows the empty view, leaves edit mode and hides the delete toggle;
	 * otherwise it shows the list and the toggle. The setEditMode call here needs a non-null
	 * adapter.
	 */
	public final void updateEmptyState() {
		if (downloadTasks.getCount() <= 0) {
			showState(NO_RESOURCE);
			setEditMode(false);
			deleteButton.setVisibility(View.GONE);
		} else {
			showState(DOWN_MANAGER_VALID);
			deleteButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * View states for showState. Each state makes exactly one of the loading, empty and list views
	 * visible; any other value leaves visibility unchanged.
	 */
	final static int NO_RESOURCE = 2;
	final static int DOWN_MANAGER_VALID = 3;
	final static int NO_RESOURCE_LOADING = 1;

	private void showState(int i) {
		switch (i) {
		case NO_RESOURCE:
			noResourceView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			taskList.setVisibility(View.GONE);
			break;
		case DOWN_MANAGER_VALID:
			taskList.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			noResourceView.setVisibility(View.GONE);
			break;
		case NO_RESOURCE_LOADING:
			loadingView.setVisibility(View.VISIBLE);
			noResourceView.setVisibility(View.GONE);
			taskList.setVisibility(View.GONE);
			break;
		}
	}

	/*
	 * 弹出删除确认框
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text:
			finish();
			break;
		case R.id.manager_task_delete:
			editMode = !editMode;
			setEditMode(editMode);
			break;
		case R.id.download_rela_delete:
			// Only reacts when something is selected, and refresh also makes this layout
			// unclickable at zero. The message replaces the literal "%1$" in the string with the
			// count, so with 3 selected that marker becomes 3.
			if (selectedCount != 0) {
				DialogDismissListener mDialogDismissListener = new DialogDismissListener(
						this);
				String mMessage = getString(R.string.delete_confirm).replace(
						"%1$", String.valueOf(selectedCount));
				String mCheckMessage = getString(R.string.manageapp_appdownload_deletefile);
				DownloadConfirmListener mDownloadConfirmListener = new DownloadConfirmListener(
						this);
				ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage(mMessage);
				builder.setCheckText(getString(R.string.manageapp_appdownload_deletefile));
				// Cancelling goes to DialogDismissListener and confirming to
				// DownloadConfirmListener; both are given this activity.
				builder.setNegativeListener(mDialogDismissListener);
				builder.setPositiveListener(mDownloadConfirmListener);
				builder.create().show();
			}
			break;
		case R.id.download_cb_selectall:
			// Selects the opposite of the box's current state. If all 5 tasks are checked,
			// selectAll(false) clears every flag; refresh then finds 0 selected, disables the
			// delete bar and unchecks the box.
			boolean isChecked = ((CheckableLinearLayout) v).isChecked();
			selectAll(!isChecked);
			refresh();
			adapter.notifyDataSetChanged();
			break;
		case R.id.ads_delete:
			adsLayout.setVisibility(View.GONE);
			break;
		case R.id.to_find_tv:
			// Finishing before opening search takes this screen off the back stack, so pressing
			// back in search does not return here.
			finish();
			startActivity(new Intent(this, SearchActivity.class));
			break;
		}
	}

	/**
	 * Shows the loading dialog, creating it on first use and reusing it afterwards, then runs
	 * DeleteSelectedTask on a new thread with deleteFile passed through. The dialog can be
	 * cancelled with back but not by touching outside it; cancelling goes to DialogCancelListener.
	 */
	protected final void deleteSelected(boolean deleteFile) {
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.show(DownloadManagerActivity.this,
					"Loading...", "Please wait...", true, true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setContentView(R.layout.data_loading);
			loadingDialog.setOnCancelListener(new DialogCancelListener(this));
		} else {
			loadingDialog.show();
		}
		new Thread(new DeleteSelectedTask(this, deleteFile)).start();
	}

	/**
	 * Does nothing if no delete has created the dialog yet; any exception from dismiss is
	 * swallowed.
	 */
	protected final void dismissLoading() {
		try {
			if (loadingDialog != null)
				loadingDialog.dismiss();
		} catch (Exception ignore) {
		}
	}

	/*
	 * 编辑模式下先退出编辑模式，否则先关闭播放列表，再关闭界面
	 */
	@Override
	public void onBackPressed() {
		if (editMode) {
			setEditMode(false);
		} else if (!player.dismissPlaylist()) {
			finish();
		}
	}

	/*
	 * 进入编辑模式，编辑模式下显示选择框和删除框
	 */
	public final void setEditMode(boolean flag) {
		// Requires a built adapter. Entering edit mode recounts the selection so the count and the
		// select-all box match the flags already on the beans, since leaving edit mode does not
		// clear them.
		editMode = flag;
		adapter.setEditMode(flag);
		if (flag) {
			editLayout.setVisibility(View.VISIBLE);
			deleteButton.setText(getResources().getString(R.string.Cancel));
			deleteButton.setBackgroundResource(0);
			refresh();
		} else {
			editLayout.setVisibility(View.GONE);
			deleteButton.setText("");
			deleteButton.setBackgroundResource(R.drawable.resource_ic_delete);
		}
	}

	/*
	 * 编辑模式下，点击条目，要重新统计选择数 刷新界面
	 */
	@Override
	public final void refresh() {
		// Counts over both the downloading and the downloaded beans. With 2 downloading and 3
		// downloaded, all flagged, it shows "(5)", enables the delete bar and checks select-all.
		// With no tasks both counts are 0, and the non-zero test keeps the box unchecked.
		selectedCount = 0;
		totalCount = 0;
		for (MulitDownloadBean b : downloadTasks.getDownloadingBeans()) {
			if (b.isCacheFlagOn()) {
				selectedCount++;
			}
			totalCount++;
		}
		for (MulitDownloadBean b : downloadTasks.getDownloadedBeans()) {
			if (b.isCacheFlagOn()) {
				selectedCount++;
			}
			totalCount++;
		}

		if (selectedCount != 0) {
			deleteCountText.setText("(" + selectedCount + ")");
			deleteLayout.setClickable(true);
			deleteLayout.setBackgroundResource(R.drawable.refresh_btn_selector);
		} else {
			disableDeleteButton();
		}
		if (selectedCount == totalCount && selectedCount != 0) {
			setSelectAllChecked(true);
		} else {
			setSelectAllChecked(false);
		}
	}

	/**
	 * Clears the count, blocks clicks and shows the disabled background; refresh calls it whenever
	 * nothing is selected.
	 */
	final void disableDeleteButton() {
		deleteCountText.setText("");
		deleteLayout.setClickable(false);
		deleteLayout.setBackgroundResource(R.drawable.common_btn_disable);
	}

	final void setSelectAllChecked(boolean flag) {
		selectAllBox.setChecked(flag);
	}

	/*
	 * 在编辑模式，点击全选复选框，执行全选/取消全选操作
	 */
	final void selectAll(boolean isSelect) {
		for (MulitDownloadBean v : downloadTasks.getDownloadingBeans()) {
			v.setCacheFlag(isSelect);
		}
		for (MulitDownloadBean m : downloadTasks.getDownloadedBeans()) {
			m.setCacheFlag(isSelect);
		}
		// adapter can be null before the first load has built it.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBannerClicked(MoPubView arg0) {

	}

	@Override
	public void onBannerCollapsed(MoPubView arg0) {

	}

	@Override
	public void onBannerExpanded(MoPubView arg0) {

	}

	/**
	 * Hides the ad area on failure; onBannerLoaded shows it again, even after the user closed it
	 * with ads_delete.
	 */
	@Override
	public void onBannerFailed(MoPubView arg0, MoPubErrorCode arg1) {
		this.adsLayout.setVisibility(View.GONE);
	}

	@Override
	public void onBannerLoaded(MoPubView arg0) {
		this.adsLayout.setVisibility(View.VISIBLE);
	}
}
