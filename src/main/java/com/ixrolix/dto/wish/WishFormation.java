/*
 * One layout option for a wish as a list of WishTemplateCol sections; WishDetailInfo keeps several
 * in its formation list.
 */
package com.ixrolix.dto.wish;

import java.io.Serializable;
import java.util.List;

/**
 * 搭配方式
 * 类全路径 com.ixrolix.dto.wish.WishFormation<br>
 */
public class WishFormation implements Serializable {
	
	/**
	 * 心愿模板分区 
	 */
	private List<WishTemplateCol> col;

	public List<WishTemplateCol> getCol() {
		return col;
	}

	public void setCol(List<WishTemplateCol> col) {
		this.col = col;
	}
}
