/*
 * Mutable data for one payment or bonus record. Amounts and time are kept as strings exactly as
 * set.
 */
package com.garvalio.leaseclothes.bean;

/**
 * 支付/奖金记录
 */
public class PayRecords {
	private String type;
	/**
	 * The price and the total are separate strings. Nothing here computes one from the other.
	 */
	private String price;
	private String totalPrice;
	private String mark;
	private String createTime;

	/**
	 * Every field starts null.
	 */
	public PayRecords() {
		super();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
