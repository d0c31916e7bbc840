/*
 * Pairs an int tag with a list of orders; the constructor keeps the caller's list reference, so
 * later edits to that list show here.
 */
package com.ralreren.app.bike.bean;

import java.util.List;

public class OrderStateLog {

	private int tag;
	private List<MyBiuOrder> orderItem;

	public OrderStateLog(int tag, List<MyBiuOrder> orderItem) {
		super();
		this.tag = tag;
		this.orderItem = orderItem;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public List<MyBiuOrder> getOrderItem() {
		return orderItem;
	}

	public void setOrderItem(List<MyBiuOrder> orderItem) {
		this.orderItem = orderItem;
	}

}
