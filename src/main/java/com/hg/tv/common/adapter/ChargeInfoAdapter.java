/*
 * Fills a list with top-up records, one row per ChargeInfo. setMlistData replaces the backing
 * list, and getView writes cost, credited amount, time and balance into the row's four text views.
 * Rows are recycled, with the view holder kept in the view's tag.
 */
package com.hg.tv.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hg.tv.manage.ChargeInfo;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the top-up records (充值) page of the account screen: money paid, coins credited, time,
 * and the balance after the top-up.
 */
public class ChargeInfoAdapter extends BaseAdapter {
    Context context;
    /**
     * Starts empty, so no rows show before data arrives. setMlistData only swaps the reference,
     * and the new rows appear once notifyDataSetChanged is called or the adapter is set again. The
     * list must not be null, since getCount reads its size directly.
     */
    List<ChargeInfo> list = new ArrayList<ChargeInfo>();

    public ChargeInfoAdapter(Context context) {
        this.context = context;
    }

    public void setMlistData(List<ChargeInfo> list) {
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
        // The holder is created once per inflated row and stored in its tag, so recycled rows take
        // it back and skip the four lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_charge_info, parent, false);
            holder = new ViewHolder();
            holder.charge_cost = (TextView) convertView.findViewById(R.id.charge_cost);
            holder.charge_amount = (TextView) convertView.findViewById(R.id.charge_amount);
            holder.charge_time = (TextView) convertView.findViewById(R.id.charge_time);
            holder.charge_balances = (TextView) convertView.findViewById(R.id.charge_balances);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChargeInfo info = list.get(position);
        // Values are joined as their string forms, so a cost of 50 shows as "充值 50" and an amount
        // of 500 as "+500".
        holder.charge_cost.setText("充值 " + info.getCost());
        holder.charge_amount.setText("+" + info.getAmount());
        holder.charge_time.setText(info.getLastTime());
        holder.charge_balances.setText("余额 " + info.getBalances());
        return convertView;
    }

    static class ViewHolder {
        TextView charge_cost;
        TextView charge_amount;
        TextView charge_time;
        TextView charge_balances;
    }
}
