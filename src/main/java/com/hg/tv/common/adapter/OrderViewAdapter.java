/*
 * Lists channels with a name, a short introduction and a round thumbnail, inflating a fresh row
 * view on every call rather than reusing the recycled one. The list can be swapped through
 * setAlistData, and a missing introduction is replaced with a fixed placeholder text.
 */
package com.hg.tv.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.hg.tv.common.GlideGrayTransform;
import com.hg.tv.https.GlideApp;
import com.hg.tv.lib.CircleImageView;
import com.hg.tv.manage.ChannelItem;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.List;

public class OrderViewAdapter extends BaseAdapter {
    Context context;
    List<ChannelItem> mlistData;
    public OrderViewAdapter(Context context,List<ChannelItem> listData) {
        this.context=context;
        this.mlistData=listData;
    }

    public void setAlistData(List<ChannelItem> listData){
        this.mlistData=listData;
    }

    @Override
    public int getCount() {
        return mlistData.size();
    }

    @Override
    public Object getItem(int position) {
        return mlistData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name,brief;
        CircleImageView img;

        try {
            // The passed-in convertView is discarded and a new row is inflated every time, so no
            // view holder is needed.
            convertView=View.inflate(context,R.layout.item_order_view,null);
            name= (TextView) convertView.findViewById(R.id.order_name);
            brief= (TextView) convertView.findViewById(R.id.order_brief);
            img= (CircleImageView) convertView.findViewById(R.id.order_img);

            ChannelItem item=mlistData.get(position);
            name.setText(item.getName());

            String briefText =item.brief;

            // TextUtils.isEmpty covers both null and empty, so either one shows the placeholder.
            if (TextUtils.isEmpty(briefText)) {
                briefText="暂无介绍";
            }

            brief.setText(briefText);

            RequestOptions options = new RequestOptions();
            options = RequestOptions.bitmapTransform(new GlideGrayTransform(context));
            // Loads with the application context and no placeholder. An exception anywhere above
            // is printed, and the method returns the view as far as it was built.
            GlideApp.with(context.getApplicationContext())
                    .load(item.getThumbnails())
                    .into(img);

        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
}
