/*
 * Request data with three strings, pagable, theme and themeId, set only through setters since only
 * the implicit no-argument constructor exists; unset fields stay null, and themeId is text, not a
 * number.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

/**
 * 主题列表的Request对象
 */

public class ThemeRequest implements IRequestMainData {

    private String pagable;
    private String theme;
    private  String themeId;

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getPagable() {
        return pagable;
    }

    public void setPagable(String pagable) {
        this.pagable = pagable;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }
}
