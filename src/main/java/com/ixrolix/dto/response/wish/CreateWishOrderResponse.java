package com.ixrolix.dto.response.wish;

import com.ixrolix.dto.response.order.CreateOrderResponse;

/**
 * 创建心愿订单响应
 * 类全路径 com.ixrolix.dto.response.wish.CreateWishOrderResponse<br>
 */
public class CreateWishOrderResponse extends CreateOrderResponse {

}
