/*
 * Binds logistics step rows whose look depends on a show-all flag and on the row position. In
 * show-all mode, every row gets gray text and dot, the first row is highlighted and the last row
 * drops its bottom line. Otherwise, only the row at position 2 drops its bottom line.
 */
package com.elvilio.ixrolix.adapter;

import com.elvilio.ixrolix.R;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter<String> {

    private boolean isShowAll;
    private int size;

    /**
     * 初始化
     */
    public LogisticsAdapter(List<String> data) {
        super(R.layout.item_my_logistics_, data);
        // size is captured once from the constructor's list, so a later change to the list's
        // length does not move the last-row check.
        size = data.size();
    }

    /**
     * Only stores the flag; rows pick it up the next time they are bound.
     */
    public void setShowAll(boolean showAll) {
        isShowAll = showAll;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item, int position) {
        // Both connector lines are made visible first because reused rows may have hidden one for
        // another position.
        helper.setVisible(R.id.item_my_logistics__top_line, true).setVisible(R.id.item_my_logistics__bottom_line, true);
        if (isShowAll) {
            if (position == size - 1) {
                helper.setVisible(R.id.item_my_logistics__bottom_line, false);
            }
            helper.setText(R.id.item_my_logistics__address, "[上海市]快件已到达").
                    setText(R.id.item_my_logistics__time, "2017-02-19 11:39").
                    setTextColor(R.id.item_my_logistics__address, R.color.gray).
                    setTextColor(R.id.item_my_logistics__time, R.color.gray).
                    setImageResource(R.id.item_my_logistics__dot, R.mipmap.logistics_gray);
            // Position 0 is the newest step: a yellow dot and yellow text, with no line above it.
            if (position == 0) {
                helper.setImageResource(R.id.item_my_logistics__dot, R.mipmap.logistics_yellow).
                        setVisible(R.id.item_my_logistics__top_line, false).
                        setTextColor(R.id.item_my_logistics__address, R.color.yellow_light).
                        setTextColor(R.id.item_my_logistics__time, R.color.yellow_light);
            }
        } else {
            if (position == 2) {
                helper.setVisible(R.id.item_my_logistics__bottom_line, false);
            }
        }
    }
}
