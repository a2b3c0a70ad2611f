package com.hg.tv.manage;

/**
 * Index or futures quote, with previous close, open, high and low.
 */
public class GuzhiItem extends StockItem {

	private Double pclose;
	private Double open;
	private Double high;
	private Double low;

	public Double getPclose() {
		return pclose;
	}

	public void setPclose(Double pclose) {
		this.pclose = pclose;
	}

	public Double getOpen() {
		return open;
	}

	public void setOpen(Double open) {
		this.open = open;
	}

	public Double getHigh() {
		return high;
	}

	public void setHigh(Double high) {
		this.high = high;
	}

	public Double getLow() {
		return low;
	}

	public void setLow(Double low) {
		this.low = low;
	}

	/** Without a stored percent it is the change over the previous close, e.g. 5 on 100 gives 5.0. */
	@Override
	protected Double getPriceChangePercent() {
		if (priceChangePercent == null && priceChange != null && pclose != null && pclose != 0) {
			return priceChange / pclose * 100;
		}
		return priceChangePercent;
	}
}
