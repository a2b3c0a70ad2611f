/*
 * Lets the user look up stocks by typing. Each text change clears list and refills it from
 * PropertiesUtils.querrStock with the typed key. Tapping a row fetches that code's details from
 * the stock endpoint on a worker thread, then opens HushenDetail. The list starts with the two
 * sample entries from initData. Back returns CHANNELRESULT when more than one item is listed, and
 * every back plays the slide animation.
 */
package com.hg.tv.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.hg.tv.common.AutoListView;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.adapter.SelectStockAdapter;
import com.hg.tv.manage.HushenItem;
import com.hg.tv.manage.StockItem;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.PropertiesUtils;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 股票搜索详情页面
 */

public class SelectDetail extends BaseActivity{
	SelectStockAdapter adapter;
	AutoListView list_search_base;
	EditText et_key;
	
	List<StockItem> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_detail);
		initUI();
		initData();
	}
	
	public void backView(View v)
	{
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// The untouched screen holds the two initial items, so it takes this branch; after a
		// search with one match or none, the default back runs instead.
		if(list.size()>1) {
			Intent intent=new Intent(getApplicationContext(),TabStockView.class);
            setResult(Constants.CHANNELRESULT, intent);
            finish();
		}else{
			super.onBackPressed();
		}
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void initUI(){
		if(commonUtil.isBlack==1){
            ((View) findViewById(R.id.id_tmp).getParent()).setBackgroundResource(com.luck.picture.lib.R.color.black);
        }
		
		setHead();

		list_search_base = (AutoListView) findViewById(R.id.list_search_base);
		adapter = new SelectStockAdapter(mcontext,list);
		list_search_base.setAdapter(adapter);

		// Neither load-more nor refresh is used; queryData delivers all matches at once.
		list_search_base.setLoadEnable(false);
		list_search_base.setRefreshEnable(false);
		
		et_key = (EditText) findViewById(R.id.et_key);
		et_key.addTextChangedListener(watcher);
		
		list_search_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions 0 and 1 both map to list index 0, and any position n above 0 maps to
				// n-1.
				if(arg2>0){
					arg2-=1;
				}
				toDetail(list.get(arg2).getCode());
			}
		});
		
		
	}

	private void queryData(String key){
		// An emptied field leaves list empty, since afterTextChanged has already cleared it.
		if(TextUtils.isEmpty(key)){
			return;
		}
		long startTime = System.currentTimeMillis();
		// Results are appended; afterTextChanged clears list and tells the adapter first.
		list.addAll(PropertiesUtils.getInstance().querrStock(key));
		
		Logi.i("cost time"+(System.currentTimeMillis()-startTime)+"--"+list.size());
		list_search_base.setResultSize(list.size());
		list_search_base.onLoadComplete();
		adapter.notifyDataSetChanged();
	}

	private void initData(){
		StockItem item = new StockItem();
		item.setName("示例公司甲");
		item.setCode("000851.SZ");
		list.add(item);
		
		item = new StockItem();
		item.setName("示例公司乙");
		item.setCode("600198.SH");
		list.add(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			Logi.i("onTextChanged"+et_key.getText());
			// list is cleared and the adapter told before querying, so an empty key ends with an
			// empty, refreshed list.
			list.clear();
			adapter.notifyDataSetChanged();
			queryData(et_key.getText()+"");

		}
	};

	/**
	 * Uses startActivityForResult, so context must be an Activity; the caller receives code back
	 * with the result set in onBackPressed.
	 */
	public static void show(Context context,int code){
		Intent intent = new Intent(context,SelectDetail.class);
		((Activity)context).startActivityForResult(intent,code);
	}

	HushenItem item = null;
	public void toDetail(final String code){
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("codes",code);
					String result = LoadDataFromServer.dopost(Constants.URL_STOCK_INDIVIDUAL, ""+object,SelectDetail.this);

					// The toast below shows only when parsing succeeds and the name is empty; any
					// exception, such as a reply without a "stock" array, is only logged and
					// nothing is shown.
					item = null;
					JSONObject jo = new JSONObject(result);
					// Only the first entry of the "stock" array is used.
					JSONObject jsonObject = jo.getJSONArray("stock").getJSONObject(0);
					item = HushenItem.getIndividualStocksFromJson(jsonObject);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if(item!=null && !TextUtils.isEmpty(item.getName())){
								HushenDetail.show(mcontext,item);
							}else{
								commonUtil.showToast(mcontext,"网络失败...");
							}
						}
					});
				} catch (Exception e) {
					Logi.e(e);
				}
			}
		}).start();
	}
}
