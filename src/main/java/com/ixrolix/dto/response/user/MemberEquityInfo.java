/*
 * Plain holder for one entry of MemberEquityResponse's equity list: ints type and checked, a name,
 * a point carried as text, and MemberFeatureInfo items.
 */
package com.ixrolix.dto.response.user;

import java.util.List;

public class MemberEquityInfo {
    private int type;
    private String name;
    /**
     * Text, not a number, so no arithmetic or range check applies to it here.
     */
    private String point;
    private int checked;
    /**
     * Null until set; setFeature keeps the caller's list itself, not a copy, so later changes to
     * that list show through getFeature.
     */
    private List<MemberFeatureInfo> feature;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public List<MemberFeatureInfo> getFeature() {
        return feature;
    }

    public void setFeature(List<MemberFeatureInfo> feature) {
        this.feature = feature;
    }
}
