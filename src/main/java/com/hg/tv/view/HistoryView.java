/*
 * Activity that lists saved NewInfo records loaded by NewInfo.queryInfo, and reloads the whole set
 * when the user pulls to refresh. Tapping the header label switches an edit mode. In edit mode,
 * row clicks flip each record's select flag instead of going to the normal OnItemClickListenerNew
 * handler, and a delete bar is shown. listData is one list shared by the adapter and that click
 * handler, so every method changes it in place.
 */
package com.hg.tv.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hg.tv.common.AutoListView;
import com.hg.tv.common.OnItemClickListenerNew;
import com.hg.tv.common.adapter.NewInfoSaveAdapter;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryView extends BaseActivity {
    AutoListView listView;
    /**
     * listData is the single list instance handed to the adapter and the default click listener;
     * resultData only keeps the latest query result.
     */
    List<NewInfo> listData, resultData = new ArrayList<>();
    NewInfoSaveAdapter adapter;
    OnItemClickListenerNew onItemClickListenerNew;
    TextView text_edit;
    /**
     * The label on text_edit doubles as the mode flag: editView compares its current text with
     * str_edit to decide which way to switch.
     */
    String str_edit = "编辑", str_finsh = "完成";
    LinearLayout li_showdel;
    int pagenow;
    /**
     * Select-all toggle state; refresh and leaving edit mode do not reset it.
     */
    boolean clickall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_history);

        listView = findViewById(R.id.list_new);
        text_edit = findViewById(R.id.text_edit);
        text_edit.setText(str_edit);
        li_showdel = findViewById(R.id.li_showdel);

        // The list must exist before the adapter and listener receive it; assigning a new list to
        // listData later would leave them showing the old one.
        listData = new ArrayList<NewInfo>();
        adapter = new NewInfoSaveAdapter(listData);
        listView.setAdapter(adapter);
        adapter.setNewInfoAdapter(this);

        listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }
        });
        onItemClickListenerNew = new OnItemClickListenerNew(mcontext);
        // The default listener gets the same list, so its click positions match the rows on
        // screen.
        onItemClickListenerNew.setListData(listData);
        listView.setOnItemClickListener(onItemClickListenerNew);

        if (CommonUtil.getInstance().isBlack == 1) {
            View parent = (View) findViewById(R.id.text_title).getParent();
            parent.setBackgroundResource(com.luck.picture.lib.R.color.black);
        }
        setHead();
        refresh();

    }

    public void refresh() {
        // Clears and refills the shared list in place, loading every stored record in one pass
        // rather than page by page.
        listData.clear();
        pagenow = 1;
        resultData = NewInfo.queryInfo(mcontext);
        listData.addAll(resultData);
        Logi.i("--" + listData.size());
        listView.setResultSize(0);
        listView.onRefreshComplete();
        adapter.notifyDataSetChanged();
    }

    public void backView(View view) {
        onBackPressed();
    }

    public void deleteView(View view) {
        // The whole displayed list, with each record's select flag, goes to NewInfo.deleteInfo;
        // the reload afterwards redraws from storage.
        NewInfo.deleteInfo(mcontext, listData);
        refresh();
    }

    public void allView(View view) {
        adapter.setLastPos(-2);
        ImageView radioView = findViewById(R.id.img_deal_radio);

        if (clickall) {
            clickall = false;
            radioView.setSelected(false);
            for (int i = 0; i < listData.size(); i++) {
                // An empty string marks a record as unselected and "true" as selected; the per-row
                // toggle in edit mode uses the same two values.
                listData.get(i).setSelect("");
            }
        } else {
            clickall = true;
            radioView.setSelected(true);
            for (int i = 0; i < listData.size(); i++) {
                listData.get(i).setSelect("true");
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void editView(View view) {
		// Appending "" turns the CharSequence into a String so equals can compare it with
		// str_edit.
		String label = text_edit.getText()+"";
		if (str_edit.equals(label)) {
			adapter.setEditState(true);
			text_edit.setText(str_finsh);
			li_showdel.setVisibility(View.VISIBLE);
			// Entering edit mode installs a new anonymous listener; leaving it restores the shared
			// onItemClickListenerNew.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// the list has a header row, so positions are shifted by one
					position = position - 1;
					// Tapping the header row gives position 0, which becomes -1, so listData.get
					// throws; the catch logs it and the tap is ignored. Tapping the first data row
					// gives 1, which maps to index 0.
					try {
						ImageView radioView = view.findViewById(R.id.img_radio);
						// The new state comes from the row's radio view as drawn, not from the
						// record itself.
						if (radioView.isSelected()) {
							listData.get(position).setSelect("");
						} else {
							listData.get(position).setSelect("true");
						}

						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						Logi.e(e);
					}
				}
			});
		} else {
			adapter.setEditState(false);
			text_edit.setText(str_edit);
			li_showdel.setVisibility(View.GONE);
			listView.setOnItemClickListener(onItemClickListenerNew);
		}
		adapter.notifyDataSetChanged();
	}
}
