/*
 * Holds the tag data list and leaves building one view per item, inside a FlowLayout, to
 * subclasses through getView.
 */
package com.elvilio.ixrolix.adapter;

import android.view.View;

import com.elvilio.ixrolix.viewutils.FlowLayout;

import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        // A null list yields a count of 0, so no tag views are requested.
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
