/*
 * Serializable pair of a theme and its goods list, filled by setters and read back unchanged.
 * Neither field has an initializer, so both stay null until set.
 */
package com.ixrolix.dto.response.index;

import com.ixrolix.dto.index.ThemeGoodsBean;
import com.ixrolix.dto.index.ThemeInfo;

import java.io.Serializable;
import java.util.List;

public class ThemeResponse implements Serializable {
    private ThemeInfo theme;
    private List<ThemeGoodsBean> goods;

    public ThemeInfo getTheme() {
        return theme;
    }

    public void setTheme(ThemeInfo theme) {
        this.theme = theme;
    }

    public List<ThemeGoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<ThemeGoodsBean> goods) {
        this.goods = goods;
    }
}
