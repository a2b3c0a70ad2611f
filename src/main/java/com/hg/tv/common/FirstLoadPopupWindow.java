package com.hg.tv.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hg.tv.manage.ChannelItem;
import com.hg.tv.manage.ChannelManage;
import com.hg.tv.util.Logi;
import com.hg.tv.util.ShareData;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

/**
 * First-launch channel picker, shown from its constructor over the last guide page. It lists every
 * channel except the first (which is always kept), in the stored order, each cell selected when
 * the channel is; a tap goes to the given listener with the cell's index in that list, and the
 * "开启" button (android:onClick="kaiqi") lets the Activity save the choice.
 */
public class FirstLoadPopupWindow extends PopupWindow {

    private View mMenuView;

    public FirstLoadPopupWindow(Activity context, AdapterView.OnItemClickListener onItemClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_first_load, null);

        List<ChannelItem> channels = new ArrayList<ChannelItem>();
        try {
            channels = ChannelManage.getManage().getAllChannel(new ShareData(context));
        } catch (Exception e) {
            Logi.e(e);
        }
        // Same list as StartView.channelAllList: the first channel is held apart there.
        if (channels.size() > 0) {
            channels.remove(0);
        }
        final List<ChannelItem> shown = channels;
        final AdapterView.OnItemClickListener listener = onItemClickListener;
        GridView grid = (GridView) mMenuView.findViewById(R.id.grid_first_load);
        grid.setAdapter(new ChannelAdapter(context, shown));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
                // The listener flips the cell; the copy shown here follows it, so a cell that is
                // scrolled away and back keeps its state.
                TextView textItem = (TextView) view.findViewById(R.id.text_item2);
                shown.get(position).setSelect(textItem.isSelected() ? 1 : 0);
            }
        });

        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0xffffffff));

        showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private static class ChannelAdapter extends BaseAdapter {
        private Context context;
        private List<ChannelItem> channels;

        ChannelAdapter(Context context, List<ChannelItem> channels) {
            this.context = context;
            this.channels = channels;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Object getItem(int position) {
            return channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_first_load, parent, false);
            }
            TextView textItem = (TextView) view.findViewById(R.id.text_item2);
            ChannelItem item = channels.get(position);
            textItem.setText(item.getName());
            textItem.setSelected(item.getSelect() != null && item.getSelect() == 1);
            return view;
        }
    }
}
