/*
 * Bottom-anchored panel that lists the player's current playlist above the mini player bar. The
 * mini player creates it hidden, calls show when its playlist button is clicked and hide when the
 * dim background is tapped, and registers a dismiss callback on the hide animation to fade that
 * background. Back key presses while shown and the close button both hide it.
 */
package com.calvoria.music.media;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.calvoria.music.R;
import com.calvoria.music.activity.PlayListAdapter;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.storage.ErrorLogger;

public class PlaylistPanel extends FrameLayout implements View.OnClickListener {


	private LayoutInflater inflater;
	
	private MusicPlayer playerManager;

	private ListView listView;
	
	private PlayListAdapter adapter;
	
	private View closeView;

	private Animation showAnimation;
	
	private Animation hideAnimation;
	
	/**
	 * bottomMargin is the mini player's height so the panel sits directly above the bar; width and
	 * height come from the caller, 60% of the display or MATCH_PARENT.
	 */
	public PlaylistPanel(Activity activity, int bottomMargin, int width, int height) {
        super(activity);
        LayoutParams fl = new LayoutParams(width, height);
        fl.bottomMargin = bottomMargin;
        fl.gravity = Gravity.BOTTOM;
        setLayoutParams(fl);
        setFocusable(true);
        inflater = LayoutInflater.from(activity.getApplicationContext());
		playerManager = MusicPlayer.getInstance();
		View layout = inflater.inflate(
				R.layout.fragment_dialog_playlist, null);
		
		// list view
		listView = (ListView) layout.findViewById(R.id.list);
		closeView = layout.findViewById(R.id.close);
		closeView.setOnClickListener(this);
		
		// view for empty list
		View emptyView = inflater.inflate(R.layout.layout_no_file_view, null);
		emptyView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		// The empty view is added beside the list in the list's own parent, since setEmptyView
		// only toggles visibility and does not attach the view.
		ViewGroup parent = (ViewGroup) listView.getParent();
		parent.addView(emptyView);
		listView.setEmptyView(emptyView);

		adapter = new PlayListAdapter(
				activity.getApplicationContext(), playerManager.getPlaylist());
		listView.setAdapter(adapter);
		// The initial scroll puts the current track at the top; indexOf returns -1 when it isn't
		// in the list, and then no scroll happens.
		if (!playerManager.isIdle() && playerManager.getPlaylist() != null) {
			final int targetPosition = playerManager.getPlaylist().indexOf(
					playerManager.getCurrentEntity());
			if (targetPosition != -1) {
				listView.setSelectionFromTop(targetPosition, 0);
			}
		}
		listView.requestFocus();
		listView.setOnKeyListener(new PlaylistKeyListener(this));

		this.removeAllViews();
		this.addView(layout);
		this.setVisibility(View.GONE);
		
		this.showAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_down_in);
		this.hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_down_out);
	}

	@Override
	public void onClick(View v) {
		hide();
		// The close view is disabled for one medium animation time so repeated taps can't restart
		// the hide animation before it ends.
		v.setEnabled(false);
		v.postDelayed(new EnableViewTask(this, v), 
				v.getResources().getInteger(android.R.integer.config_mediumAnimTime));
	}

	/**
	 * Show the player's current playlist with animation
	 */
	public final void show() {
		// A new adapter over the player's current playlist is built on each show, so changes to
		// the playlist since the last show appear.
		adapter = new PlayListAdapter(getContext().getApplicationContext(), playerManager.getPlaylist());
		listView.setAdapter(adapter);
		this.setVisibility(View.VISIBLE);
		startAnimation(showAnimation);
	}

	/**
	 * Hide playlist with animation
	 */
	public final void hide() {
		startAnimation(hideAnimation);
		this.setVisibility(View.GONE);
	}
	
	/**
	 * Set dismiss listener
	 */
	public final void setDismissListener(StartCallback dismiss) {
		// Needs hideAnimation, so it can only be called after construction; an Animation holds one
		// listener, so a later call replaces the earlier callback.
		hideAnimation.setAnimationListener(new AnimationStartListener(this, dismiss));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		ErrorLogger.debug();
		// All key events dispatched to the panel are consumed by the final return; only back on
		// key up while shown does anything.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && this.isShown()) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				this.hide();
			}
		}
		// Block other listener to receive this event
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ErrorLogger.debug();
		boolean isKeyDown = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && this.isShown()) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				this.hide();
				isKeyDown = true;
			}
		}
		if (!isKeyDown) {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}
}
