/*
 * Holds one channel entry as a serializable bean with public fields and matching accessors.
 * Equality depends on the name alone, so list lookups such as contains match entries by name.
 */
package com.hg.tv.manage;

import java.io.Serializable;

/**
 * 频道实体
 */

public class ChannelItem implements Serializable {

	private static final long serialVersionUID = -6465237897027410019L;
	/** 栏目的 id */
	public String id;
	/** 栏目名称 */
	public String name;
	/** 栏目在整体中的排序顺序 rank */
	public Integer order;
	/** 栏目是否被选择，1-》选择，0-》没选择 */
	public Integer select;
	public String thumbnails;
	public String layout;
	public String brief;
	
	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public ChannelItem() {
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

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public Integer getSelect() {
		return select;
	}

	public void setSelect(Integer select) {
		this.select = select;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}

	/**
	 * brief is not among these arguments, so it stays null until setBrief is called.
	 */
	public ChannelItem(String id, String name, Integer order, Integer select,String thumbnails,String layout) {
		super();
		this.id = id;
		this.name = name;
		this.order = order;
		this.select = select;
		this.thumbnails = thumbnails;
		this.layout = layout;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof ChannelItem) {
			ChannelItem item = (ChannelItem) o;
			// Two items are equal when their names match, whatever their id, order or select.
			// ChannelManage.getOrderChannel relies on this to mark entries that appear in the
			// selected list.
			return this.name.equals(item.name);
		} 
		// For any other type this falls back to Object's identity comparison.
		return super.equals(o);
	}

}
