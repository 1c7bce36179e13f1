/*
 * Horizontal tab strip bound to a ViewPager: it builds one tab view per adapter page, colors the
 * selected tab's text, and draws a sliding indicator, optional dividers and an underline beneath
 * the tabs. setViewPager() must run before anything that reads viewPager, and it installs
 * PageChangeListener, which is given this strip and can reach the package-private position fields
 * used by onDraw and scrollToChild. Sizes start as dp or sp defaults, become pixels in the
 * constructor and may then be replaced by XML attributes. With shouldExpand set, onMeasure
 * stretches the tabs to equal widths when they all fit.
 */
package com.calvoria.music.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.StyleableAttrs;
import com.calvoria.music.storage.ErrorLogger;

import java.util.Locale;

public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Index 0 is the text size and index 1 the text color, matching the reads in the constructor.
	 */
	private static final int[] TEXT_ATTRS = { android.R.attr.textSize,
			android.R.attr.textColor };

	/**
	 * Created once in the constructor and installed on whichever pager setViewPager receives.
	 */
	private final PageChangeListener internalPageListener;

	TabStripCallback tabStripCallback;

	ViewPager viewPager;
	public ViewPager.OnPageChangeListener onPageChangeListener;
	LinearLayout tabsContainer;
	int tabCount;

	/**
	 * currentPosition and positionOffset place the indicator in onDraw; selectedTab chooses which
	 * tab text gets selectedTextColor.
	 */
	int currentPosition = 0;
	int selectedTab = 0;
	float positionOffset = 0;

	private Paint indicatorPaint;
	private Paint dividerPaint;

	/**
	 * Set once onMeasure has decided on stretching, so that decision is made once per updateTabs
	 * call.
	 */
	private boolean tabsExpanded = false;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;

	private boolean shouldExpand = false;
	private boolean textAllCaps = true;

	/**
	 * Gap in pixels that scrollToChild leaves between the strip's left edge and the target tab.
	 */
	int scrollOffset = 52;
	private int indicatorHeight = 8;
	private int indicatorPadding;
	private int underlineHeight = 2;
	private int dividerPadding = 12;
	private int tabPadding = 12;
	private int dividerWidth = 1;

	private int tabTextSize = 16;
	private int tabTextColor = 0xFF666666;
	private int selectedTextColor = 0xFF2AAAC1;

	private Typeface tabTypeface = null;
	private int tabTypefaceStyle = Typeface.NORMAL;

	/**
	 * Last x passed to scrollTo, used to skip scrolling to the same place again.
	 */
	int lastScrollX = 0;

	private int tabBackgroundResId = R.drawable.background_tab;

	private Locale locale;
	private boolean equalTabWidth = false;
	private boolean dividersEnabled = false;
	/**
	 * Upper-casing happens only when both this and textAllCaps are true.
	 */
	private boolean allowAllCaps = true;

	/**
	 * One wrap-content instance shared by every tab, and a zero-width weight-1 instance used when
	 * tabs are stretched.
	 */
	private LinearLayout.LayoutParams tabLayoutParams;
	private LinearLayout.LayoutParams expandedTabLayoutParams;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private Resources resources;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		internalPageListener = new PageChangeListener(this);

		setFillViewport(true);
		setWillNotDraw(false);
		resources = context.getResources();
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		tabsContainer.setLayoutParams(layoutParams);

		addView(tabsContainer);

		// The defaults above are dp (text size sp); they become pixels here before attributes may
		// replace them. Example: scrollOffset 52 dp is 104 px at density 2.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		scrollOffset = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, scrollOffset, displayMetrics);
		indicatorHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, displayMetrics);
		underlineHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, underlineHeight, displayMetrics);
		dividerPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dividerPadding, displayMetrics);
		tabPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, tabPadding, displayMetrics);
		dividerWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dividerWidth, displayMetrics);
		tabTextSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, tabTextSize, displayMetrics);

		TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
		tabTextSize = a.getDimensionPixelSize(0, tabTextSize);
		tabTextColor = a.getColor(1, tabTextColor);
		a.recycle();

		// Indexes follow StyleableAttrs.PagerSlidingTabStrip; each read keeps the pixel default
		// when the attribute is absent.
		a = context.obtainStyledAttributes(attrs, StyleableAttrs.PagerSlidingTabStrip);
		indicatorColor = a.getColor(0, indicatorColor);
		underlineColor = a.getColor(1, underlineColor);
		dividerColor = a.getColor(2, dividerColor);
		indicatorHeight = a.getDimensionPixelSize(3, indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(4, underlineHeight);
		dividerPadding = a.getDimensionPixelSize(5, dividerPadding);
		tabPadding = a.getDimensionPixelSize(6, tabPadding);
		tabBackgroundResId = a.getResourceId(8, tabBackgroundResId);
		shouldExpand = a.getBoolean(9, shouldExpand);
		scrollOffset = a.getDimensionPixelSize(7, scrollOffset);
		textAllCaps = a.getBoolean(10, textAllCaps);
		a.recycle();

		indicatorPaint = new Paint();
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setStyle(Paint.Style.FILL);

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dividerWidth);

		tabLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		expandedTabLayoutParams = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

		if (locale == null) {
			locale = getResources().getConfiguration().locale;
		}

		// Inset of 15 dp applied on each side of the indicator, so it is narrower than its tab.
		indicatorPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15f, displayMetrics);
	}

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	/**
	 * Throws IllegalStateException when viewPager.getAdapter() is null. The internal listener is registered
	 * before tabs are built, and updateTabs needs viewPager set.
	 */
	public final void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}

		// Replaces any page listener previously set on the pager through setOnPageChangeListener.
		viewPager.setOnPageChangeListener(internalPageListener);
		updateTabs();
	}

	public final void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.onPageChangeListener = listener;
	}

	/**
	 * Rebuilds every tab from the current adapter and restyles them; the adapter is read through
	 * viewPager, so setViewPager must already have stored it.
	 */
	public final void updateTabs() {
		tabsContainer.removeAllViews();

		tabCount = viewPager.getAdapter().getCount();

		int width = -1;
		if (equalTabWidth) {
			// The screen width is split evenly, e.g. 1080 px over 4 tabs gives 270 px each.
			width = getResources().getDisplayMetrics().widthPixels / tabCount;
		}
		for (int i = 0; i < tabCount; i++) {
			if (viewPager.getAdapter() instanceof IconPagerAdapter) {
				// create a button for icon tab
				IconPagerAdapter adapter = (IconPagerAdapter) viewPager
						.getAdapter();
				// getIconResId takes no position, so every icon tab shows the same image.
				int icoresId = adapter.getIconResId();
				ImageButton iconBtn = new ImageButton(getContext());
				iconBtn.setFocusable(true);
				iconBtn.setImageResource(icoresId);
				iconBtn.setOnClickListener(new TabClickListener(this, i));
				tabsContainer.addView(iconBtn);
			} else {
				// create a textview for tab
				if (viewPager.getAdapter() instanceof TabIconProvider) {
					TabIconProvider iconAdapter = (TabIconProvider) viewPager
							.getAdapter();
					int tabIconResId = iconAdapter.getTabIconResId();
					// Page titles must be non-null, since each is turned into a String with
					// toString.
					addTextTab(i, viewPager.getAdapter().getPageTitle(i)
							.toString(), width, tabIconResId);
				} else {
					addTextTab(i, viewPager.getAdapter().getPageTitle(i)
							.toString(), width, -1);
				}
			}
		}

		updateTabViews();
		// Cleared so the next onMeasure reconsiders stretching for the new set of tabs.
		tabsExpanded = false;

		getViewTreeObserver().addOnGlobalLayoutListener(new TabLayoutListener(this));
	}

	/**
	 * iconId and width use -1 for none: no left drawable, and the TextView keeps its natural
	 * width.
	 */
	private TextView addTextTab(final int position, String title, int width,
			int iconId) {
		TextView textView = new TextView(getContext());
		textView.setText(title);
		textView.setFocusable(true);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine();
		if (-1 != iconId) {
			Drawable drawable = getContext().getResources().getDrawable(
					iconId);
			// Bounds are set by hand because setCompoundDrawables draws with whatever bounds the
			// drawable already has.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			textView.setCompoundDrawables(drawable, null, null, null);
			textView.setCompoundDrawablePadding(10);
		}
		if (-1 != width) {
			textView.setWidth(width);
		}
		textView.setOnClickListener(new TabClickListener(this, position));
		tabsContainer.addView(textView);
		return textView;
	}

	/**
	 * Reapplies size, typeface and colors so the tab at selectedTab shows selectedTextColor and
	 * the rest tabTextColor; icon tabs are skipped. Call it after selectedTab changes to refresh
	 * the colors.
	 */
	public final void updateTextStyles() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);

			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				tab.setTypeface(tabTypeface, tabTypefaceStyle);

				if (i == selectedTab) {
					tab.setTextColor(selectedTextColor);
					tab.getPaint().setFakeBoldText(false);
				} else {
					tab.setTextColor(tabTextColor);
					tab.getPaint().setFakeBoldText(false);
				}
			}
		}
	}

	/**
	 * Applies layout params, background, padding and text styling to every tab; the text size and
	 * color setters call it to refresh tabs that already exist.
	 */
	private void updateTabViews() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);

			v.setLayoutParams(tabLayoutParams);
			v.setBackgroundResource(tabBackgroundResId);

			if (shouldExpand) {
				// Stretched tabs drop side padding, since their width comes from the weight.
				v.setPadding(0, 0, 0, 0);
			} else {
				v.setPadding(tabPadding, 0, tabPadding, 0);
			}

			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				tab.setTypeface(tabTypeface, tabTypefaceStyle);

				if (i == selectedTab) {
					tab.setTextColor(selectedTextColor);
					tab.getPaint().setFakeBoldText(false);
				} else {
					tab.setTextColor(tabTextColor);
					tab.getPaint().setFakeBoldText(false);
				}

				// On API 14 and above setAllCaps changes only the display; older versions
				// overwrite the text itself in upper case using the configured locale.
				if (allowAllCaps && textAllCaps) {
					if (android.os.Build.VERSION.SDK_INT >= 14) {
						tab.setAllCaps(true);
					} else {
						tab.setText(tab.getText().toString()
								.toUpperCase(locale));
					}
				}
			}
		}
	}

	// scrolls so that the tab at the given position (plus offset) is visible
	static void scrollToChild(PagerSlidingTabStrip strip, int position, int offset) {
		ErrorLogger.log();
		// An empty strip or a position at or past tabCount is ignored.
		if (strip.tabCount != 0 && position < strip.tabCount) {
			int newScrollX = strip.tabsContainer.getChildAt(position).getLeft() + offset;
			ErrorLogger.log();
			// The first tab at rest scrolls to 0; otherwise the target is pulled back by
			// scrollOffset so the tab appears that far in from the left edge. Example: tab 2 at
			// left 400, offset 0, scrollOffset 104 gives scrollX 296.
			if (position > 0 || offset > 0) {
				newScrollX -= strip.scrollOffset;
			}
			if (newScrollX != strip.lastScrollX) {
				strip.lastScrollX = newScrollX;
				strip.scrollTo(newScrollX, 0);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn in the layout editor or while there are no tabs.
		if (isInEditMode() || tabCount == 0) {
			return;
		}

		final int height = getHeight();

		indicatorPaint.setColor(indicatorColor);
		// 取得当前Tab布局
		View currentTab = tabsContainer.getChildAt(this.currentPosition);
		// 左边线条开始位置
		float lineLeft = currentTab.getLeft() + this.getPaddingLeft();
		// 右边线条结束位置
		float lineRight = currentTab.getRight() + this.getPaddingLeft();
		ErrorLogger.log();

		ErrorLogger.log();
		// While swiping toward the next tab the edges blend linearly. Example: current 0..200,
		// next 200..400, positionOffset 0.25 gives 50..250 before the padding inset.
		if ((positionOffset > 0f) && (currentPosition < (this.tabCount - 1))) {

			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			float nextTabLeft = nextTab.getLeft() + this.getPaddingLeft();
			float nextTabRight = nextTab.getRight() + this.getPaddingLeft();

			ErrorLogger.log();
			lineLeft = positionOffset * nextTabLeft + (1f - positionOffset)
					* lineLeft;
			lineRight = (positionOffset * nextTabRight) + (1f - positionOffset)
					* lineRight;
		}
		dividerPaint.setColor(dividerColor);

		// draw tab divider
		if (this.dividersEnabled) {
			// One line at the right edge of each tab except the last, inset by dividerPadding at
			// top and bottom.
			for (int i = 0; i < tabCount - 1; i++) {
				View tab = tabsContainer.getChildAt(i);
				canvas.drawLine(tab.getRight() + getPaddingLeft(),
						dividerPadding, tab.getRight() + getPaddingLeft(),
						height - dividerPadding, dividerPaint);
			}
		}
		ErrorLogger.log();
		// draw indicator line
		canvas.drawRect(lineLeft + indicatorPadding, height - indicatorHeight,
				lineRight - indicatorPadding, height, indicatorPaint);

		// draw underline
		indicatorPaint.setColor(underlineColor);
		// Drawn after the indicator, so the underline covers its lowest underlineHeight pixels;
		// the shared paint gets indicatorColor back at the start of each draw.
		canvas.drawRect(getPaddingLeft() + 0, height - underlineHeight,
				tabsContainer.getWidth() + getPaddingLeft(), height,
				indicatorPaint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Stretching applies only when shouldExpand is set and the parent imposes a width.
		if (!shouldExpand || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			return;
		}

		int myWidth = getMeasuredWidth();
		int childWidth = 0;
		for (int i = 0; i < tabCount; i++) {
			childWidth += tabsContainer.getChildAt(i).getMeasuredWidth();
		}
		
		// Decided once: if the summed tab widths fit, every tab switches to the weight-1 params
		// and they share the width equally; if not, they keep their size and tabsExpanded still
		// blocks a retry. Example: tabs of 100, 120 and 90 px in 720 px become 240 px each.
		if (!tabsExpanded && childWidth > 0 && myWidth > 0) {
			if (childWidth <= myWidth) {
				for (int i = 0; i < tabCount; i++) {
					tabsContainer.getChildAt(i).setLayoutParams(
							expandedTabLayoutParams);
				}
			}
			tabsExpanded = true;
		}
	}

	/**
	 * Color and size setters invalidate so the next draw uses the new value.
	 */
	public final void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public final void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public final void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public final void hideUnderline() {
		this.underlineHeight = 0;
		invalidate();
	}

	public final void setDividerPadding(int indicatorLineMarginPx) {
		this.dividerPadding = indicatorLineMarginPx;
		invalidate();
	}

	/**
	 * Needs a new layout because stretching happens in onMeasure; tab padding changes only at the
	 * next updateTabViews.
	 */
	public final void setShouldExpand() {
		this.shouldExpand = true;
		requestLayout();
	}

	/**
	 * Takes effect only when tabs are next styled, such as by setViewPager or updateTabs, so call
	 * it before those.
	 */
	public final void disableTextAllCaps() {
		this.textAllCaps = false;
	}

	public final void setTextSize(int textSizePx) {
		this.tabTextSize = textSizePx;
		updateTabViews();
	}

	public final void setTabTextColor(int textColor) {
		this.tabTextColor = textColor;
		updateTabViews();
	}

	/**
	 * -1 as an ARGB color int is opaque white.
	 */
	public final void resetSelectedTextColor() {
		this.selectedTextColor = -1;
		updateTabViews();
	}

	/**
	 * No redraw is requested here; the change shows at the next draw, as with showDividers.
	 */
	public final void removeIndicatorPadding() {
		this.indicatorPadding = 0;
	}

	public final void showDividers() {
		this.dividersEnabled = true;
	}

}
