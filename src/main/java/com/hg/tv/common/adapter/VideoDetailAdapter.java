/*
 * Binds a list of Info items to rows that show a title, a time and an image loaded through
 * GlideApp. The gray mode flag is copied from the CommonUtil singleton once, in the constructor.
 * Rows are therefore drawn gray or in color by the flag's value when the adapter was built, and a
 * later change to the flag needs a new adapter. Rows are recycled through a ViewHolder that is
 * stored as the row view's tag.
 */
package com.hg.tv.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.hg.tv.common.GlideGrayTransform;
import com.hg.tv.https.GlideApp;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.Info;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.List;

public class VideoDetailAdapter extends BaseAdapter {
    List<Info> mlistData;
    Context context;
    /**
     * Copy of CommonUtil.isBlack. A value of 1 selects the gray image transform; any other value
     * selects the normal load with a placeholder.
     */
    int black=0;
    public VideoDetailAdapter(Context context, List<Info> mlistData) {
        this.context = context;
        this.mlistData = mlistData;
        black = CommonUtil.getInstance().isBlack;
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
        // Any exception while binding is printed and the row view is still returned, so one bad
        // item does not stop the rest of the list.
        try {
            if (convertView == null) {
                convertView=View.inflate(context, R.layout.view_video_item_detail, null);
                holder = new ViewHolder();
                holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
                holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
                holder.img_image = (ImageView) convertView.findViewById(R.id.img_image);
                convertView.setTag(holder);
            } else {
                holder= (ViewHolder) convertView.getTag();
            }
            Info ninfo=mlistData.get(position);
            // The trailing space is added by string concatenation, so a null title or time is
            // shown as the text "null ".
            holder.text_title.setText(ninfo.getTitle()+" ");
            holder.text_time.setText(ninfo.getTime()+" ");
            if(black==1){
                RequestOptions options = new RequestOptions().placeholder(R.drawable.icon_img_load);
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new GlideGrayTransform(context));
                GlideApp.with(context).load(ninfo.getImg()).apply(requestOptions).into(holder.img_image);
            }else {
                GlideApp.with(context).load(ninfo.getImg()).placeholder(R.drawable.icon_img_load).into(holder.img_image);
            }
        }catch (Exception e){e.printStackTrace();}
        return convertView;
    }
    ViewHolder holder;
    public class ViewHolder {
        TextView text_title,text_time;
        ImageView img_image;

    }

}
