package com.calvoria.music;

/**
 * The custom attribute arrays the app's views pass to obtainStyledAttributes. Each array lists its
 * attributes in the index order the view reads them (PagerSlidingTabStrip reads index 0 as the
 * indicator colour, and so on), which need not be the order of R.styleable's sorted arrays.
 */
public final class StyleableAttrs {

	/** Read by view.PagerSlidingTabStrip. */
	public static final int[] PagerSlidingTabStrip = {
			R.attr.pstsIndicatorColor, // 0
			R.attr.pstsUnderlineColor, // 1
			R.attr.pstsDividerColor, // 2
			R.attr.pstsIndicatorHeight, // 3
			R.attr.pstsUnderlineHeight, // 4
			R.attr.pstsDividerPadding, // 5
			R.attr.pstsTabPaddingLeftRight, // 6
			R.attr.pstsScrollOffset, // 7
			R.attr.pstsTabBackground, // 8
			R.attr.pstsShouldExpand, // 9
			R.attr.pstsTextAllCaps // 10
	};

	/** Read by view.AppSubjectCustomTitleView. */
	public static final int[] AppSubjectCustomTitleView = {
			R.attr.titleText, // 0
			R.attr.iconMode, // 1
			R.attr.titleMode, // 2
			R.attr.titleAlign // 3
	};

	/** Read by view.AspectRatioImageView. */
	public static final int[] AspectRatioImageView = {
			R.attr.aspectRatio, // 0
			R.attr.aspectRatioEnabled, // 1
			R.attr.dominantMeasurement // 2
	};

	/**
	 * This class holds only static arrays, so no instance is ever made. Moving an entry in any
	 * array changes which attribute its view reads at that index, so an array and the view reading
	 * it must change together.
	 */
	private StyleableAttrs() {
	}
}
