/*
 * Shows a list of stock quotes, each row with name, price and a coloured price-change badge.
 * Tapping any badge switches every row between percent change and absolute change, since the
 * adapter keeps one shared flag and redraws the whole list.
 */
package com.hg.tv.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hg.tv.manage.StockItem;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.List;

public class StockAdapter extends BaseAdapter{
	
	private Context context;
	private List<? extends StockItem> lists;
	/**
	 * One flag shared by all rows: true shows percent change, false shows absolute change. It
	 * starts as true.
	 */
	private boolean showPriceChangePercent = true;
	
	public StockAdapter(Context context, List<? extends StockItem> lists){
		this.context = context;
		this.lists = lists;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.stock_item, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_stock_item_name);
			holder.tv_code = (TextView) convertView.findViewById(R.id.tv_stock_item_code);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_stock_item_price);
			holder.tv_pricechange = (TextView) convertView.findViewById(R.id.tv_stock_item_pricechange);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		StockItem item = (StockItem) getItem(position);
		holder.tv_name.setText(item.getName());
		// The code field is hidden on every row, so only the name identifies the stock.
		holder.tv_code.setVisibility(View.GONE);
		holder.tv_price.setText(item.getPriceStr());
		holder.tv_pricechange.setText(showPriceChangePercent ? item.getPriceChangePercentStr() : item.getPriceChangeStr());
		// Rising prices get the red background and all others get the green one, so an unchanged
		// price shows green.
		holder.tv_pricechange.setBackgroundResource(item.isPriceUp() ? R.drawable.stock_item_pricechange_bg_red : R.drawable.stock_item_pricechange_bg_green);
		holder.tv_pricechange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipping the shared flag and calling notifyDataSetChanged rebinds every visible
				// row, so all badges switch together, not just the one tapped.
				showPriceChangePercent = !showPriceChangePercent;
				StockAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		TextView tv_name;
		TextView tv_code;
		TextView tv_price;
		TextView tv_pricechange;
	}
	
}
