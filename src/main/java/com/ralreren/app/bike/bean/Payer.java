/*
 * Holds a contact's name, phone, email and ID-card number as a Serializable value. Only the
 * constructor assigns the fields, and the four getters return them unchanged.
 */
package com.ralreren.app.bike.bean;

import java.io.Serializable;

/**
 * 联系人（付款人）。
 */
public class Payer implements Serializable {

    private String name;
    private String phone;
    private String email;
    private String idCard;

    /**
     * No argument is checked, so any of the four may be null.
     */
    public Payer(String name, String phone, String email, String idCard) {
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.idCard = idCard;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getIdCard() {
        return idCard;
    }
}
