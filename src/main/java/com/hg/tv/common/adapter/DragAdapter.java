package com.hg.tv.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hg.tv.manage.ChannelItem;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the channel grid (DragGrid): every channel, shown selected when it is in the user's
 * list. The grid reorders the channels through exchange(); any change is remembered so the screen
 * knows whether to save.
 */
public class DragAdapter extends BaseAdapter {

    private Context context;
    private List<ChannelItem> channelList;
    private List<ChannelItem> selectList = new ArrayList<ChannelItem>();
    private boolean isListChanged = false;
    /** Position of the cell being dragged, drawn empty; -1 when none. */
    private int hidePosition = -1;

    public DragAdapter(Context context, List<ChannelItem> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    public void setSelectList(List<ChannelItem> selectList) {
        this.selectList = selectList;
    }

    @Override
    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.channel_item, parent, false);
        }
        TextView textItem = (TextView) view.findViewById(R.id.text_item);
        ChannelItem item = getItem(position);
        textItem.setText(item.getName());
        // ChannelItem equality is by name, so a list read separately still matches.
        textItem.setSelected(selectList.contains(item));
        view.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
        return view;
    }

    /** Moves the channel at dragPosition to dropPosition; the ones between shift by one. */
    public void exchange(int dragPosition, int dropPosition) {
        ChannelItem dragItem = channelList.remove(dragPosition);
        channelList.add(dropPosition, dragItem);
        hidePosition = dropPosition;
        listChanged();
        notifyDataSetChanged();
    }

    public void setHidePosition(int hidePosition) {
        this.hidePosition = hidePosition;
        notifyDataSetChanged();
    }

    public void listChanged() {
        isListChanged = true;
    }

    public boolean isListChanged() {
        return isListChanged;
    }
}
