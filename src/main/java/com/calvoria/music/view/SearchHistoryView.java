/*
 * Lays out search keywords as tappable chips in at most two horizontal rows, starting a new row
 * when the next chip doesn't fit. init() must run first, since it supplies the inflater, the
 * activity used to build rows and the pixel sizes; setHistory() then rebuilds the rows from a list
 * of strings. Each chip carries its keyword as its view tag and shares the click listener given to
 * init().
 */
package com.calvoria.music.view;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.storage.AppUtils;

import java.util.Iterator;
import java.util.List;

public class SearchHistoryView extends LinearLayout {

	private List historyList;

	private OnClickListener itemClickListener;

	private LinearLayout currentRow;

	private Activity activity;

	private int itemMargin;
	
	private int availableWidth;
	
	private int remainingWidth;
	
	private LayoutInflater inflater;
	
	private LinearLayout.LayoutParams itemLayoutParams;

	public SearchHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOrientation(LinearLayout.VERTICAL);
		remainingWidth = availableWidth;

	}
	
	public final void init(Activity activity, OnClickListener itemClickListener) {
		this.activity = activity;
		this.itemClickListener = itemClickListener;
		this.itemMargin = AppUtils.dipToPx(activity, 13f);
		// Row width is the screen width less 38 dp, e.g. 1080 - 114 = 966 px at density 3.
		this.availableWidth = AppUtils.getScreenWidth(activity) - AppUtils.dipToPx(activity, 38.0f);
		inflater = LayoutInflater.from(activity);
		itemLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				AppUtils.dipToPx(activity, 30.0f));
		itemLayoutParams.setMargins(itemMargin, itemMargin, 0, 0);
	}

	public final void setHistory(List history) {
		// A null or empty list returns at once and leaves the chips already shown.
		if ((history == null) || (history.isEmpty())) {
			return;
		}
		historyList = history;
		for (int i = getChildCount() - 1; i >= 0; i--) {
			removeViewAt(i);
		}
		currentRow = null;
		Iterator iterator = historyList.iterator();
		while (iterator.hasNext()) {
			String keyword = (String) iterator.next();
			if (this.currentRow == null) {
				addRow();
				remainingWidth = availableWidth;
			}
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_search_history, null);
			layout.setOnClickListener(itemClickListener);
			TextView label = (TextView) layout.findViewById(R.id.history_tv);
			TextPaint paint = label.getPaint();
			label.setText(keyword);
			layout.setTag(keyword);
			// Width counts the text, both paddings and the left margin. Example: with 966 px per
			// row and 300 px chips, three fit with 66 px left, the fourth opens the second row,
			// and chips beyond a full second row are dropped.
			int itemWidth = (int) Layout.getDesiredWidth(keyword, 0, keyword.length(), paint) + layout.getPaddingLeft() + layout.getPaddingRight() + label.getPaddingLeft() + label.getPaddingRight() + itemMargin;
			if (itemWidth > remainingWidth) {
				if (!addRow()) {
					return;
				}
				remainingWidth = availableWidth;
			}
			remainingWidth -= itemWidth;
			currentRow.addView(layout, itemLayoutParams);
		}
	}

	private boolean addRow() {
		// Caps the view at two rows; false tells setHistory to stop adding chips.
		if (getChildCount() >= 2) {
			return false;
		}
		currentRow = new LinearLayout(activity);
		currentRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(currentRow, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return true;
	}
}
