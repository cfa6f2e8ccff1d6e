/*
 * Order-creation result that reuses every field of CreateOrderResponse and adds a gift object that
 * stays null until set.
 */
package com.ixrolix.dto.response.present;

import com.ixrolix.dto.present.GiftInfo;
import com.ixrolix.dto.response.order.CreateOrderResponse;

public class CreateGiftOrderResponse extends CreateOrderResponse {
    private GiftInfo gift;//如果是自购则为空

    public GiftInfo getGift() {
        return gift;
    }

    public void setGift(GiftInfo gift) {
        this.gift = gift;
    }
}
