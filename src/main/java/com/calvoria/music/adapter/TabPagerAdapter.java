/*
 * Supplies a list of fragments to a view pager, one page per fragment, with tab titles taken by
 * index from a separate array that setTitles can replace. The page count follows the fragment list
 * alone.
 */
package com.calvoria.music.adapter;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.List;

public final class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private List fragments = null;
    /**
     * The titles array must be at least as long as the fragment list, or getPageTitle(int) throws.
     */
    private CharSequence[] titles;

    public TabPagerAdapter(android.support.v4.app.FragmentManager fragmentManager, List fragments,
            CharSequence[] titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Only delegates to FragmentPagerAdapter, which reuses a fragment the manager already
        // holds for this position.
        return super.instantiateItem(container, position);
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * Replaces the array without calling notifyDataSetChanged, so nothing is redrawn here.
     */
    public final void setTitles(CharSequence[] titles) {
        this.titles = titles;
    }
}
