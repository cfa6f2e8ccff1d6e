/*
 * Top-level payload grouping MemberEquityInfo entries with two lists of plain strings,
 * introductions and rule; nothing here fills or checks them.
 */
package com.ixrolix.dto.response.user;

import java.util.List;

public class MemberEquityResponse {
    /**
     * Each element carries its own MemberFeatureInfo list, so the response nests three levels
     * deep.
     */
    private List<MemberEquityInfo> equity;
    private List<String> introductions;
    private List<String> rule;

    public List<MemberEquityInfo> getEquity() {
        return equity;
    }

    public void setEquity(List<MemberEquityInfo> equity) {
        this.equity = equity;
    }

    public List<String> getIntroductions() {
        return introductions;
    }

    public void setIntroductions(List<String> introductions) {
        this.introductions = introductions;
    }

    public List<String> getRule() {
        return rule;
    }

    public void setRule(List<String> rule) {
        this.rule = rule;
    }
}
