/*
 * Lets the user pick local songs and add them to the playlist whose id came in the intent. The
 * screen starts in the loading state and runs LoadLocalMusicTask in the background; showLoadResult
 * then shows either the empty view or the list. MusicCheckAdapter and this activity share
 * musicList, and the adapter calls back into refresh as a Refreshable. refresh recounts the
 * checked flags and sets the add button and the select-all box to match. Pressing the add button
 * saves each checked entry through MusicDao and closes the screen with RESULT_OK.
 */
package com.calvoria.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.adapter.MusicCheckAdapter;
import com.calvoria.music.adapter.Refreshable;
import com.calvoria.music.database.MusicDao;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.storage.AppUtils;
import com.calvoria.music.view.CheckableLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐添加到歌单
 *
 */
public class AddMusicActivity extends ToastActivity implements View.OnClickListener, Refreshable {

    private TextView titleText;

    private ListView listView;

    private View loadingView;

    private CheckableLinearLayout selectAllCheckBox;

    private RelativeLayout deleteLayout;

    private View noResourceView;

    private View toFindView;

    /**
     * Read from the "list_id" extra, 0 when absent; stamped on each checked entry with
     * setListPosition before it is saved.
     */
    private int playlistId;

    /**
     * Entries whose isChecked flags drive both the counts in refresh and the save loop in onClick;
     * handed to the adapter at creation.
     */
    List<MusicEntity> musicList = new ArrayList<MusicEntity>();

    MusicCheckAdapter adapter;

    /**
     * Recomputed by refresh; the add click returns early while it is 0, which it also is before
     * the first refresh.
     */
    private int checkedCount;

    private int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music);
        playlistId = getIntent().getIntExtra("list_id", 0);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.add_lv);
        loadingView = findViewById(R.id.loading_view);
        noResourceView = findViewById(R.id.no_resource_view);
        toFindView = noResourceView.findViewById(R.id.to_find_tv);
        toFindView.setOnClickListener(this);

        selectAllCheckBox = (CheckableLinearLayout) findViewById(R.id.add_cb_selectall);
        deleteLayout = (RelativeLayout) findViewById(R.id.add_rela_delete);

        selectAllCheckBox.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

        adapter = new MusicCheckAdapter(this, musicList);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        // State 1 shows only the loading view until the task has produced a result.
        showState(1);
        AsyncTask<Void, Void, Void> task = new LoadLocalMusicTask(this);
        // From API 11 on, plain execute() runs tasks one after another, so the thread pool
        // executor is named explicitly; older releases only have execute().
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
        	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
        	task.execute();
        }
    }

    // Shows the list or the empty view once loading is done
    void showLoadResult() {
        // An empty list chooses state 2, the no-resource view with its search link; any entry
        // chooses state 3, the list.
        if (musicList.size() <= 0) {
            showState(2);
        } else {
            showState(3);
        }
    }

    /**
     * Each known case makes exactly one of the three views visible; any other value leaves
     * visibility unchanged.
     */
    private void showState(int type) {

        switch (type) {
            case 1:// ----loading
                loadingView.setVisibility(View.VISIBLE);
                noResourceView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                break;
            case 2:// ---无音乐
                noResourceView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                break;
            case 3:// --有音乐
                listView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                noResourceView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        // 点击返回
            case R.id.title_text:
                finish();
                break;
            case R.id.to_find_tv:// --跳转到搜索页面
                finish();
                startActivity(new Intent(AddMusicActivity.this, SearchActivity.class));
                break;
        // 点击全选
            case R.id.add_cb_selectall:

                // The new state is the inverse of the box's current checked state; refresh then
                // sets the box again from the real counts.
                boolean isCheck = !((CheckableLinearLayout) v).isChecked();
                setAllSelected(isCheck);

                // Example: with 5 entries all set to true, checkedCount and totalCount are both 5,
                // so the box stays checked; with an empty list both are 0 and the box is
                // unchecked.
                refresh();
                adapter.notifyDataSetChanged();
                break;

            case R.id.add_rela_delete:
                // 没有歌曲选中，直接return
                if (checkedCount == 0) {
                    return;
                }

                // Becomes true if at least one addMusic call succeeded, so a partial success still
                // shows the success toast.
                boolean isOk = false;
                for (MusicEntity entity : musicList) {
                    if (entity.isChecked) {
                        entity.setListPosition(playlistId);
                        boolean ok = MusicDao.addMusic(getApplicationContext(), entity);
                        if (ok) {
                            isOk = true;
                        }
                    }
                }
                if (isOk) {
                    AppUtils.showToast(getApplicationContext(), R.string.success);
                } else {
                    AppUtils.showToast(getApplicationContext(), R.string.add_to_playlist_failed);
                }
                // RESULT_OK is returned whether or not any insert succeeded, so the caller can
                // reload either way.
                setResult(Activity.RESULT_OK, null);
                finish();

                break;
        }
    }

    @Override
    public final void refresh() {

        checkedCount = 0;
        totalCount = 0;
        for (MusicEntity musicEntity : musicList) {
            if (musicEntity.isChecked) {
                checkedCount++;
            }
            totalCount++;
        }
        if (checkedCount != 0) {
            deleteLayout.setClickable(true);
            deleteLayout.setBackgroundResource(R.drawable.refresh_btn_selector);
        } else {
            deleteLayout.setClickable(false);
            deleteLayout.setBackgroundResource(R.drawable.common_btn_disable);
        }

        // The checkedCount != 0 test keeps select-all unchecked for an empty list, where 0 == 0
        // would otherwise check it.
        if (checkedCount == totalCount && checkedCount != 0) {
            setSelectAllChecked(true);
        } else {
            setSelectAllChecked(false);
        }
    }

    private void setSelectAllChecked(boolean state) {
        selectAllCheckBox.setChecked(state);
    }

    /**
     * Only changes the flags and redraws the list; the counts stay stale until refresh is called.
     */
    private void setAllSelected(boolean state) {
        for (MusicEntity musicEntity : musicList) {
            musicEntity.isChecked = state;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
