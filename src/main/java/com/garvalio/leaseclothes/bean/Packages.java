/*
 * Mutable data for one membership plan: its id, name, description, current and old price, and a
 * default-selection flag.
 */
package com.garvalio.leaseclothes.bean;

/**
 * 会员套餐
 */
public class Packages {
	private String packid;
	private String name;
	private String describe;
	private String price;
	private String oldprice;
	/**
	 * Compare the value as the string "1". Any other value, or null, means not preselected.
	 */
	private String is_default;//"1" 默认选中

	/**
	 * Every field starts null until set.
	 */
	public Packages() {
		super();
	}

	public String getPackid() {
		return packid;
	}

	public void setPackid(String packid) {
		this.packid = packid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOldprice() {
		return oldprice;
	}

	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
}
