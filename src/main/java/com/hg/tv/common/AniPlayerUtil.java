/*
 * Keeps a strip of three market quote rows inside a given layout refreshed and animated. start()
 * stores the layout and context, builds the AniPlayer once and starts a Timer whose task fetches
 * quotes on the Timer's background thread every aniInterval ms, the first one right away. Each
 * fetch posts its list to mHandler, which fills the rows, flips is_cctv and asks the player for
 * the next switch animation, so the rows alternate between the two sets of three codes on every
 * tick. disableAniPlayer() and enableAniPlayer() stop and restart both the animation and the
 * timer.
 */
package com.hg.tv.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hg.tv.manage.GuzhiItem;
import com.hg.tv.manage.HushenItem;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.view.GuzhiDetail;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动画播放工具类，单例模式
 */
public class AniPlayerUtil {
	/**
	 * 目前刷新数据的时间间隔。 unit : ms。到时间就会切换至下一个则盘块
	 */
	private int aniInterval = 8 * 1000;
	/**
	 * 每次动画切换过程持续的时间
	 */
	private int aniDuration  =2 * 1000;
	/**
	 * Replaced by a new Timer on each startTimer(); cancelTimer() cancels it but leaves the
	 * reference set.
	 */
	private Timer mTimer;
	/**
	 * Used for the server request, the text colours and opening the detail screen, so start() must
	 * run before the first tick.
	 */
	Context context;
	/**
	 * Parent of the three name, price and change rows looked up in showHushenTotalTrend().
	 */
	RelativeLayout stockLayout;
	/**
	 * Latest list delivered through mHandler; read only on the handler's thread.
	 */
	private List<HushenItem> individualStocks;
	
	
	/**
	 * Chooses the code set for the next request and for the rows being drawn; written on the
	 * handler's thread and read by the timer thread.
	 */
	boolean is_cctv = false;
	
	/**
	 * 播放器
	 */
	private AniPlayer player;
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the instance, so
	 * getInstance() must first be called on a thread with a Looper, normally the main thread, for
	 * the view updates below to run there.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			
			// Message 0 is the only one sent, from loadIndividualStocks, with that request's list
			// and flag. The rows are filled before playNext() so the switch animation shows the
			// new values.
			if(msg.what == 0){
				individualStocks = (List<HushenItem>) msg.obj;
				is_cctv = msg.arg1 == 1;
				showHushenTotalTrend();
				player.playNext();
			}
		}
	};
	/*---------------------------单例模式------------------------------*/
	static AniPlayerUtil aniPlayerUtil;
	/**
	 * Lazily creates one shared instance, which holds the last Context and layout passed to
	 * start() for as long as the process lives.
	 */
	public static synchronized AniPlayerUtil getInstance() {
		if(aniPlayerUtil==null){
			aniPlayerUtil = new AniPlayerUtil();
		}
		return aniPlayerUtil ;
	}
	
	/**
	 * Calling again with another layout keeps the existing player but points it at the new layout,
	 * and restarts the timer so a fetch happens at once.
	 */
	public void start(Context context,RelativeLayout stockLayout){
		this.context = context;
		this.stockLayout = stockLayout;
		if (player == null) {
			player = new AniPlayer(SwitchableImageView.SwitchingStyle.VERTICAL, aniDuration);	
		}
		player.setBaseLayout(stockLayout);

		startTimer();
	}
	
	/**
	 * 卸载动画播放器
	 */
	public void disableAniPlayer() {
		// With no player, because start() was never called, nothing is done. Cancelling does not
		// stop a tick already running, and that tick still posts its message in finally.
		if (player != null) {
			player.disableAni();
			player.stop();
			cancelTimer();
		}
	}
	/**
	 * 启用动画播放器
	 */
	public void enableAniPlayer() {
		// Restarting the timer triggers an immediate fetch rather than waiting a full interval.
		if (player != null) {
			player.enableAni();
			startTimer();
		}
	}

	/**
	 * A cancelled Timer cannot accept new tasks, which is why startTimer() always builds a fresh
	 * one.
	 */
	public void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
	/**
	 * Cancelling first keeps a single timer running even if start() or enableAniPlayer() is called
	 * repeatedly.
	 */
	private void startTimer() {
		cancelTimer();
		// 开启Timer任务
		mTimer = new Timer();
		// Timer runs its tasks on one background thread with a fixed delay, so a slow request
		// delays the next tick instead of overlapping with it.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				loadIndividualStocks();
			}
		};
		// 每隔刷新间隔执行一次请求
		mTimer.schedule(task, 0, aniInterval);
	}
	
	
	/**
	 * 加载大盘数据
	 */
	private void loadIndividualStocks() {
		
		// Each request fills its own list, handed to the main thread with the flag it was built
		// with, so a request still running from a cancelled timer cannot change the list shown.
		List<HushenItem> individualStocks = new ArrayList<HushenItem>();
		// Copied so that the codes requested and the flag posted back match, even if the handler
		// flips the field while the request runs.
		boolean is_cctv = this.is_cctv;
		try {
			JSONObject object = new JSONObject();
			
			// Sends the three codes of the chosen set joined with commas, for example "A,B,C" when
			// the three constants are A, B and C.
			object.put("codes", is_cctv?Constants.CODE_CCTV50 + "," + Constants.CODE_CCTV500 + "," + Constants.CODE_CCTVCHUANGXIN:Constants.CODE_SHANGZHENG + "," + Constants.CODE_SHENGZHENG
					+ "," + Constants.CODE_CHUANGYEBAN);
			// Blocking call made on the timer thread; the JSON object is sent in its string form.
			String jsonStr = LoadDataFromServer.dopost(Constants.URL_STOCK_INDIVIDUAL,object + "",context);
			JSONObject jsonObject = new JSONObject(jsonStr);
			// A missing "stock" key throws and is caught below, leaving an empty list.
			JSONArray stocks = jsonObject.getJSONArray("stock");
			for (int i = 0; i < stocks.length(); i++) {
				JSONObject json = stocks.getJSONObject(i);
				// If one entry fails to parse, the entries already added stay in the list and the
				// rest are dropped.
				HushenItem item = HushenItem.getIndividualStocksFromJson(json);
				individualStocks.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			// Posting in finally means every tick redraws and flips is_cctv, even when the request
			// or parsing failed. In that case the list is empty, so all three rows show "-".
			mHandler.obtainMessage(0, is_cctv ? 1 : 0, 0, individualStocks).sendToTarget();
		}
	}
	
	/**
	 * Reads the list and flag set by mHandler; each row shows the item whose code matches its
	 * slot, or "-" when none does. Flipping is_cctv at the end of each branch makes the next
	 * request fetch the other set.
	 */
	private void showHushenTotalTrend() {
		TextView tv_stock_name1 = (TextView) stockLayout.findViewById(R.id.tv_stock_name1);
		TextView tv_stock_name2 = (TextView) stockLayout.findViewById(R.id.tv_stock_name2);
		TextView tv_stock_name3 = (TextView) stockLayout.findViewById(R.id.tv_stock_name3);
		TextView tv_stock_price1 = (TextView) stockLayout.findViewById(R.id.tv_stock_price1);
		TextView tv_stock_price2 = (TextView) stockLayout.findViewById(R.id.tv_stock_price2);
		TextView tv_stock_price3 = (TextView) stockLayout.findViewById(R.id.tv_stock_price3);
		TextView tv_stock_pricechange1 = (TextView) stockLayout.findViewById(R.id.tv_stock_pricechange1);
		TextView tv_stock_pricechange2 = (TextView) stockLayout.findViewById(R.id.tv_stock_pricechange2);
		TextView tv_stock_pricechange3 = (TextView) stockLayout.findViewById(R.id.tv_stock_pricechange3);
		
			if(is_cctv){
				HushenItem item1 = getItemByCode(individualStocks, Constants.CODE_CCTV50);
				setStockName(tv_stock_name1, item1);
				setStockPrice(tv_stock_price1, item1);
				setStockPriceChange(tv_stock_pricechange1, item1);
				OnClickListen(tv_stock_name1,item1);
				
				HushenItem item2 = getItemByCode(individualStocks, Constants.CODE_CCTV500);
				setStockName(tv_stock_name2, item2);
				setStockPrice(tv_stock_price2, item2);
				setStockPriceChange(tv_stock_pricechange2, item2);
				OnClickListen(tv_stock_name2,item2);
				
				HushenItem item3 = getItemByCode(individualStocks, Constants.CODE_CCTVCHUANGXIN);
				setStockName(tv_stock_name3, item3);
				setStockPrice(tv_stock_price3, item3);
				setStockPriceChange(tv_stock_pricechange3, item3);
				OnClickListen(tv_stock_name3,item3);
				is_cctv=false;
			}else{
				HushenItem itemShangzheng = getItemByCode(individualStocks, Constants.CODE_SHANGZHENG);
				setStockName(tv_stock_name1, itemShangzheng);
				setStockPrice(tv_stock_price1, itemShangzheng);
				setStockPriceChange(tv_stock_pricechange1, itemShangzheng);
				OnClickListen(tv_stock_name1,itemShangzheng);
				
				HushenItem itemShenzheng = getItemByCode(individualStocks, Constants.CODE_SHENGZHENG);
				setStockName(tv_stock_name2, itemShenzheng);
				setStockPrice(tv_stock_price2, itemShenzheng);
				setStockPriceChange(tv_stock_pricechange2, itemShenzheng);
				OnClickListen(tv_stock_name2,itemShenzheng);
				
				HushenItem itemChuangyeban = getItemByCode(individualStocks, Constants.CODE_CHUANGYEBAN);
				setStockName(tv_stock_name3, itemChuangyeban);
				setStockPrice(tv_stock_price3, itemChuangyeban);
				setStockPriceChange(tv_stock_pricechange3, itemChuangyeban);
				OnClickListen(tv_stock_name3,itemChuangyeban);
				is_cctv=true;
			}
			
			
			
	
	}
	/**
	 * The listener goes on the name view's parent, so the whole row container is clickable. It is
	 * replaced on every refresh and captures the item shown at that moment, and rows with no item
	 * or an empty name only log.
	 */
	public void OnClickListen(View nameView, final HushenItem item) {
		View  parent = (View) nameView.getParent();
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (item == null || TextUtils.isEmpty(item.getName())) {
					Logi.e("null....OnClickListen");
					return;
				}
				GuzhiItem quoteItem = new GuzhiItem();
				
				quoteItem.setCode(item.getCode());
				quoteItem.setName(item.getName());
				quoteItem.setPrice(item.getPrice());
				quoteItem.setPriceChange(item.getPriceChange());
				quoteItem.setPclose(item.getPreClose());
				quoteItem.setOpen(item.getOpen());
				quoteItem.setHigh(item.getHigh());
				quoteItem.setLow( item.getLow());
				GuzhiDetail.show(context, quoteItem);
			}
		});
	
	}
	/**
	 * For a null item the text becomes "-" but the colour from the previous refresh stays. The
	 * colour is red when isPriceUp() is true and green otherwise.
	 */
	private void setStockName(TextView textView, HushenItem item) {
		textView.setText(item == null ? "-" : item.getName());
		if(item!=null){
		if (item.isPriceUp()) {
			textView.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			textView.setTextColor(context.getResources().getColor(R.color.green));
		}
		}
	}

	/**
	 * The colour is still set when the item exists but its price is null.
	 */
	private void setStockPrice(TextView textView, HushenItem item) {
		if (item == null || item.getPrice() == null) {
			textView.setText("-");
		} else {
			textView.setText(item.getPriceStr());
		}
		if(item!=null){
		if (item.isPriceUp()) {
			textView.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			textView.setTextColor(context.getResources().getColor(R.color.green));
		}
		}

	}

	/**
	 * The background changes only when a change value exists, so a "-" keeps the previous
	 * background.
	 */
	private void setStockPriceChange(TextView textView, HushenItem item) {
		if (item == null || item.getPriceChange() == null) {
			textView.setText("-");
		} else {
			textView.setText(item.getPriceChangePercentStr1());
			if (item.isPriceUp()) {
				textView.setBackgroundResource(R.drawable.stock_item_pricechange_bg_red);
			} else {
				textView.setBackgroundResource(R.drawable.stock_item_pricechange_bg_green);
			}
		}

	}
	
	/**
	 * Linear search returning the first match; a null or empty list, or no matching code, gives
	 * null.
	 */
	private HushenItem getItemByCode(List<HushenItem> list, String code) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		for (HushenItem item : list) {
			if (item.getCode().equals(code)) {
				return item;
			}
		}
		return null;
	}
	
}
