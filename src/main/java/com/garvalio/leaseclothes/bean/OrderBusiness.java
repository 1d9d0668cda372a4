/*
 * Mutable data for one clothes-box order. It carries a status code, an optional logistics record
 * and the Goods in the box. Goods is used without an import, so it lives in this same package.
 */
package com.garvalio.leaseclothes.bean;

import java.util.List;

/**
 * 衣箱订单
 */
public class OrderBusiness {
	private String id;
	private String number;//第几个衣箱
	private String orderNumber;
	/**
	 * The status is a string, so compare it with "0" to "4" as strings.
	 */
	private String status;//0 待发货, 1 已发货, 2 使用中, 3 待寄回, 4 已寄回
	private String createTime;
	/**
	 * Both the logistics record and the goods list stay null until set, so check them before use.
	 */
	private Logistics logistics;
	private List<Goods> goodsList;

	/**
	 * Every field starts null.
	 */
	public OrderBusiness() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Logistics getLogistics() {
		return logistics;
	}

	public void setLogistics(Logistics logistics) {
		this.logistics = logistics;
	}

	public List<Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
	}
}
