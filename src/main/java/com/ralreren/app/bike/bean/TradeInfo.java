/*
 * Read-only pair of a payment status code and the opaque trade string returned with it.
 */
package com.ralreren.app.bike.bean;

/**
 * 支付订单的返回：status 1 可支付，tradeInfo 交给乐视支付。
 */
public class TradeInfo {

    private int status;
    private String tradeInfo;

    public int getStatus() {
        return status;
    }

    public String getTradeInfo() {
        return tradeInfo;
    }
}
