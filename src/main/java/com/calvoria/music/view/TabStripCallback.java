package com.calvoria.music.view;

/**
 * Type of PagerSlidingTabStrip's tabStripCallback field, which nothing sets or calls.
 */
interface TabStripCallback {
}
