/*
 * Page of a user's gifts: PagableBean fields plus items, each a PresentDetailReponse, so the gift
 * list reuses the single-gift detail response shape.
 */
package com.ixrolix.dto.response.user;

import com.ixrolix.dto.common.PagableBean;
import com.ixrolix.dto.response.present.PresentDetailReponse;

import java.util.List;

/**
 * 用户礼物响应
 * 类全路径 com.ixrolix.dto.response.user.UserGiftResponse<br>
 */
public class UserGiftResponse extends PagableBean {

	private List<PresentDetailReponse> items;

	public List<PresentDetailReponse> getItems() {
		return items;
	}

	public void setItems(List<PresentDetailReponse> items) {
		this.items = items;
	}
}
