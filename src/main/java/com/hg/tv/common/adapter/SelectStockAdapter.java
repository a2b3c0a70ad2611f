/*
 * Lists stock search results as "name    ( code )" rows, each with a toggle image that adds the
 * stock to or removes it from a saved set kept through HushenItem. Each bind reads the saved state
 * from HushenItem, so the toggle shows what is stored, not what the recycled view showed before.
 */
package com.hg.tv.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.tv.manage.HushenItem;
import com.hg.tv.manage.StockItem;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.List;

public class SelectStockAdapter extends BaseAdapter{
	
	private Context context;
	private List<StockItem> lists;
	/**
	 * Position of the most recently tapped toggle. All rows share this one field, and it is
	 * overwritten on every click.
	 */
	int pos=-1;
	
	public SelectStockAdapter(Context context, List<StockItem> lists){
		this.context = context;
		this.lists = lists;
	}
	
	@Override
	public int getCount() {
		return lists.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.stock_search_item, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_stock_item_name);
			holder.img_stock_item_img = (ImageView) convertView.findViewById(R.id.img_stock_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		StockItem item = lists.get(position);
		holder.tv_name.setText(item.getName() + "    ( " + item.getCode() + " )");

		// A listener is attached on every bind. It reads the row position from the view's tag at
		// click time, so a recycled view acts on the row it now shows.
		holder.img_stock_item_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					pos = Integer.parseInt(v.getTag() + "");
					String code = lists.get(pos).getCode();
					String name = lists.get(pos).getName();

					// The view's selected state decides the action. Selected means the stock is
					// removed from storage. Unselected means it is inserted with an empty first
					// argument. Any failure, such as a tag that is not a number, is only printed.
					if(v.isSelected()){
						v.setSelected(false);
						HushenItem.delete(code, context);
					} else {
						v.setSelected(true);
						HushenItem.insertDb(context, "", code, name);
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		// The tag has to be set on every bind, because the click listener parses it to find the
		// row.
		holder.img_stock_item_img.setTag(position);
		if(HushenItem.queryExit(lists.get(position).getCode(), context)){
			holder.img_stock_item_img.setSelected(true);
		} else {
			holder.img_stock_item_img.setSelected(false);
		}

		return convertView;
	}

	
	private class ViewHolder {
		TextView tv_name;
		ImageView img_stock_item_img;
	}
	
}
