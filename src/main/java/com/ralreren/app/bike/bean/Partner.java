/*
 * A companion's name and ID card number, fixed at construction; being Serializable, it can be put
 * in a Bundle.
 */
package com.ralreren.app.bike.bean;

import java.io.Serializable;

/**
 * 同行者。
 */
public class Partner implements Serializable {

    private String name;
    private String idCard;

    public Partner(String name, String idCard) {
        this.name = name;
        this.idCard = idCard;
    }

    public String getName() {
        return name;
    }

    public String getIdCard() {
        return idCard;
    }
}
