package com.hg.tv.manage;

import com.hg.tv.util.NumberUtil;

import java.io.Serializable;

/**
 * One quote row: name, code, price, change and change percent (the percent in percent units, so
 * 1.67 means 1.67%). Serializable so detail screens get it as an Intent extra.
 */
public class StockItem implements Serializable {

	protected String key;
	protected String name;
	protected String code;
	protected Double price;
	protected Double priceChange;
	protected Double priceChangePercent;

	public StockItem() {
	}

	public StockItem(String name, double price, double priceChange, double priceChangePercent) {
		this.name = name;
		this.price = price;
		this.priceChange = priceChange;
		this.priceChangePercent = priceChangePercent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getPriceChange() {
		return priceChange;
	}

	public void setPriceChange(Double priceChange) {
		this.priceChange = priceChange;
	}

	protected Double getPriceChangePercent() {
		return priceChangePercent;
	}

	/** Up when the change (else the percent) is zero or more; true when both are unknown. */
	public boolean isPriceUp() {
		Double change = getPriceChange();
		if (change != null) {
			return change >= 0;
		}
		Double percent = getPriceChangePercent();
		if (percent != null) {
			return percent >= 0;
		}
		return true;
	}

	public String getPriceStr() {
		return NumberUtil.getString(getPrice(), "#0.00");
	}

	/** Up values carry a leading "+", e.g. "+7.75". */
	public String getPriceChangeStr() {
		return NumberUtil.getString(getPriceChange(), isPriceUp() ? "+#0.00" : "#0.00");
	}

	/** E.g. "+1.67%". */
	public String getPriceChangePercentStr() {
		return NumberUtil.getString(getPriceChangePercent(), isPriceUp() ? "+#0.00" : "#0.00") + "%";
	}
}
