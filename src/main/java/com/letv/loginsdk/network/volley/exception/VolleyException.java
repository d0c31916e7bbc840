/*
 * Checked exception that carries only a message for network failures; CONNECT_FAIL is a ready-made
 * text fragment for a failed connection.
 */
package com.letv.loginsdk.network.volley.exception;

/** 本类处理网络通信异常 */
public class VolleyException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/** 本类描述：连接异常 */
	public static final String CONNECT_FAIL = " connected is fail!";
	
	public VolleyException(String detailMessage) {
		super(detailMessage);
	}
	
}
