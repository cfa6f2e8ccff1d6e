/*
 * Page of followed users: the PagableBean fields plus a users list of UserAttentionBean, whose
 * subclass UserAttentionRelBean adds a mutual-follow flag.
 */
package com.ixrolix.dto.response.user;

import com.ixrolix.dto.common.PagableBean;
import com.ixrolix.dto.user.UserAttentionBean;

import java.util.List;

/**
 * 用户关注响应接口
 * 类全路径 com.ixrolix.dto.response.user.UserAttentionResponse<br>
 */
public class UserAttentionResponse extends PagableBean {

	private List<UserAttentionBean> users;

	public List<UserAttentionBean> getUsers() {
		return users;
	}

	public void setUsers(List<UserAttentionBean> users) {
		this.users = users;
	}
}
