/*
 * Lists channels from ChannelManage as rows with check boxes the user can tick. The list starts
 * empty, loads on a worker thread and is swapped in on the UI thread before the adapter is
 * notified. Which rows are ticked lives in the ListView's multiple-choice state: getView reads it,
 * and the click listener flips the visible box to match.
 */
package com.hg.tv.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.hg.tv.manage.ChannelItem;
import com.hg.tv.manage.ChannelManage;
import com.hg.tv.manage.CommonUtil;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

public class OffLineView extends BaseActivity {
	ListView listView;
	ItemAdapter itemAdapter;
	List<ChannelItem> list;
	/**
	 * Set to 1 under the black theme, which gives every row the black check box drawable.
	 */
	int isblack = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_offline);

		listView=(ListView)findViewById(R.id.list);
		list = new ArrayList<>();
		itemAdapter = new ItemAdapter();
		if (CommonUtil.getInstance().isBlack==1){
			isblack = 1;
			((View)findViewById(R.id.text_title).getParent()).setBackgroundResource(com.luck.picture.lib.R.color.black);
		}
		setHead();
		listView.setAdapter(itemAdapter);
		// The list keeps which rows are checked, so a row drawn again shows its own state.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The ListView flips the row's checked state on a click in this choice mode, and
				// this flips the visible box the same way.
				CheckBox check_offline = (CheckBox)view.findViewById(R.id.check_offline);
				if (check_offline.isChecked()) {
					check_offline.setChecked(false);
				} else {
					check_offline.setChecked(true);
				}
			}
		});
		initData();
	}
	class ItemAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the channel item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; its check box is set from the list's checked rows.
			View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.view_item_offline,parent,false);
			// A new holder is made and stored as the row's tag on every call.
			ViewHolder holder=new ViewHolder();
			holder.text = (TextView)row.findViewById(R.id.text_offline);
			holder.check = (CheckBox)row.findViewById(R.id.check_offline);
			if (isblack==1) {
				holder.check.setButtonDrawable(R.drawable.icon_checkbox_black_xml);
			}
			row.setTag(holder);
			ChannelItem item=   list.get(position);
			holder.text.setText(item.getName() + " ");
			holder.check.setSelected(true);
			holder.check.setChecked(listView.isItemChecked(position));
			return row;
		}
		private class ViewHolder{
			public TextView text;
			public CheckBox check;

		}
	}
/**
 * Returns at once, and the list fills later when the posted runnable runs. Until then the adapter
 * shows no rows.
 */
public void initData(){
	try {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The list is read off the UI thread, and replaced and the adapter told about it on
				// the UI thread.
				final List<ChannelItem> items = ChannelManage.getManage().getNewChannel(shareData,null);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The list is replaced rather than filled, so getCount and getView see the
						// new rows together.
						list = items;
						itemAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	} catch (Exception e) {
		e.printStackTrace();
	}
}
	/**
	 * Acts like the back key. The View parameter lets it serve as a click handler.
	 */
	public void backView(View v){
		onBackPressed();
	}
}
