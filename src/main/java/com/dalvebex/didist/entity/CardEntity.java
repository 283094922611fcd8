/*
 * Serializable bank card holding an id, a bank name and a card number.
 */
package com.dalvebex.didist.entity;

import java.io.Serializable;

/**
 * 银行卡
 */
public class CardEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String bankName;
	private String number;

	public String getId() {
		return id;
	}

	/** 银行名和卡号后四位 */
	public String getBankNameAddNum() {
		return bankName + " (" + number.substring(number.length() - 4) + ")";
	}
}
