/*
 * Feeds ThemeInfo entries to HomeFrameLayout: getCount reports the list size, and getView builds a
 * new ItemHomeLayout for each position, handing it the theme plus the expanded and normal heights
 * chosen by the layout. The constructor logs the list as JSON and keeps the caller's list
 * reference itself, so later changes to that list show up in getCount.
 */
package com.elvilio.ixrolix.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.elvilio.ixrolix.viewutils.home.HomeFrameLayout;
import com.elvilio.ixrolix.viewutils.home.ItemHomeLayout;
import com.ixrolix.dto.index.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends HomeFrameLayout.BaseAdapter {
    List<ThemeInfo> list = new ArrayList<>();

    public HomeAdapter(List<ThemeInfo> list) {

        String json = new Gson().toJson(list);
        Log.i("--ee---", json);
        this.list = list;
    }

    @Override
    public int getCount() {
        Log.i("--ee---", list.size() + "");
        return list.size();
    }

    @Override
    public View getView(int position, ViewGroup parent, int expendedHeight, int normalHeight) {
        Log.i("--ee---", position + "------");
        ItemHomeLayout itemHomeLayout = new ItemHomeLayout(parent.getContext());
        itemHomeLayout.setData1(position, list.get(position), expendedHeight, normalHeight);
        return itemHomeLayout;
    }
}
