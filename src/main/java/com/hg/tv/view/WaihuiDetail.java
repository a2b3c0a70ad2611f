/*
 * Shows one WaihuiItem that show passes in as the "waihui" extra. onCreate binds the views in
 * initUI before initData fills them, because initData writes into those views. The price, change
 * and percent share one colour chosen by the item's direction, and missing close, bid and ask
 * values appear as "-".
 */
package com.hg.tv.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hg.tv.manage.WaihuiItem;
import com.wta.NewCloudApp.jiuwei66271.R;

public class WaihuiDetail extends BaseActivity {
	
	private TextView tv_name;//名称
	private TextView tv_code;//代码
	private TextView tv_price;//最新价
	private TextView tv_priceChange;//涨跌额
	private TextView tv_priceChangePercent;//涨跌幅
	private TextView tv_pclose;//昨收
	private TextView tv_buyPrice1;//买一
	private TextView tv_sellPrice1;//卖一
	
	private WaihuiItem waihui;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waihui_detail);
		initUI();
		initData();
	}
	
	private void initUI() {
		// When commonUtil.isBlack is 1, the title bar turns black; any other value keeps the
		// layout's colour.
		if (commonUtil.isBlack==1) {
			findViewById(R.id.layout_waihui_detail_title).setBackgroundResource(com.luck.picture.lib.R.color.black);
		}
		setHead();
		tv_name = (TextView) findViewById(R.id.tv_waihui_detail_name);
		tv_code = (TextView) findViewById(R.id.tv_waihui_detail_code);
		tv_price = (TextView) findViewById(R.id.tv_waihui_detail_price);
		tv_priceChange = (TextView) findViewById(R.id.tv_waihui_detail_priceChange);
		tv_priceChangePercent = (TextView) findViewById(R.id.tv_waihui_detail_priceChangePercent);
		tv_pclose = (TextView) findViewById(R.id.tv_waihui_detail_pclose);
		tv_buyPrice1 = (TextView) findViewById(R.id.tv_waihui_detail_buyPrice1);
		tv_sellPrice1 = (TextView) findViewById(R.id.tv_waihui_detail_sellPrice1);
	}
	
	/**
	 * 加载数据
	 */
	private void initData() {
		// The extra must be present and hold a WaihuiItem; the cast and the getters below assume
		// so.
		waihui = (WaihuiItem) getIntent().getSerializableExtra("waihui");
		
		tv_name.setText(waihui.getName());
		tv_code.setText(waihui.getCode());
		
		tv_price.setText(waihui.getPriceStr());
		tv_priceChange.setText(waihui.getPriceChangeStr());
		tv_priceChangePercent.setText(waihui.getPriceChangePercentStr());
		
		tv_price.setTextColor(getPriceColor());
		tv_priceChange.setTextColor(getPriceColor());
		tv_priceChangePercent.setTextColor(getPriceColor());
		
		// A null value shows "-"; otherwise the value is turned into a String by appending "".
		tv_pclose.setText(waihui.getPclose()==null?"-"+"":waihui.getPclose()+"");
		tv_buyPrice1.setText(waihui.getBuyPrice1()==null?"-"+"":waihui.getBuyPrice1()+"");
		tv_sellPrice1.setText(waihui.getSellPrice1()==null?"-"+"":waihui.getSellPrice1()+"");
	}
	
	/**
	 * 返回颜色,涨为红色,否则为绿色
	 */
	private int getPriceColor(){
		// Red when isPriceUp returns true, green in every other case.
		return getResources().getColor(waihui.isPriceUp()?R.color.red:R.color.green);
	}
	
	/**
	 * 点击返回按钮
	 * @param view
	 */
	public void backView(View view){
		onBackPressed();
	}
	
	protected void onResume() {
		super.onResume();
	};

	protected void onDestroy() {
		super.onDestroy();
	};

	/**
	 * This is the entry point for callers: the item travels in the intent as a Serializable extra
	 * and is read back by initData.
	 */
	public static void show(Context context,WaihuiItem waihui){
		Intent intent=new Intent(context,WaihuiDetail.class);
		intent.putExtra("waihui",waihui);
		context.startActivity(intent);
	}

}
