/*
 * Order to submit, with no getters or setters, so its fields are fixed at construction; the
 * partners list is held as passed, not copied.
 */
package com.ralreren.app.bike.bean;

import java.util.List;

/**
 * 提交的 Biu 活动订单。
 */
public class OrderInfo {

    private String cityId;
    private String actId;
    private long departureDate;
    private int totalPeople;
    private Payer payer;
    private List<Partner> partners;

    public OrderInfo(String cityId, String actId, long departureDate, int totalPeople, Payer payer,
                     List<Partner> partners) {
        this.cityId = cityId;
        this.actId = actId;
        this.departureDate = departureDate;
        this.totalPeople = totalPeople;
        this.payer = payer;
        this.partners = partners;
    }
}
