/*
 * ListView that asks for more items when a scroll stops near the end. onScroll records whether the
 * last item is within one position of view. When the scroll turns idle there, onScrollStateChanged
 * sets loading, shows the footer and calls onLoadMore. loading then blocks further triggers until
 * hideFooter or showBlankFooter clears it, and the footer exists only after setLoadListener.
 */
package com.calvoria.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calvoria.music.R;

public class CustomeListView extends ListView implements AbsListView.OnScrollListener {
	
	private Context context;
	private View footView;
	private View loadingLayout;
	private View blankView;
	
	private ScrollStateListener scrollCallback;
	private LoadMoreListener loadListener;
	
	private boolean atBottom;
	private boolean loading;
	TouchGate touchGate;
	GestureDetector gestureDetector =new GestureDetector(new GestureListener(this));
	
	public CustomeListView(Context context) {
		super(context);
		init(context);
	}
	public CustomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public CustomeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollCallback != null) {
			scrollCallback.onScrollStateChanged(scrollState);
		}
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && loadListener != null && atBottom && !loading) {
			// Setting loading before calling the listener keeps later idle events from triggering
			// again until the caller resets it.
			loading = true;
			if(footView != null) {
				footView.setVisibility(View.VISIBLE);
			}
			if(loadingLayout != null) {
				loadingLayout.setVisibility(View.VISIBLE);
			}
			if(blankView != null && blankView.getVisibility() == View.VISIBLE) {
				blankView.setVisibility(View.INVISIBLE);
			}
			loadListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 10 with 8 visible and 19 total gives 18 >= 18, so atBottom
		// is true. While loading, it stays false.
		if (loadListener != null && !loading && totalItemCount > 0
				&& (firstVisibleItem + visibleItemCount) >= totalItemCount - 1) {
			atBottom = true;
		} else {
			atBottom = false;
		}
		if (scrollCallback != null) {
		}
	}

	public final void hideFooter() {
		loading = false;
		if (footView != null) {
			footView.setVisibility(View.INVISIBLE);
		}
	}
	
	public final void showBlankFooter() {
		// Ends the loading state and shows the blank view in the footer instead of the loading
		// layout.
		loading = false;
		if (footView != null) {
			footView.setVisibility(View.VISIBLE);
		}
		if(loadingLayout != null) {
			loadingLayout.setVisibility(View.INVISIBLE);
		}
		if(blankView != null) {
			blankView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike the other footer methods, this leaves loading and the footer's own visibility
	 * untouched.
	 */
	public final void showLoadingFooter() {
		if(loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		if(blankView != null) {
			blankView.setVisibility(View.GONE);
		}
	}
	
	public final void setLoadListener(LoadMoreListener listener) {
		this.loadListener = listener;
		// Each call inflates and adds a new footer, which stays invisible until a load begins.
		footView = LayoutInflater.from(context).inflate(R.layout.foot_view, null);
		loadingLayout = footView.findViewById(R.id.foot_loading_layout);
		blankView = footView.findViewById(R.id.foot_blank_view);
		this.addFooterView(footView);
		footView.setVisibility(View.INVISIBLE);
	}

	public final void setScrollCallback(ScrollStateListener listener) {
		this.scrollCallback = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(this.touchGate != null) {
		        // The detector sees events only while touchGate is set, and every event still
		        // reaches the ListView afterwards.
		        gestureDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
