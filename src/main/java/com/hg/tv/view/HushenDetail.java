/*
 * Detail screen for one stock, whose HushenItem arrives as a serialized "stock" extra (see show).
 * While the activity is resumed, a Timer polls the server every 5 s for that stock's code on its
 * own thread. It merges the first returned record into item through HushenItem.fromJson. After
 * each poll it posts message 0 to mHandler, which redraws every field on the main thread. onResume
 * starts the timer and onPause cancels it, so polling runs only while the screen is in front.
 */
package com.hg.tv.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.manage.HushenItem;
import com.hg.tv.util.Constants;
import com.hg.tv.util.NumberUtil;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class HushenDetail extends BaseActivity {

	/**
	 * Replaced by the timer thread after each successful poll and read by refreshView on the main
	 * thread.
	 */
	private HushenItem item;
	private LinearLayout layout_back, layout_shanghai_part;
	private TextView tv_name, tv_price, tv_priceChange, tv_open, tv_preClose, tv_high, tv_low, tv_highLimit, tv_lowLimit,
			tv_numTrades, tv_totalVolumeTrade, tv_totalValueTrade, tv_totalBidQty, tv_totalOfferQty, tv_tradingPhaseState,
			tv_withdrawBuyNumber, tv_withdrawBuyAmount, tv_withdrawBuyMoney, tv_withdrawSellNumber, tv_withdrawSellAmount,
			tv_withdrawSellMoney, tv_totalBidNumber, tv_totalOfferNumber;
	private Timer timer;
	private TextView unusedTextView;
	/**
	 * Created with no Looper argument during construction, so it runs on the main thread; message
	 * 0 triggers a full redraw.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				refreshView();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_detail);

		// The key must match the one show() uses; initUI reads item right away for the name.
		item = (HushenItem) getIntent().getSerializableExtra("stock");

		initUI();
	}

	public void backView(View view) {
		onBackPressed();
	}

	private void initUI() {
		if(commonUtil.isBlack==1){
			findViewById(R.id.layout_stock_detail_title).setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.black));
		}
		setHead();
		tv_name = (TextView) findViewById(R.id.tv_stock_detail_name);
		tv_name.setText(item.getName());

		tv_price = (TextView) findViewById(R.id.tv_stock_detail_price);
		tv_priceChange = (TextView) findViewById(R.id.tv_stock_detail_priceChange);
		tv_open = (TextView) findViewById(R.id.tv_stock_detail_open);
		tv_preClose = (TextView) findViewById(R.id.tv_stock_detail_preClose);
		tv_high = (TextView) findViewById(R.id.tv_stock_detail_high);
		tv_low = (TextView) findViewById(R.id.tv_stock_detail_low);
		tv_highLimit = (TextView) findViewById(R.id.tv_stock_detail_highLimit);
		tv_lowLimit = (TextView) findViewById(R.id.tv_stock_detail_lowLimit);
		tv_numTrades = (TextView) findViewById(R.id.tv_stock_detail_numTrades);
		tv_totalVolumeTrade = (TextView) findViewById(R.id.tv_stock_detail_totalVolumeTrade);
		tv_totalValueTrade = (TextView) findViewById(R.id.tv_stock_detail_totalValueTrade);
		tv_totalBidQty = (TextView) findViewById(R.id.tv_stock_detail_totalBidQty);
		tv_totalOfferQty = (TextView) findViewById(R.id.tv_stock_detail_totalOfferQty);
		tv_tradingPhaseState = (TextView) findViewById(R.id.tv_stock_detail_tradingPhaseState);
		tv_withdrawBuyNumber = (TextView) findViewById(R.id.tv_stock_detail_withdrawBuyNumber);
		tv_withdrawBuyAmount = (TextView) findViewById(R.id.tv_stock_detail_withdrawBuyAmount);
		tv_withdrawBuyMoney = (TextView) findViewById(R.id.tv_stock_detail_withdrawBuyMoney);
		tv_withdrawSellNumber = (TextView) findViewById(R.id.tv_stock_detail_withdrawSellNumber);
		tv_withdrawSellAmount = (TextView) findViewById(R.id.tv_stock_detail_withdrawSellAmount);
		tv_withdrawSellMoney = (TextView) findViewById(R.id.tv_stock_detail_withdrawSellMoney);
		tv_totalBidNumber = (TextView) findViewById(R.id.tv_stock_detail_totalBidNumber);
		tv_totalOfferNumber = (TextView) findViewById(R.id.tv_stock_detail_totalOfferNumber);
	}

	/**
	 * Returns without touching the views when item is null. After a failed poll the previous item
	 * is drawn again. Any exception while filling the fields is swallowed, leaving the fields before
	 * it updated and the rest unchanged.
	 */
	private void refreshView() {
		if (item == null) {
			return;
		}
		try {
			// Price and change are drawn red when the price is up and green otherwise, including
			// unchanged.
			int color = getResources().getColor(item.isPriceUp() ? R.color.red : R.color.green);
			tv_price.setTextColor(color);
			tv_priceChange.setTextColor(color);

			String priceText = item.getPrice() + "";
			if (TextUtils.isEmpty(item.getPrice() + "") || ("null").equals(item.getPrice())) {
				tv_price.setText("-");
			} else {
				tv_price.setText(priceText);
			}
			// Shows the absolute change and the percentage separated by two spaces, or "-" when
			// there is no change value.
			tv_priceChange.setText(item.getPriceChange() == null ? "-"
					: item.getPriceChangeStr() + "  " + item.getPriceChangePercentStr1());

			tv_open.setText(item.getOpen() == null ? "-" : item.getOpen() + "");

			tv_preClose.setText(item.getPreClose() == null ? "-" : item.getPreClose() + "");
			tv_high.setText(item.getHigh() == null ? "-" : item.getHigh() + "");
			tv_low.setText(item.getLow() == null ? "-" : item.getLow() + "");

			tv_highLimit.setText(item.getHighLimit() == null ? "-" : item.getHighLimit() + "");

			tv_lowLimit.setText(item.getLowLimit() == null ? "-" : item.getLowLimit() + "");
			tv_numTrades.setText(item.getNumTrades() == null ? "-" : item.getNumTrades() + "");

			tv_totalVolumeTrade
					.setText(item.getTotalVolumeTrade() == null ? "-" : getTotalVolumnTradeStr(item.getTotalVolumeTrade()));

			tv_totalValueTrade.setText(item.getTotalValueTrade() == null ? "-" : getTotalValueTrade(item.getTotalValueTrade()));

			tv_totalBidQty.setText(item.getTotalBidQty() == null ? "-" : item.getTotalBidQty() + "");

			tv_totalOfferQty.setText(item.getTotalOfferQty() == null ? "-" : item.getTotalOfferQty() + "");

			tv_totalBidNumber.setText(item.getTotalBidNumber() == null ? "-" : item.getTotalBidNumber() + "");

			tv_totalOfferNumber.setText(item.getTotalOfferNumber() == null ? "-" : item.getTotalOfferNumber() + "");

			// The trading phase text is set directly, with no "-" fallback.
			tv_tradingPhaseState.setText(item.getTradingPhaseStateStr_());
			tv_withdrawBuyNumber.setText(item.getWithdrawBuyNumber() == null ? "-" : item.getWithdrawBuyNumber() + "");
			tv_withdrawBuyAmount
					.setText(item.getWithdrawBuyAmount() == null ? "-" : NumberUtil.getString(item.getWithdrawBuyAmount()));
			tv_withdrawBuyMoney
					.setText(item.getWithdrawBuyMoney() == null ? "-" : getTotalValueTrade(item.getWithdrawBuyMoney()));
			tv_withdrawSellNumber.setText(item.getWithdrawSellNumber() == null ? "-" : item.getWithdrawSellNumber() + "");
			tv_withdrawSellAmount
					.setText(item.getWithdrawSellAmount() == null ? "-" : NumberUtil.getString(item.getWithdrawSellAmount()));
			tv_withdrawSellMoney
					.setText(item.getWithdrawSellMoney() == null ? "-" : getTotalValueTrade(item.getWithdrawSellMoney()));

		} catch (Exception e) {
		}
	}

	// 1-定时更新股票信息
	private void startTimer() {
		// A new Timer is made on every onResume; onPause cancels the one made before.
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// 耗时的方法。
				try {
					JSONObject params = new JSONObject();
					// The request body is a JSON object whose "codes" key holds this stock's code.
					params.put("codes", item.getCode());
					String response = LoadDataFromServer.dopost(Constants.URL_STOCK_INDIVIDUAL, params + "",
							HushenDetail.this);
					JSONObject jsonObjectItem = new JSONObject(response);
					// getJSONArray throws when "stock" is absent, and that is handled as a failed
					// poll by the catch below.
					JSONArray jsonArray = jsonObjectItem.getJSONArray("stock");
					if (jsonArray == null || jsonArray.length() == 0) {
						// 不处理
					} else {
						// Only the first array element is used, merged with the current item.
						item = HushenItem.fromJson(item, jsonArray.getJSONObject(0));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure keeps the previous item, so the next poll asks for the same code again.
				} finally {
					// The finally block posts a redraw after every poll, failed or not. TimerTask
					// runs off the main thread, so the views are only touched through the handler.
					mHandler.sendEmptyMessage(0);
				}
			}
		};
		// The first poll runs at once. Timer.schedule with a period is fixed-delay, so each later
		// run starts 5000 ms after the previous one started, pushed back if a run is late.
		timer.schedule(timerTask, 0, 5 * 1000);
		// 延时0ms后执行，5000ms执行一次
	}

	// 取消定时器
	private void cancelTimer() {
		// cancel stops future runs; a task already running finishes and can still post one more
		// redraw.
		if (null != timer) {
			timer.cancel();
		}
	}

	/**
	 * Scales a money value. Below 10000 it prints two decimals, below 1e8 it divides by 1e4 and
	 * adds 万, otherwise it divides by 1e8 and adds 亿. Example: 56789.0 becomes 5.6789, printed as
	 * "5.68万"; 123456789.0 becomes "1.23亿". Callers check for null before calling.
	 */
	public static String getTotalValueTrade(Double totalValueTrade) {
		BigDecimal bd = BigDecimal.valueOf(totalValueTrade);
		DecimalFormat df = new DecimalFormat("#0.00");

		if (totalValueTrade < 10000) {
			return df.format(bd);
		}

		if (totalValueTrade < 100000000) {
			BigDecimal bd2 = bd.movePointLeft(4);
			return df.format(bd2) + "万";
		}

		BigDecimal bd2 = bd.movePointLeft(8);
		return df.format(bd2) + "亿";
	}

	/**
	 * Scales a volume count, dropping all decimals because the pattern is "0". Below 100 it prints
	 * the raw count, below 1e6 it divides by 100 and adds 手, and below 1e10 it divides by 1e6 and
	 * adds 万手. Example: 12345 becomes 123.45, printed "123手"; 2345678 becomes 2.345678, printed
	 * "2万手".
	 */
	public static String getTotalVolumnTradeStr(Long v) {
		DecimalFormat df = new DecimalFormat("0");

		if (v < 100) {
			return df.format(v) + "";
		}

		if (v < 1000000) {
			return df.format(v / 100D) + "手";
		}

		if (v < 10000000000D) {
			return df.format(v / 1000000D) + "万手";
		}

		return df.format(v / 10000000000D) + "亿手";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Polling begins each time the screen comes to the front.
		startTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops polling while the screen is not in front, so no requests run in the background.
		cancelTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Starts this screen for the given stock; HushenItem travels as a Serializable extra under
	 * "stock".
	 */
	public static void show(Context context, HushenItem item) {
		Intent intent = new Intent(context, HushenDetail.class);
		intent.putExtra("stock", item);
		context.startActivity(intent);
	}
	/**
	 * Handler variant that reaches the activity through a WeakReference and does the same redraw
	 * on message 0.
	 */
	static class MyHandler extends Handler {
        // WeakReference to the outer class's instance.
        WeakReference<HushenDetail> mActivity;

        public MyHandler(HushenDetail activity) {
            mActivity = new WeakReference<HushenDetail>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HushenDetail activity = mActivity.get();
            if (msg.what == 0) {
                activity.refreshView();
            }
        }

	}
	
}
