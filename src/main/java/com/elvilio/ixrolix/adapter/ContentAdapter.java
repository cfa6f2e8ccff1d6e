/*
 * Adds per-page titles to ItemViewPagerAdapter, where titles[i] labels page i.
 */
package com.elvilio.ixrolix.adapter;

import android.view.View;

import java.util.List;

/**
 * Pager over tab content views, with optional tab titles.
 */
public class ContentAdapter extends ItemViewPagerAdapter {

    private final String[] titles;

    public ContentAdapter(List<View> pages, String[] titles) {
        super(pages);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When titles is given it must be at least as long as the page list, or this throws
        // ArrayIndexOutOfBoundsException.
        return titles == null ? null : titles[position];
    }
}
