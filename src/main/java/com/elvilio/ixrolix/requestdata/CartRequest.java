/*
 * Targets one cart entry by its long cartId and carries a quantity and an int selected flag.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

public class CartRequest implements IRequestMainData {
    private long cartId;
    /**
     * num and selected are primitives, so if they are never set they read 0. That cannot be told
     * apart from an explicit 0.
     */
    private int num;
    private int selected;

    public long getCartId() {
        return cartId;
    }

    public void setCartId(long cartId) {
        this.cartId = cartId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
