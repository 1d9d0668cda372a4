/*
 * Mutable holder for one delivery address, filled field by field through setters. It keeps the
 * region both as display text (address) and as separate province, city and district names with
 * ids.
 */
package com.garvalio.leaseclothes.bean;

/**
 * 收货地址
 */
public class Address {
	private String id;
	private String name;//收货人
	private String phone;
	private String address;//省市区
	private String detailAddress;//详细地址
	/**
	 * The province and city ids are strings. They are stored alongside the names, and nothing here
	 * checks that the two agree.
	 */
	private String provinceId;
	private String cityId;
	private String provincename;
	private String cityname;
	private String districtname;

	/**
	 * Every field starts null until its setter is called.
	 */
	public Address() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public void setDistrictname(String districtname) {
		this.districtname = districtname;
	}
}
