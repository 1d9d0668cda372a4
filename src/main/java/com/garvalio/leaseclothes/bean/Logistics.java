/*
 * Mutable data for one logistics update: its message, status code and time.
 */
package com.garvalio.leaseclothes.bean;

/**
 * 物流信息
 */
public class Logistics {
	private String id;
	private String message;
	/**
	 * The status is a string, so compare it with values like "2" and not the int 2.
	 */
	private String status;//0 无, 2 在途中, 3 已签收, 4 问题件
	private String time;

	/**
	 * Every field starts null until set.
	 */
	public Logistics() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
