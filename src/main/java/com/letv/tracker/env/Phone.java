/*
 * Holds phone identity data: SIM cards in insertion order, an account and a zone. replaceCard uses
 * List.set, so the index must already exist or it throws IndexOutOfBoundsException. The location
 * has no setter here, so it stays null.
 */
package com.letv.tracker.env;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机：SIM卡、位置、登录帐号、区域
 */
public class Phone {

	private final List<SimCard> cards = new ArrayList<SimCard>();
	private String location;
	private String userAccount;
	private String zone;

	public List<SimCard> getCards() {
		return cards;
	}

	public void add(SimCard card) {
		cards.add(card);
	}

	public void replaceCard(int index, SimCard card) {
		cards.set(index, card);
	}

	public String getLocation() {
		return location;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}
}
