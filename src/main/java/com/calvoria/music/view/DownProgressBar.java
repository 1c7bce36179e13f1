/*
 * ProgressBar that sweeps a solid block of progress_bar_color across the filled part of the bar. A
 * Scroller moves scrollX from -drawableWidth past the right edge, and computeScroll copies its
 * position and invalidates. onDraw paints the block clipped to the progress width and restarts the
 * sweep once scrollX passes it. Visibility and detach changes start or stop the sweep.
 */
package com.calvoria.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.Scroller;

import com.calvoria.music.R;

public class DownProgressBar extends ProgressBar {
	private final int speedFactor = 13;
	private Scroller scroller;
	private Drawable progressDrawable;
	private int drawableWidth;
	private int scrollDuration;
	private int layoutWidth;
	private int barHeight;
	/**
	 * Integer.MAX_VALUE marks that no sweep is running. It is never below progressWidth, so the
	 * next draw restarts the sweep.
	 */
	private int scrollX = Integer.MAX_VALUE;
	private float widthRatio = 25.4f;
	
	public DownProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(getContext(), new LinearInterpolator());
		progressDrawable = new ColorDrawable(context.getResources().getColor(R.color.progress_bar_color));
	}

	@Override
	protected void onVisibilityChanged(View changedView, int newVisibility) {
		if (newVisibility != View.GONE && newVisibility != View.INVISIBLE) {
			restartScroll();
		} else {
			if (scroller != null) {
				scroller.abortAnimation();
			}
		}
		super.onVisibilityChanged(changedView, newVisibility);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollX = scroller.getCurrX();
			postInvalidate();
		} else {
			scrollX = Integer.MAX_VALUE;
		}
		super.computeScroll();
	}
	
	private void restartScroll() {
		if (scroller != null) {
			scroller.abortAnimation();
			if (scrollDuration > 0 && getVisibility() == View.VISIBLE) {
				// Travels layoutWidth + drawableWidth + 1 px, so the block enters from fully off
				// the left and leaves past the edge. Nothing starts before layout has set
				// scrollDuration.
				scroller.startScroll(-drawableWidth, 0, layoutWidth + drawableWidth + 1, 0, scrollDuration);
				postInvalidate();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (scroller != null) {
			scroller.abortAnimation();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Sizes are taken once, at the first layout while barHeight is 0. The cast applies to
		// widthRatio before multiplying, so a 4 px bar gives a 100 px block, and a 400 px width
		// gives a duration of 13 * 500 = 6500 ms.
		if (progressDrawable != null && barHeight == 0) {
			barHeight = bottom - top;
			drawableWidth = (int) widthRatio * barHeight;
			layoutWidth = right - left;
			progressDrawable.setBounds(0, 0, drawableWidth, barHeight);
			scrollDuration = speedFactor * (layoutWidth + drawableWidth);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (layoutWidth > 0 && getProgress() > 0 && getVisibility() == View.VISIBLE) {
			int progressWidth = (int) (layoutWidth * ((getProgress() * 1.0f) / getMax()));
			if (scrollX < progressWidth) {
				canvas.save();
				canvas.translate(scrollX, 0);
				// The clip ends one pixel past the progress edge. For example, progressWidth 200
				// with scrollX 150 leaves 51 px of the block visible.
				canvas.clipRect(0, 0, progressWidth - scrollX + 1, barHeight);
				progressDrawable.draw(canvas);
				canvas.restore();
			} else {
				restartScroll();
			}
		} else {
			scroller.abortAnimation();
			scrollX = Integer.MAX_VALUE;
		}
	}
}
