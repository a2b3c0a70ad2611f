/*
 * Fills a list with gift and tip records, one row per GiftInfo. setMlistData replaces the backing
 * list. getView writes the giver's nick, what was given and the time into three recycled text
 * views, whose holder lives in the view's tag.
 */
package com.hg.tv.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hg.tv.manage.GiftInfo;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the tips (打赏) and gifts (礼物) pages of the account screen: who gave, what (a gift
 * name and count, or else an amount), and when.
 */
public class GiftAdapter extends BaseAdapter {
    Context context;
    /**
     * Starts empty. setMlistData only swaps the reference, and the list must not be null, since
     * getCount reads its size directly.
     */
    List<GiftInfo> list = new ArrayList<GiftInfo>();

    public GiftAdapter(Context context) {
        this.context = context;
    }

    public void setMlistData(List<GiftInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first use of a row inflates it and caches its three views in a holder, and later
        // uses take the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_info, parent, false);
            holder = new ViewHolder();
            holder.gift_nick = (TextView) convertView.findViewById(R.id.gift_nick);
            holder.gift_what = (TextView) convertView.findViewById(R.id.gift_what);
            holder.gift_time = (TextView) convertView.findViewById(R.id.gift_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GiftInfo info = list.get(position);
        holder.gift_nick.setText(info.getNick());
        // A gift record names the gift; a tip only has an amount.
        if (!TextUtils.isEmpty(info.getName())) {
            // A record named Rose with count 3 shows "Rose ×3", while a record with a null or
            // empty name shows its amount instead.
            holder.gift_what.setText(info.getName() + " ×" + info.getCount());
        } else {
            holder.gift_what.setText(info.getAmount());
        }
        holder.gift_time.setText(info.getLastTime());
        return convertView;
    }

    static class ViewHolder {
        TextView gift_nick;
        TextView gift_what;
        TextView gift_time;
    }
}
