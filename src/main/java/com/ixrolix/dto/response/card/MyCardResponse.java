/*
 * Returns a list of the user's cards while inheriting every field that PagableBean defines.
 */
package com.ixrolix.dto.response.card;

import com.ixrolix.dto.common.PagableBean;

import java.util.List;

public class MyCardResponse extends PagableBean {

    /**
     * Null until set; the setter stores the given list reference.
     */
    private List<CardInfoResponse> cards;

    public List<CardInfoResponse> getCards() {
        return cards;
    }

    public void setCards(List<CardInfoResponse> cards) {
        this.cards = cards;
    }
}
