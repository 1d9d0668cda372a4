/*
 * Immutable entry from the local region list: an id, a display name, and one query-dependent
 * value.
 */
package com.garvalio.leaseclothes.bean;

/**
 * 省、市、区（来自本地地址库）。第三个参数按查询而定：城市的首字母，或上级省份/城市的id，都由getInitial()读回。
 */
public class CityInfo {
	private String id;
	private String name;
	private String initial;

	/**
	 * Leaves initial null, so getInitial returns null for entries built this way.
	 */
	public CityInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public CityInfo(String id, String name, String initial) {
		this.id = id;
		this.name = name;
		this.initial = initial;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getInitial() {
		return initial;
	}
}
