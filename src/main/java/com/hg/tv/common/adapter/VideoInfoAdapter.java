/*
 * Supplies rows with a title and an image for a list of Info items. A fresh view_video_item_2
 * layout is inflated on every getView call instead of reusing the recycled view. Unlike
 * VideoDetailAdapter, it reads the gray mode flag from the CommonUtil singleton at each bind, so a
 * changed flag applies to the next rows drawn. Images load through GlideApp with the application
 * context.
 */
package com.hg.tv.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.hg.tv.common.GlideGrayTransform;
import com.hg.tv.https.GlideApp;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.Info;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.List;

public class VideoInfoAdapter extends BaseAdapter {
    List<Info> mlistData;
    Context context;
    public VideoInfoAdapter(Context context, List<Info> mlistData) {
        this.context = context;
        this.mlistData = mlistData;
    }
    /**
     * Swaps the backing list without notifying the list view. Rows change only after the caller
     * triggers a refresh, such as notifyDataSetChanged.
     */
    public void setAlistData(List<Info> mlistData) {
        this.mlistData = mlistData;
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
        View view = convertView;
        try {
            // convertView is never reused here. Each call inflates a new row, which keeps binding
            // simple but allocates a view per bound row.
            view=View.inflate(context, R.layout.view_video_item_2, null);
            TextView title = (TextView) view.findViewById(R.id.text_title);
            TextView author = (TextView) view.findViewById(R.id.text_item_author);
            ImageView img_image = (ImageView) view.findViewById(R.id.img_image);
            RelativeLayout video_item_rl = (RelativeLayout) view.findViewById(R.id.video_item_rl);
            ImageView img_drag = (ImageView) view.findViewById(R.id.img_drag);
            Info info=mlistData.get(position);
            title.setText(info.getTitle()+" ");
            // A flag value of 0 loads the image in color. Any other value applies
            // GlideGrayTransform with the same placeholder.
            if (CommonUtil.getInstance().isBlack == 0) {
                GlideApp.with(context.getApplicationContext()).load(info.getImg()).placeholder(R.drawable.icon_img_load).into(img_image);
            } else {
                RequestOptions requestOptions = new RequestOptions();
                RequestOptions options = RequestOptions.bitmapTransform(new GlideGrayTransform(context))
                        .placeholder(R.drawable.icon_img_load);
                GlideApp.with(context.getApplicationContext()).load(info.getImg()).apply(options).into(img_image);
            }
            return view;
        }catch (Exception e){e.printStackTrace();}
        return view;
    }
}
