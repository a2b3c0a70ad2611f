/*
 * Holds one real-time quote for a Shanghai or Shenzhen security or index and turns the raw feed
 * fields into display text. Either fromJson (trading feed keys such as "New", "Open", "PreClose")
 * or getIndividualStocksFromJson (index keys such as "LastIndex", "PreCloseIndex") fills an item.
 * The item then works out its change from the current price and a base price, and decodes the
 * trading-phase code by the market that msgid selects. A set of static helpers stores stock codes
 * and names in a local SQLite table through SQLHelper. Each helper opens and closes its own
 * database connection.
 */
package com.hg.tv.manage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hg.tv.common.SQLHelper;
import com.hg.tv.util.Logi;
import com.hg.tv.util.NumberUtil;
import com.hg.tv.util.StockNamesLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时行情数据数据对象
 */
public class HushenItem extends StockItem {
	/**
	 * Fixed so that serialized instances stay readable while the class keeps the same value.
	 */
	private static final long serialVersionUID = -1887657800035345327L;
	/**
	 * 接口类数据类型标志
	 */
	private Integer msgid;
	/**
	 * 日期
	 */
	private Integer Date;
	/**
	 * 时间
	 */
	private Integer Time;
	/**
	 * 现价
	 */
	private Double price;
	/**
	 * 开盘价
	 */
	private Double open;
	/**
	 * 最近价 收盘价（收盘之前 该字段为0）
	 */
	private Double close;

	/**
	 * 昨收价
	 */
	private Double preClose;
	/**
	 * 溢折率
	 */
	private Double premiumRate;
	/**
	 * 最高价
	 */
	private Double high;
	/**
	 * 最低价
	 */
	private Double low;
	/**
	 * 涨停价格
	 */
	private Double highLimit;
	/**
	 * 跌停价格
	 */
	private Double lowLimit;
	/**
	 * 内盘
	 */
	private Double hqjsd1;
	/**
	 * 外盘
	 */
	private Double hqjsd2;
	/**
	 * 静态市盈率
	 */
	private Double peRatio1;
	/**
	 * 动态市盈率
	 */
	private Double peRatio2;

	/**
	 * 成交笔数
	 */
	private Long stockNum;

	/**
	 * 成交笔数(applseqnum)
	 */
	private Long numTrades;
	/**
	 * 份
	 */
	private Long totalVolumeTrade;
	/**
	 * 金额
	 */
	private Double totalValueTrade;
	/**
	 * 委买数量
	 */
	private Long totalBidQty;
	/**
	 * 委卖数量
	 */
	private Long totalOfferQty;
	/**
	 * 加权平均委买价格
	 */
	private Double weightedAvgBidPx;
	/**
	 * 加权平均委卖价格
	 */
	private Double weightedAvgOfferPx;
	/**
	 * 基金单位净值 基金获权证、权证、托管凭证的今开盘参考价 （T-1日收盘后取当日本字段）
	 */
	private Double netValue;

	/**
	 * 昨日单位净值 （T-1日收盘后取当日本字段）
	 */
	private Double preNetValue;
	/**
	 * 前总持仓量 国债收盘质押式逆回购加权利率
	 */
	private Double totalLongPosition;
	/**
	 * 产品所处的交易阶段代码 Char4 深圳市场所有品种 全部使用本字段
	 */
	private String tradingPhaseCode;// (深)
	/**
	 * Set only from the "MDStreamID" key; both JSON parsers copy it through, and nothing else in
	 * this class reads it.
	 */
	private String mdStreamId;// (上)
	/**
	 * Set only from the "SecurityIDSource" key by both parsers; this class only stores and returns
	 * it.
	 */
	private String securityIDSource;// (上)
	/**
	 * 实时阶段及标识
	 * <p>
	 * 产品所处的实时阶段和标志 Char8 (上海品种)
	 */
	private String instrumentStatus;

	/**
	 * 加权平均委买价格（含债券转股申报） 债券转股申报采用的转股价格为最新收盘价（T-1日收盘后取当日本字段）
	 */
	private Double altWeightedAvgBidPx;
	/**
	 * 加权平均委卖价格（含债券转股申报） 债券转股申报采用的转股价格为最新收盘价（T-1日收盘后取当日本字段）
	 */
	private Double altWeightedAvgOfferPx;
	/**
	 * ETF基金单位净值
	 */
	private Double iopv;
	/**
	 * ETF申购笔数
	 */
	private Long etfBuyNumber;
	/**
	 * ETF申购数量(份)
	 */
	private Double etfBuyAmount;
	/**
	 * ETF申购金额(元)
	 */
	private Double etfBuyMoney;
	/**
	 * ETF赎回笔数
	 */
	private Long etfSellNumber;
	/**
	 * ETF赎回数量(份)
	 */
	private Double etfSellAmount;
	/**
	 * ETF赎回金额(元)
	 */
	private Double etfSellMoney;
	/**
	 * 收益率
	 */
	private Double yieldToMaturity;
	/**
	 * 债券流通量 国债收盘质押式逆回购成交量
	 */
	private Double totalWarrantExecQty;
	/**
	 * 权证产品下限 国债收盘质押式逆回购成交额
	 */
	private Double warLowerPx;
	/**
	 * 权证产品上限
	 */
	private Double warUpperPx;
	/**
	 * 撤买笔数
	 */
	private Long withdrawBuyNumber;
	/**
	 * 撤买数量
	 */
	private Double withdrawBuyAmount;
	/**
	 * 撤买金额
	 */
	private Double withdrawBuyMoney;
	/**
	 * 撤卖笔数
	 */
	private Long withdrawSellNumber;
	/**
	 * 撤卖数量
	 */
	private Double withdrawSellAmount;
	/**
	 * 撤卖金额
	 */
	private Double withdrawSellMoney;
	/**
	 * 买入总笔数
	 */
	private Long totalBidNumber;
	/**
	 * 卖出总笔数
	 */
	private Long totalOfferNumber;
	/**
	 * 买入委托成交最大等待时间
	 */
	private Integer bidTradeMaxDuration;
	/**
	 * 卖出委托成交最大等待时间
	 */
	private Integer offerTradeMaxDuration;
	/**
	 * 买方委托价位虚拟匹配数量1
	 */
	private Long virtualBidQty1;
	/**
	 * 卖方委托价位虚拟匹配数量1
	 */
	private Long virtualAskQty1;
	/**
	 * 买方委托价位虚拟匹配数量2
	 */
	private Long virtualBidQty2;
	/**
	 * 卖方委托价位虚拟匹配数量2
	 */
	private Long virtualAskQty2;

	/**
	 * Used by both JSON parsers and by query, which fill fields afterwards through the setters.
	 */
	public HushenItem() {
		super();
	}

	/**
	 * The key argument becomes both key and code, so an item built here has the two equal;
	 * priceChangePercent is the inherited field that getPriceChangePercentStr formats.
	 */
	public HushenItem(String name, String key, Double price, Double priceChangePercent) {
		super();
		this.key = key;
		this.name = name;
		this.code = key;
		this.price = price;
		this.priceChangePercent = priceChangePercent;
	}

	/**
	 * msgid is the only input to isShenzhenStock and isShanghaiStock, so it must be set before the
	 * trading-phase text is asked for.
	 */
	public Integer getMsgid() {
		return msgid;
	}

	public void setMsgid(Integer msgid) {
		this.msgid = msgid;
	}

	/**
	 * Returns the integer exactly as read from the "Date" key; no date conversion is done anywhere
	 * in this class.
	 */
	public Integer getDate() {
		return Date;
	}

	public void setDate(Integer date) {
		Date = date;
	}

	/**
	 * Like the date, the raw integer from the "Time" key, not converted.
	 */
	public Integer getTime() {
		return Time;
	}

	public void setTime(Integer time) {
		Time = time;
	}

	public String getMdStreamId() {
		return mdStreamId;
	}

	public void setMdStreamId(String mdStreamId) {
		this.mdStreamId = mdStreamId;
	}

	public String getSecurityIDSource() {
		return securityIDSource;
	}

	public void setSecurityIDSource(String securityIDSource) {
		this.securityIDSource = securityIDSource;
	}

	/**
	 * This class keeps its own price field, and getPriceChange, getPriceStr and
	 * getPriceChangePercentStr1 all read this field.
	 */
	@Override
	public Double getPrice() {
		return price;
	}

	@Override
	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getOpen() {
		return open;
	}

	public void setOpen(Double open) {
		this.open = open;
	}

	/**
	 * Filled from "LastPx" when present, otherwise from "Close", or from "CloseIndex" in the index
	 * parser.
	 */
	public Double getClose() {
		return close;
	}

	public void setClose(Double close) {
		this.close = close;
	}

	/**
	 * The preferred base for getBase; a stored 0 counts as missing there, and open is used
	 * instead.
	 */
	public Double getPreClose() {
		return preClose;
	}

	public void setPreClose(Double preClose) {
		this.preClose = preClose;
	}

	public Double getPremiumRate() {
		return premiumRate;
	}

	public void setPremiumRate(Double premiumRate) {
		this.premiumRate = premiumRate;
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

	public Double getHighLimit() {
		return highLimit;
	}

	public void setHighLimit(Double highLimit) {
		this.highLimit = highLimit;
	}

	public Double getLowLimit() {
		return lowLimit;
	}

	public void setLowLimit(Double lowLimit) {
		this.lowLimit = lowLimit;
	}

	public Double getHqjsd1() {
		return hqjsd1;
	}

	public void setHqjsd1(Double hqjsd1) {
		this.hqjsd1 = hqjsd1;
	}

	public Double getHqjsd2() {
		return hqjsd2;
	}

	public void setHqjsd2(Double hqjsd2) {
		this.hqjsd2 = hqjsd2;
	}

	public Double getPeRatio1() {
		return peRatio1;
	}

	public void setPeRatio1(Double peRatio1) {
		this.peRatio1 = peRatio1;
	}

	public Double getPeRatio2() {
		return peRatio2;
	}

	public void setPeRatio2(Double peRatio2) {
		this.peRatio2 = peRatio2;
	}

	public Long getStockNum() {
		return stockNum;
	}

	public void setStockNum(Long stockNum) {
		this.stockNum = stockNum;
	}

	/**
	 * fromJson fills stockNum and numTrades from two separate keys, while the index parser fills
	 * only numTrades.
	 */
	public Long getNumTrades() {
		return numTrades;
	}

	public void setNumTrades(Long numTrades) {
		this.numTrades = numTrades;
	}

	public Long getTotalVolumeTrade() {
		return totalVolumeTrade;
	}

	public void setTotalVolumeTrade(Long totalVolumeTrade) {
		this.totalVolumeTrade = totalVolumeTrade;
	}

	/**
	 * The index parser fills this from the "Turnover" key rather than "TotalValueTrade".
	 */
	public Double getTotalValueTrade() {
		return totalValueTrade;
	}

	public void setTotalValueTrade(Double totalValueTrade) {
		this.totalValueTrade = totalValueTrade;
	}

	public Long getTotalBidQty() {
		return totalBidQty;
	}

	public void setTotalBidQty(Long totalBidQty) {
		this.totalBidQty = totalBidQty;
	}

	public Long getTotalOfferQty() {
		return totalOfferQty;
	}

	public void setTotalOfferQty(Long totalOfferQty) {
		this.totalOfferQty = totalOfferQty;
	}

	public Double getWeightedAvgBidPx() {
		return weightedAvgBidPx;
	}

	public void setWeightedAvgBidPx(Double weightedAvgBidPx) {
		this.weightedAvgBidPx = weightedAvgBidPx;
	}

	public Double getWeightedAvgOfferPx() {
		return weightedAvgOfferPx;
	}

	public void setWeightedAvgOfferPx(Double weightedAvgOfferPx) {
		this.weightedAvgOfferPx = weightedAvgOfferPx;
	}

	public Double getNetValue() {
		return netValue;
	}

	public void setNetValue(Double netValue) {
		this.netValue = netValue;
	}

	public Double getPreNetValue() {
		return preNetValue;
	}

	public void setPreNetValue(Double preNetValue) {
		this.preNetValue = preNetValue;
	}

	public Double getTotalLongPosition() {
		return totalLongPosition;
	}

	public void setTotalLongPosition(Double totalLongPosition) {
		this.totalLongPosition = totalLongPosition;
	}

	/**
	 * Decoded character by character by the Shenzhen and Shanghai phase methods; its first
	 * character picks the phase.
	 */
	public String getTradingPhaseCode() {
		return tradingPhaseCode;
	}

	public void setTradingPhaseCode(String tradingPhaseCode) {
		this.tradingPhaseCode = tradingPhaseCode;
	}

	public String getInstrumentStatus() {
		return instrumentStatus;
	}

	public void setInstrumentStatus(String instrumentStatus) {
		this.instrumentStatus = instrumentStatus;
	}

	public Double getAltWeightedAvgBidPx() {
		return altWeightedAvgBidPx;
	}

	public void setAltWeightedAvgBidPx(Double altWeightedAvgBidPx) {
		this.altWeightedAvgBidPx = altWeightedAvgBidPx;
	}

	public Double getAltWeightedAvgOfferPx() {
		return altWeightedAvgOfferPx;
	}

	public void setAltWeightedAvgOfferPx(Double altWeightedAvgOfferPx) {
		this.altWeightedAvgOfferPx = altWeightedAvgOfferPx;
	}

	public Double getIopv() {
		return iopv;
	}

	public void setIopv(Double iopv) {
		this.iopv = iopv;
	}

	public Long getEtfBuyNumber() {
		return etfBuyNumber;
	}

	public void setEtfBuyNumber(Long etfBuyNumber) {
		this.etfBuyNumber = etfBuyNumber;
	}

	public Double getEtfBuyAmount() {
		return etfBuyAmount;
	}

	public void setEtfBuyAmount(Double etfBuyAmount) {
		this.etfBuyAmount = etfBuyAmount;
	}

	public Double getEtfBuyMoney() {
		return etfBuyMoney;
	}

	public void setEtfBuyMoney(Double etfBuyMoney) {
		this.etfBuyMoney = etfBuyMoney;
	}

	public Long getEtfSellNumber() {
		return etfSellNumber;
	}

	public void setEtfSellNumber(Long etfSellNumber) {
		this.etfSellNumber = etfSellNumber;
	}

	public Double getEtfSellAmount() {
		return etfSellAmount;
	}

	public void setEtfSellAmount(Double etfSellAmount) {
		this.etfSellAmount = etfSellAmount;
	}

	public Double getEtfSellMoney() {
		return etfSellMoney;
	}

	public void setEtfSellMoney(Double etfSellMoney) {
		this.etfSellMoney = etfSellMoney;
	}

	public Double getYieldToMaturity() {
		return yieldToMaturity;
	}

	public void setYieldToMaturity(Double yieldToMaturity) {
		this.yieldToMaturity = yieldToMaturity;
	}

	public Double getTotalWarrantExecQty() {
		return totalWarrantExecQty;
	}

	public void setTotalWarrantExecQty(Double totalWarrantExecQty) {
		this.totalWarrantExecQty = totalWarrantExecQty;
	}

	public Double getWarLowerPx() {
		return warLowerPx;
	}

	public void setWarLowerPx(Double warLowerPx) {
		this.warLowerPx = warLowerPx;
	}

	public Double getWarUpperPx() {
		return warUpperPx;
	}

	public void setWarUpperPx(Double warUpperPx) {
		this.warUpperPx = warUpperPx;
	}

	public Long getWithdrawBuyNumber() {
		return withdrawBuyNumber;
	}

	public void setWithdrawBuyNumber(Long withdrawBuyNumber) {
		this.withdrawBuyNumber = withdrawBuyNumber;
	}

	public Double getWithdrawBuyAmount() {
		return withdrawBuyAmount;
	}

	public void setWithdrawBuyAmount(Double withdrawBuyAmount) {
		this.withdrawBuyAmount = withdrawBuyAmount;
	}

	public Double getWithdrawBuyMoney() {
		return withdrawBuyMoney;
	}

	public void setWithdrawBuyMoney(Double withdrawBuyMoney) {
		this.withdrawBuyMoney = withdrawBuyMoney;
	}

	public Long getWithdrawSellNumber() {
		return withdrawSellNumber;
	}

	public void setWithdrawSellNumber(Long withdrawSellNumber) {
		this.withdrawSellNumber = withdrawSellNumber;
	}

	public Double getWithdrawSellAmount() {
		return withdrawSellAmount;
	}

	public void setWithdrawSellAmount(Double withdrawSellAmount) {
		this.withdrawSellAmount = withdrawSellAmount;
	}

	public Double getWithdrawSellMoney() {
		return withdrawSellMoney;
	}

	public void setWithdrawSellMoney(Double withdrawSellMoney) {
		this.withdrawSellMoney = withdrawSellMoney;
	}

	public Long getTotalBidNumber() {
		return totalBidNumber;
	}

	public void setTotalBidNumber(Long totalBidNumber) {
		this.totalBidNumber = totalBidNumber;
	}

	public Long getTotalOfferNumber() {
		return totalOfferNumber;
	}

	public void setTotalOfferNumber(Long totalOfferNumber) {
		this.totalOfferNumber = totalOfferNumber;
	}

	public Integer getBidTradeMaxDuration() {
		return bidTradeMaxDuration;
	}

	public void setBidTradeMaxDuration(Integer bidTradeMaxDuration) {
		this.bidTradeMaxDuration = bidTradeMaxDuration;
	}

	public Integer getOfferTradeMaxDuration() {
		return offerTradeMaxDuration;
	}

	public void setOfferTradeMaxDuration(Integer offerTradeMaxDuration) {
		this.offerTradeMaxDuration = offerTradeMaxDuration;
	}

	public Long getVirtualBidQty1() {
		return virtualBidQty1;
	}

	public void setVirtualBidQty1(Long virtualBidQty1) {
		this.virtualBidQty1 = virtualBidQty1;
	}

	public Long getVirtualAskQty1() {
		return virtualAskQty1;
	}

	public void setVirtualAskQty1(Long virtualAskQty1) {
		this.virtualAskQty1 = virtualAskQty1;
	}

	public Long getVirtualBidQty2() {
		return virtualBidQty2;
	}

	public void setVirtualBidQty2(Long virtualBidQty2) {
		this.virtualBidQty2 = virtualBidQty2;
	}

	public Long getVirtualAskQty2() {
		return virtualAskQty2;
	}

	public void setVirtualAskQty2(Long virtualAskQty2) {
		this.virtualAskQty2 = virtualAskQty2;
	}

	@Override
	public boolean isPriceUp() {
		// Uses the computed change first, so an item with price and a base ignores a stored
		// percentage; a change of exactly 0 counts as up.
		Double price_change = getPriceChange();
		if (price_change != null) {
			return price_change >= 0;
		} else {
			// Falls back to the stored percentage only when no change can be computed, for example
			// when price or both base prices are null.
			if (priceChangePercent != null) {
				return priceChangePercent >= 0;
			}
		}
		// With neither value known, the item is reported as up, so the formatting methods add a
		// "+" sign.
		return true;
	}

	/**
	 * 涨跌计算基准：昨收价（非0时），否则开盘价
	 */
	public Double getBase() {
		// Base example: preClose 10.00 is returned as is; if preClose is 0 or null and open is
		// 9.90, the base is 9.90; with both missing the result is null.
		if (preClose != null && preClose != 0) {
			return preClose;
		} else if (open != null) {
			return open;
		}
		return null;
	}

	/**
	 * 计算涨跌值
	 */
	@Override
	public Double getPriceChange() {
		// Example: price 10.50 and preClose 10.00 give 0.50; price 9.80 gives -0.20. It is null
		// whenever price or the base is null.
		Double base = getBase();
		if (price != null && base != null) {
			return price - base;
		}
		return null;
	}

	@Override
	public String getPriceStr() {
		// Two decimals with no sign, for example 10.5 formatted with "#0.00".
		return NumberUtil.getString(price, "#0.00");
	}

	@Override
	public String getPriceChangeStr() {
		// Only positive or zero changes get an explicit "+"; a negative value carries its own
		// minus sign, so -0.20 shows as "-0.20".
		String format = isPriceUp() ? "+#0.00" : "#0.00";
		return NumberUtil.getString(getPriceChange(), format);
	}

	@Override
	public String getPriceChangePercentStr() {
		// The sign choice comes from isPriceUp, while the number shown is the inherited
		// priceChangePercent field, and "%" is appended to the text.
		String format = isPriceUp() ? "+#0.00" : "#0.00";
		return NumberUtil.getString(priceChangePercent, format) + "%";
	}

	public String getPriceChangePercentStr1() {
		// Works out the percentage from the current data instead of the stored percentage field.
		Double price_change = getPriceChange();
		Double base = getBase();
		if (price_change != null && base != null) {
			String format = isPriceUp() ? "+#0.00%" : "#0.00%";
			// Example: change 0.50 over base 10.00 gives the ratio 0.05, which is passed unscaled
			// with the pattern "+#0.00%".
			Double v = price_change / base;
			return NumberUtil.getString(v, format);
		}
		// With no change or no base, the result is an empty string rather than null.
		return "";
	}

	public boolean isShenzhenStock() {

		// msgid values 3001 and 3201 are treated as Shenzhen; msgid is unboxed here, so it has to
		// be set first.
		return msgid == 3001 || msgid == 3201;
	}

	public boolean isShanghaiStock() {
		// msgid values 2901 and 3101 are treated as Shanghai.
		return msgid == 2901 || msgid == 3101;
	}

	public String getTradingPhaseStateStr_() {
		// Any item that is not Shenzhen, including one with an unlisted msgid, goes to the
		// two-character Shanghai decoder.
		if (isShenzhenStock()) {
			return getTradingPhaseStateStrForShenzhen();
		}
		return getTradingPhaseStateStrForShanghai_();
	}

	public String getTradingPhaseState() {

		// Like getTradingPhaseStateStr_, except that non-Shenzhen items get the full Shanghai
		// decoder, which reads up to four characters.
		if (isShenzhenStock()) {
			return getTradingPhaseStateStrForShenzhen();
		}
		return getTradingPhaseStateStrForShanghai();
	}

	public String getTradingPhaseStateStrForShenzhen() {
		// A null or empty code gives an empty string, so callers never get null from this decoder.
		if (tradingPhaseCode == null || tradingPhaseCode.equals("")) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		// Only listed letters add text; an unlisted first letter adds nothing, but the "-" and
		// second-character text can still follow.
		char c = tradingPhaseCode.charAt(0);
		if (c == 'S') {
			sb.append("启动（开市前）");
		} else if (c == 'O') {
			sb.append("开盘集合竞价");
		} else if (c == 'T') {
			sb.append("连续竞价");
		} else if (c == 'B') {
			sb.append("休市");
		} else if (c == 'C') {
			sb.append("收盘集合竞价");
		} else if (c == 'E') {
			sb.append("已闭市");
		} else if (c == 'H') {
			sb.append("临时停牌");
		} else if (c == 'A') {
			sb.append("盘后交易");
		} else if (c == 'V') {
			sb.append("波动性中断");
		}
		// A one-character code stops after the phase text, so "T" gives only the
		// continuous-auction label.
		if (tradingPhaseCode.length() < 2) {
			return sb.toString();
		}
		sb.append("-");
		char c2 = tradingPhaseCode.charAt(1);
		// The second character is compared with '0' (0x30) and '1' (0x31); for example, "T0" gives
		// the continuous-auction label, "-" and the normal-status label.
		if (c2 == 0x30) {
			sb.append("正常状态");
		} else if (c2 == 0x31) {
			sb.append("全天停牌");
		}
		return sb.toString();
	}

	public String getTradingPhaseStateStrForShanghai_() {
		// This decoder reads at most two characters, so any extra status characters in a longer
		// Shanghai code are ignored.
		if (tradingPhaseCode == null || tradingPhaseCode.equals("")) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		char c = tradingPhaseCode.charAt(0);
		if (c == 'S') {
			sb.append("启动（开市前）");
		} else if (c == 'C') {
			sb.append("集合竞价");
		} else if (c == 'T') {
			sb.append("连续交易");
		} else if (c == 'B') {
			sb.append("休市");
		} else if (c == 'E') {
			sb.append("闭市");
		} else if (c == 'P') {
			sb.append("产品停牌");
		} else if (c == 'M') {
			sb.append("可恢复交易的熔断时段（盘中集合竞价）");
		} else if (c == 'N') {
			sb.append("不可恢复交易的熔断时段（暂停交易至闭市）");
		} else if (c == 'D') {
			sb.append("集合竞价阶段结束到连续竞价阶段开始之前的时段");
		}

		// For Shanghai the second character means the reverse of the Shenzhen case: '0' appends
		// the not-tradable label and '1' the tradable one.
		if (tradingPhaseCode.length() < 2) {
			return sb.toString();
		}
		sb.append("-");
		char c2 = tradingPhaseCode.charAt(1);
		if (c2 == 0x30) {
			sb.append("不可正常交易");
		} else if (c2 == 0x31) {
			sb.append("可正常交易");
		}

		return sb.toString();
	}

	public String getTradingPhaseStateStrForShanghai() {
		// Same first- and second-character handling as getTradingPhaseStateStrForShanghai_, then
		// continues with the third and fourth characters.
		if (tradingPhaseCode == null || tradingPhaseCode.equals("")) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		char c = tradingPhaseCode.charAt(0);
		if (c == 'S') {
			sb.append("启动（开市前）");
		} else if (c == 'C') {
			sb.append("集合竞价");
		} else if (c == 'T') {
			sb.append("连续交易");
		} else if (c == 'B') {
			sb.append("休市");
		} else if (c == 'E') {
			sb.append("闭市");
		} else if (c == 'P') {
			sb.append("产品停牌");
		} else if (c == 'M') {
			sb.append("可恢复交易的熔断时段（盘中集合竞价）");
		} else if (c == 'N') {
			sb.append("不可恢复交易的熔断时段（暂停交易至闭市）");
		} else if (c == 'D') {
			sb.append("集合竞价阶段结束到连续竞价阶段开始之前的时段");
		}

		if (tradingPhaseCode.length() < 2) {
			return sb.toString();
		}
		sb.append("-");
		char c2 = tradingPhaseCode.charAt(1);
		if (c2 == 0x30) {
			sb.append("不可正常交易");
		} else if (c2 == 0x31) {
			sb.append("可正常交易");
		}
		// Each later character is read only if the code is long enough, and each present character
		// adds a "-" even when its value is not '0' or '1'.
		if (tradingPhaseCode.length() < 3) {
			return sb.toString();
		}
		sb.append("-");
		char c3 = tradingPhaseCode.charAt(2);
		if (c3 == 0x30) {
			sb.append("未上市");
		} else if (c3 == 0x31) {
			sb.append("已上市");
		}
		// Example: "T111" gives continuous trading, tradable, listed, and accepting new orders in
		// the current phase, joined by "-".
		if (tradingPhaseCode.length() < 4) {
			return sb.toString();
		}
		sb.append("-");
		char c4 = tradingPhaseCode.charAt(3);
		if (c4 == 0x30) {
			sb.append("在当前时段不接受进行新订单申报");
		} else if (c4 == 0x31) {
			sb.append("在当前时段可接受进行新订单申报");
		}

		return sb.toString();
	}

	public static HushenItem fromJson(HushenItem item, JSONObject data) {

		// A null JSON object returns the given item unchanged, which may itself be null.
		if (data == null) {
			return item;
		}
		// Passing an existing item merges the update into it: only keys present in data are
		// overwritten, and every absent field keeps its earlier value.
		if (item == null) {
			item = new HushenItem();
		}
		try {
			// Each key is checked with has() before the typed getter, so a missing key never
			// raises; a present key of the wrong type throws JSONException.
			if (data.has("msgid")) {
				item.setMsgid(data.getInt("msgid"));
			}
			if (data.has("Date")) {
				item.setDate(data.getInt("Date"));
			}
			if (data.has("Time")) {
				item.setTime(data.getInt("Time"));
			}
			if (data.has("code")) {
				item.setCode(data.getString("code"));
			}
			// 现价
			if (data.has("New")) {
				item.setPrice(data.getDouble("New"));
			}
			// 开盘价
			if (data.has("Open")) {
				item.setOpen(data.getDouble("Open"));
			}
			/**
			 * 最近价 收盘价（收盘之前 该字段为0）
			 */
			if (data.has("LastPx")) {
				item.setClose(data.getDouble("LastPx"));
			} else if (data.has("Close")) {
				item.setClose(data.getDouble("Close"));
			}
			/**
			 * 昨收价
			 */
			if (data.has("PreClose")) {
				item.setPreClose(data.getDouble("PreClose"));
			}
			/**
			 * 溢折率
			 */
			if (data.has("PremiumRate")) {
				item.setPremiumRate(data.getDouble("PremiumRate"));
			}
			/**
			 * 最高价
			 */
			if (data.has("High")) {
				item.setHigh(data.getDouble("High"));
			}
			/**
			 * 最低价
			 */
			if (data.has("Low")) {
				item.setLow(data.getDouble("Low"));
			}
			/**
			 * 涨停价格
			 */
			if (data.has("HighLimit")) {
				item.setHighLimit(data.getDouble("HighLimit"));

			}
			/**
			 * 跌停价格
			 */
			if (data.has("LowLimit")) {
				item.setLowLimit(data.getDouble("LowLimit"));
			}
			/**
			 * 内盘
			 */
			if (data.has("HQJSD1")) {
				item.setHqjsd1(data.getDouble("HQJSD1"));
			}
			/**
			 * 外盘
			 */
			if (data.has("HQJSD2")) {
				item.setHqjsd2(data.getDouble("HQJSD2"));
			}
			/**
			 * 静态市盈率
			 */
			if (data.has("PERatio1")) {
				item.setPeRatio1(data.getDouble("PERatio1"));
			}
			/**
			 * 动态市盈率
			 */
			if (data.has("PERatio2")) {
				item.setPeRatio2(data.getDouble("PERatio2"));
			}
			/**
			 * 成交笔数
			 */
			if (data.has("StockNum")) {
				item.setStockNum(data.getLong("StockNum"));
			}
			/**
			 * 成交笔数(applseqnum)
			 */
			if (data.has("NumTrades")) {
				item.setNumTrades(data.getLong("NumTrades"));
			}
			/**
			 * 份
			 */
			if (data.has("TotalVolumeTrade")) {
				item.setTotalVolumeTrade(data.getLong("TotalVolumeTrade"));
			}
			/**
			 * 金额
			 */
			if (data.has("TotalValueTrade")) {
				item.setTotalValueTrade(data.getDouble("TotalValueTrade"));
			}
			/**
			 * 委买数量
			 */
			if (data.has("TotalBidQty")) {
				item.setTotalBidQty(data.getLong("TotalBidQty"));
			}
			/**
			 * 委卖数量
			 */
			if (data.has("TotalOfferQty")) {
				item.setTotalOfferQty(data.getLong("TotalOfferQty"));
			}
			/**
			 * 加权平均委买价格
			 */
			if (data.has("WeightedAvgBidPx")) {
				item.setWeightedAvgBidPx(data.getDouble("WeightedAvgBidPx"));
			}
			/**
			 * 加权平均委卖价格
			 */
			if (data.has("WeightedAvgOfferPx")) {
				item.setWeightedAvgOfferPx(data.getDouble("WeightedAvgOfferPx"));
			}
			/**
			 * 基金单位净值 基金获权证、权证、托管凭证的今开盘参考价 （T-1日收盘后取当日本字段）
			 */
			if (data.has("NetValue")) {
				item.setNetValue(data.getDouble("NetValue"));
			}
			/**
			 * 昨日单位净值 （T-1日收盘后取当日本字段）
			 */
			if (data.has("PreNetValue")) {
				item.setPreNetValue(data.getDouble("PreNetValue"));
			}
			/**
			 * 前总持仓量 国债收盘质押式逆回购加权利率
			 */
			if (data.has("TotalLongPosition")) {
				// optDouble is used here instead of getDouble, so a non-numeric value gives NaN
				// rather than ending the parse.
				item.setTotalLongPosition(data.optDouble("TotalLongPosition"));
			}

			/**
			 * 产品所处的交易阶段代码
			 */
			if (data.has("TradingPhaseCode")) {
				item.setTradingPhaseCode(data.getString("TradingPhaseCode"));
			}
			/**
			 * MDStreamID
			 */
			if (data.has("MDStreamID")) {
				item.setMdStreamId(data.getString("MDStreamID"));
			}
			if (data.has("SecurityIDSource")) {
				item.setSecurityIDSource(data.getString("SecurityIDSource"));
			}
			/**
			 * 实时阶段及标识
			 */
			if (data.has("InstrumentStatus")) {
				item.setInstrumentStatus(data.getString("InstrumentStatus"));
			}
			/**
			 * 加权平均委买价格（含债券转股申报）
			 */
			if (data.has("AltWeightedAvgBidPx")) {
				item.setAltWeightedAvgBidPx(data.getDouble("AltWeightedAvgBidPx"));
			}
			/**
			 * 加权平均委卖价格（含债券转股申报）
			 */
			if (data.has("AltWeightedAvgOfferPx")) {
				item.setAltWeightedAvgOfferPx(data.getDouble("AltWeightedAvgOfferPx"));
			}
			/**
			 * ETF基金单位净值
			 */
			if (data.has("IOPV")) {
				item.setIopv(data.getDouble("IOPV"));
			}
			/**
			 * ETF申购笔数
			 */
			if (data.has("EtfBuyNumber")) {
				item.setEtfBuyNumber(data.getLong("EtfBuyNumber"));
			}
			/**
			 * ETF申购数量(份)
			 */
			if (data.has("EtfBuyAmount")) {
				item.setEtfBuyAmount(data.getDouble("EtfBuyAmount"));
			}
			/**
			 * ETF申购金额(元)
			 */
			if (data.has("EtfBuyMoney")) {
				item.setEtfBuyMoney(data.getDouble("EtfBuyMoney"));
			}
			/**
			 * ETF赎回笔数
			 */
			if (data.has("EtfSellNumber")) {
				item.setEtfSellNumber(data.getLong("EtfSellNumber"));
			}
			/**
			 * ETF赎回数量(份)
			 */
			if (data.has("EtfSellAmount")) {
				item.setEtfSellAmount(data.getDouble("EtfSellAmount"));
			}
			/**
			 * ETF赎回金额(元)
			 */
			if (data.has("EtfSellMoney")) {
				item.setEtfSellMoney(data.getDouble("EtfSellMoney"));
			}
			/**
			 * 收益率
			 */
			if (data.has("YieldToMaturity")) {
				item.setYieldToMaturity(data.getDouble("YieldToMaturity"));
			}
			/**
			 * 债券流通量 国债收盘质押式逆回购成交量
			 */
			if (data.has("TotalWarrantExecQty")) {
				item.setTotalWarrantExecQty(data.getDouble("TotalWarrantExecQty"));
			}
			/**
			 * 权证产品下限 国债收盘质押式逆回购成交额
			 */
			if (data.has("WarLowerPx")) {
				item.setWarLowerPx(data.getDouble("WarLowerPx"));
			}
			/**
			 * 权证产品上限
			 */
			if (data.has("WarUpperPx")) {
				item.setWarUpperPx(data.getDouble("WarUpperPx"));
			}
			/**
			 * 撤买笔数
			 */
			if (data.has("WithdrawBuyNumber")) {
				item.setWithdrawBuyNumber(data.getLong("WithdrawBuyNumber"));
			}
			/**
			 * 撤买数量
			 */
			if (data.has("WithdrawBuyAmount")) {
				item.setWithdrawBuyAmount(data.getDouble("WithdrawBuyAmount"));
			}
			/**
			 * 撤买金额
			 */
			if (data.has("WithdrawBuyMoney")) {
				item.setWithdrawBuyMoney(data.getDouble("WithdrawBuyMoney"));
			}
			/**
			 * 撤卖笔数
			 */
			if (data.has("WithdrawSellNumber")) {
				item.setWithdrawSellNumber(data.getLong("WithdrawSellNumber"));
			}
			/**
			 * 撤卖数量
			 */
			if (data.has("WithdrawSellAmount")) {
				item.setWithdrawSellAmount(data.getDouble("WithdrawSellAmount"));
			}
			/**
			 * 撤卖金额
			 */
			if (data.has("WithdrawSellMoney")) {
				item.setWithdrawSellMoney(data.getDouble("WithdrawSellMoney"));
			}
			/**
			 * 买入总笔数
			 */
			if (data.has("TotalBidNumber")) {
				item.setTotalBidNumber(data.getLong("TotalBidNumber"));
			}
			/**
			 * 卖出总笔数
			 */
			if (data.has("TotalOfferNumber")) {
				item.setTotalOfferNumber(data.getLong("TotalOfferNumber"));
			}
			/**
			 * 买入委托成交最大等待时间
			 */
			if (data.has("BidTradeMaxDuration")) {
				item.setBidTradeMaxDuration(data.getInt("BidTradeMaxDuration"));
			}
			/**
			 * 卖出委托成交最大等待时间
			 */
			if (data.has("OfferTradeMaxDuration")) {
				item.setOfferTradeMaxDuration(data.getInt("OfferTradeMaxDuration"));
			}
			/**
			 * 买方委托价位虚拟匹配数量1
			 */
			if (data.has("VirtualBidQty1")) {
				item.setVirtualBidQty1(data.getLong("VirtualBidQty1"));
			}
			/**
			 * 卖方委托价位虚拟匹配数量1
			 */
			if (data.has("VirtualAskQty1")) {
				item.setVirtualAskQty1(data.getLong("VirtualAskQty1"));
			}
			/**
			 * 买方委托价位虚拟匹配数量2
			 */
			if (data.has("VirtualBidQty2")) {
				item.setVirtualBidQty2(data.getLong("VirtualBidQty2"));
			}
			/**
			 * 卖方委托价位虚拟匹配数量2
			 */
			if (data.has("VirtualAskQty2")) {
				item.setVirtualAskQty2(data.getLong("VirtualAskQty2"));
			}

		} catch (JSONException e) {
			// A JSONException stops parsing at the failing key: fields set before it stay, later
			// ones are skipped, and the partly filled item is still returned.
			e.printStackTrace();
		}
		return item;
	}

	public static HushenItem fromJson(JSONObject data) {
		// Always builds a fresh item, since the null item argument is replaced inside the merge
		// method.
		return fromJson(null, data);
	}

	public static HushenItem getIndividualStocksFromJson(JSONObject data) {

		if (data == null) {
			// Unlike fromJson, a null object gives null here, and a non-null object always gives a
			// new item.
			return null;
		}
		HushenItem item = new HushenItem();
		try {
			if (data.has("msgid")) {
				item.setMsgid(data.getInt("msgid"));
			}
			if (data.has("Date")) {
				item.setDate(data.getInt("Date"));
			}
			if (data.has("Time")) {
				item.setTime(data.getInt("Time"));
			}
			String code = null;
			if (data.has("code")) {
				code = data.getString("code");
				item.setCode(code);
			}
			String name = null;
			if (data.has("name")) {
				name = data.getString("name");
			}
			// Name order: the JSON "name" key, then the StockNamesLoader lookup by code, then the
			// code itself, so an item with a code always gets a name.
			if (name == null) {
				name = StockNamesLoader.getName(code);
			}
			// When code is also null, setName receives null.
			if (name == null) {
				name = code;
			}
			item.setName(name);
			// 现价
			if (data.has("LastIndex")) {
				// Index prices come from the "...Index" keys and go into the same fields the
				// trading feed uses, so getPriceChange and the formatting methods work for both.
				item.setPrice(data.getDouble("LastIndex"));
			}
			// 开盘价
			if (data.has("OpenIndex")) {
				item.setOpen(data.getDouble("OpenIndex"));
			}
			/**
			 * 最近价 收盘价（收盘之前 该字段为0）
			 */
			if (data.has("CloseIndex")) {
				item.setClose(data.getDouble("CloseIndex"));
			}
			/**
			 * 昨收价
			 */
			if (data.has("PreCloseIndex")) {
				item.setPreClose(data.getDouble("PreCloseIndex"));
			}
			/**
			 * 最高价
			 */
			if (data.has("HighIndex")) {
				item.setHigh(data.getDouble("HighIndex"));
			}
			/**
			 * 最低价
			 */
			if (data.has("LowIndex")) {
				item.setLow(data.getDouble("LowIndex"));
			}

			/**
			 * 产品所处的交易阶段代码
			 */
			if (data.has("TradingPhaseCode")) {
				item.setTradingPhaseCode(data.getString("TradingPhaseCode"));
			}

			/**
			 * 成交笔数
			 */
			if (data.has("NumTrades")) {
				item.setNumTrades(data.getLong("NumTrades"));
			}
			/**
			 * 份
			 */
			if (data.has("TotalVolumeTrade")) {
				item.setTotalVolumeTrade(data.getLong("TotalVolumeTrade"));
			}
			/**
			 * 金额
			 */
			if (data.has("Turnover")) {
				// The index feed sends traded value as "Turnover", stored in the same field that
				// fromJson fills from "TotalValueTrade".
				item.setTotalValueTrade(data.getDouble("Turnover"));
			}
			/**
			 * MDStreamID
			 **/
			if (data.has("MDStreamID")) {
				item.setMdStreamId(data.getString("MDStreamID"));
			}
			if (data.has("SecurityIDSource")) {
				item.setSecurityIDSource(data.getString("SecurityIDSource"));
			}
		} catch (JSONException e) {
			// As in fromJson, fields read before a failing key stay set and the item is still
			// returned.
			e.printStackTrace();
		}
		return item;
	}

	public static void insertDb(Context context, String name2, String code, String name) {

		// queryExit runs before the empty check, so a null or empty code still causes one lookup;
		// the insert happens only for a non-empty code that is not stored yet.
		if (queryExit(code, context) || TextUtils.isEmpty(code)) {
			Logi.i("exit..." + code + name);
			return;
		}
		// Each call opens its own helper and connection and closes it before returning, so no
		// connection is shared between the static methods.
		SQLHelper mHelper = new SQLHelper(context);
		SQLiteDatabase mSQLiteDatabase = null;
		try {
			mSQLiteDatabase = mHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("name", name);
			cv.put("code", code);
			// Only the name and code arguments are written; the name2 argument is not stored.
			mSQLiteDatabase.insert(SQLHelper.read_stock_name, null, cv);
		} catch (Exception e) {
			Logi.e(e);
		}
		// The close runs after the catch, so the connection is also released when the insert
		// fails.
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}

	}

	public static boolean queryExit(String code, Context context) {
		// Reports whether at least one row with this code exists; any failure is logged and
		// reported as false.
		SQLHelper mHelper = new SQLHelper(context);
		SQLiteDatabase mSQLiteDatabase = null;
		Cursor mCursor = null;
		boolean exit = false;
		try {
			mSQLiteDatabase = mHelper.getWritableDatabase();

			// The code is bound as a parameter; String.valueOf turns a null code into the text
			// "null".
			mCursor = mSQLiteDatabase
					.rawQuery("select id  from " + SQLHelper.read_stock_name + " where code=? limit 2",
							new String[] { String.valueOf(code) });
			// Only the first row matters: moveToNext is true when any matching row exists.
			exit = mCursor.moveToNext();
		} catch (Exception e) {
			Logi.e(e);
		}
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return exit;
	}

	public static List<HushenItem> query(Context context) {
		// Returns an empty list rather than null when the table is empty or the query fails.
		List<HushenItem> result = new ArrayList<>();
		SQLHelper mHelper = new SQLHelper(context);
		SQLiteDatabase mSQLiteDatabase = null;
		Cursor mCursor = null;
		try {
			mSQLiteDatabase = mHelper.getWritableDatabase();

			mCursor = mSQLiteDatabase
					.rawQuery("select *  from " + SQLHelper.read_stock_name + "  " + " order by id desc", null);
			while (mCursor.moveToNext()) {
				HushenItem item = new HushenItem();
				// Only the code column is copied; every other field of the returned items stays
				// unset.
				item.setCode(mCursor.getString(mCursor.getColumnIndex("code")));
				result.add(item);
			}
		} catch (Exception e) {
			Logi.e(e);
		}
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return result;
	}

	public static boolean delete(String code, Context context) {
		// Removes every row whose code matches, using the same bound-parameter form as queryExit.
		SQLHelper mHelper = new SQLHelper(context);
		SQLiteDatabase mSQLiteDatabase = null;
		try {
			mSQLiteDatabase = mHelper.getWritableDatabase();
			// execSQL is used because the statement returns no rows; errors are logged and the
			// connection is closed afterwards.
			mSQLiteDatabase.execSQL("delete from " + SQLHelper.read_stock_name + " where code=? ",
					new Object[] { String.valueOf(code) });
		} catch (Exception e) {
			Logi.e(e);
		}
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}
		return false;
	}
}
