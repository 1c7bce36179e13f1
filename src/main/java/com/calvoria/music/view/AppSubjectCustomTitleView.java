/*
 * LinearLayout that inflates a title layout into itself, sets its root to full width and 48 dp
 * height, and shows a title from XML attributes or setTitle. Constructors taking an AttributeSet
 * read the attributes before initView, so the XML title is in place when the TextView is filled.
 * The one-argument constructor skips that step.
 */
package com.calvoria.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.StyleableAttrs;
import com.calvoria.music.storage.AppUtils;

public class AppSubjectCustomTitleView extends LinearLayout {
	
	/**
	 * 12 dp converted to pixels, set in initView.
	 */
	protected int padding;
	/**
	 * Mode values come from attribute indices 1 to 3 and default to -1 when absent. With the
	 * one-argument constructor they keep the field default 0.
	 */
	protected int iconMode;
	protected int titleMode;
	protected int titleAlign;
	protected LinearLayout iconBox;
	private TextView titleTextView;
	private String titleText;
	private View titleMainView;
	
	public AppSubjectCustomTitleView(Context context) {
		super(context);
		initView(context);
	}
	public AppSubjectCustomTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initView(context);
	}
	public AppSubjectCustomTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		initView(context);
	}

	public final void setMainClickListener(OnClickListener listener) {
		titleMainView.setOnClickListener(listener);
	}

	public final void setTitle(CharSequence text) {
		if (text != null) {
			titleTextView.setText(text);
			// Keeps titleText in step with what the TextView holds. A null text leaves both
			// unchanged.
			titleText = titleTextView.getText().toString();
		}
	}
	public final void setTitleAlpha(float value) {
		// View.setAlpha exists only from Honeycomb on, so on older platforms the alpha is left as
		// is.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			titleTextView.setAlpha(value);
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.AppSubjectCustomTitleView);
		// Indices follow the order of the StyleableAttrs array. recycle must come after the last
		// read.
		titleText = mTypedArray.getString(0);
		iconMode = mTypedArray.getInt(1, -1);
		titleMode = mTypedArray.getInt(2, -1);
		titleAlign = mTypedArray.getInt(3, -1);
		mTypedArray.recycle();
	}

	@SuppressWarnings("ResourceType")
	private void initView(Context context) {
		padding = AppUtils.dipToPx(getContext(), 12F);
		int itemHeight = 48;
		// With this view as root, inflate attaches the layout here and returns this view, so the
		// lookups below search the inflated children.
		View convertView = View.inflate(context, R.layout.layout_app_subject_titleview, this);
		View titleRoot = convertView.findViewById(R.id.customtitleview_root);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				AppUtils.dipToPx(context, itemHeight));
		titleRoot.setLayoutParams(containerParams);
		iconBox = (LinearLayout) convertView.findViewById(R.id.customtitleview_iconbtn_box);
		titleMainView = convertView.findViewById(R.id.customtitleview_title_main);
		titleTextView = (TextView) convertView.findViewById(R.id.customtitleview_titletext);
		if (titleTextView != null) {
			titleTextView.setText(titleText);
		}
	}
}
