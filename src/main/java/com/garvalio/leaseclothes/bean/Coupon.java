/*
 * Mutable data for one coupon, with all values kept as strings as received.
 */
package com.garvalio.leaseclothes.bean;

/**
 * 优惠券
 */
public class Coupon {
	private String id;
	private String type;
	private String price;//面额
	private String info;
	private String code;
	private String starttime;
	private String endtime;
	/**
	 * Compare the value as the string "0" rather than a number.
	 */
	private String use_time;//"0" 未使用
	/**
	 * Despite its name, the comment shows this holds validity-period text.
	 */
	private String createTime;//有效期文字

	/**
	 * Every field starts null.
	 */
	public Coupon() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	/**
	 * The end time is a raw string. No parsing or expiry check happens here.
	 */
	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getUse_time() {
		return use_time;
	}

	public void setUse_time(String use_time) {
		this.use_time = use_time;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
