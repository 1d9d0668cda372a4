/*
 * A Serializable holder that Goods fills in two ways: a spec with key, name, stock count and
 * notice flag, or an attribute name/value pair kept in id and item. Each constructor sets a
 * different subset of fields and leaves the rest at Java defaults (null, false, 0). isChecked,
 * image, isHot and sortName are never set by Goods and change only through constructors or
 * setters.
 */
package com.garvalio.leaseclothes.bean;

import java.io.Serializable;

public class RuleItem implements Serializable{
	private String id;
	private String item;
	private String image;
	private boolean isHot;
	private boolean isChecked;
	private String sortName;
	/**
	 * Stock count taken from store_count when Goods builds a spec entry.
	 */
	private int rulesCount;
	private boolean isNotice;

	public RuleItem() {
		super();
	}

	

	/**
	 * Goods uses this constructor for both spec and attribute entries.
	 */
	public RuleItem(String id, String item) {
		super();
		this.id = id;
		this.item = item;
	}

	public RuleItem(String id, String item, String image, boolean isHot) {
		super();
		this.id = id;
		this.item = item;
		this.image = image;
		this.isHot = isHot;
	}

	/**
	 * Sets no id, so getId returns null for objects built here.
	 */
	public RuleItem(int rulesCount, String item, boolean isHot,
			boolean isChecked, boolean isNotice) {
		super();
		this.rulesCount = rulesCount;
		this.item = item;
		this.isHot = isHot;
		this.isChecked = isChecked;
		this.isNotice = isNotice;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public int getRulesCount() {
		return rulesCount;
	}

	public void setRulesCount(int rulesCount) {
		this.rulesCount = rulesCount;
	}

	public boolean isNotice() {
		return isNotice;
	}

	public void setNotice(boolean isNotice) {
		this.isNotice = isNotice;
	}


}
