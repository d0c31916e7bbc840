/*
 * Holds a single public field, the order id, as a String.
 */
package com.ralreren.app.bike.bean;

public class BiuOrder {

	public String biuOrderId; // 结果

}
