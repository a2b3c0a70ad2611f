/*
 * Renders a list of saved news items in which each row holds six alternative layouts, and the
 * item's show code picks which one is visible. Code "0" shows title and source only, "1" up to
 * three thumbnails, "2" a large 16:9 picture, "3" a single thumbnail with a line, "4" or "101" a
 * framed 16:9 picture, and "5" a picture with an overlaid strip. An edit mode, toggled by
 * setEditState, reveals a selection box whose state mirrors the item's select flag. When the
 * isBlack value read at construction is 1, images go through a gray transform and some backgrounds
 * get a dark color. The constructor does not set the context, so setNewInfoAdapter must run before
 * the first row is built.
 */
package com.hg.tv.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hg.tv.common.GalleryAdapter;
import com.hg.tv.common.GlideGrayTransform;
import com.hg.tv.https.GlideApp;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Logi;
import com.hg.tv.util.StringUtil;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.List;
import java.util.TimerTask;

public class NewInfoSaveAdapter extends BaseAdapter {
    Context context;
    LinearLayoutManager linearLayoutManagerStock;
    GalleryAdapter mAdapter;
    ViewHolder holder;
    List<NewInfo> mlistData;
    /**
     * Copied from CommonUtil's isBlack when the adapter is created, so later changes to that value
     * do not reach this adapter; 1 selects the gray image and dark background branch.
     */
    int black = 0;
 
    /**
     * Read on each bind; after changing it, the list needs notifyDataSetChanged for visible rows
     * to show or hide their boxes.
     */
    boolean editState = false;
 
    Handler handler;
    RelativeLayout cachePlay;
    ImageView  cacheImg;
    TimerTask task;
 
    int lastPos = -1;
    int cp = 10;
 

    /**
     * Keeps the list by reference, so the caller's edits to it show up at the next refresh.
     */
    public NewInfoSaveAdapter(List<NewInfo> listData) {
       
        black = CommonUtil.getInstance().isBlack;
        this.mlistData=listData; 
    }

    /**
     * Must be called before the adapter is attached, since inflation, image loading and the width
     * calculation all read this context.
     */
    public void setNewInfoAdapter(Context context){
        this.context=context;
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

    public void setEditState(boolean state) {
        editState = state;
    }

    public void setLastPos(int pos) {
        this.lastPos = pos;
    }
 

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflating against the parent without attaching gives the row the list's layout
        // parameters; all view lookups happen only here and are cached in the holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_new_save_item, parent, false);
            holder = new ViewHolder();
            holder.li_new_0 = convertView.findViewById(R.id.li_new_0);
            holder.li_new_1 = convertView.findViewById(R.id.li_new_1);
            holder.li_new_2 = convertView.findViewById(R.id.li_new_2);
            holder.li_new_3 = convertView.findViewById(R.id.li_new_3);
            holder.li_new_4 = convertView.findViewById(R.id.li_new_4);
            holder.li_new_5 = convertView.findViewById(R.id.li_new_5);

            holder.text_new_0_title = convertView
                    .findViewById(R.id.text_new_0_title);
            holder.text_new_1_title = convertView
                    .findViewById(R.id.text_new_1_title);
            holder.text_new_2_title = convertView
                    .findViewById(R.id.text_new_2_title);
            holder.text_new_3_title = convertView
                    .findViewById(R.id.text_new_3_title);
            holder.text_new_4_title = convertView
                    .findViewById(R.id.text_new_4_title);
            holder.text_new_5_title = convertView
                    .findViewById(R.id.text_new_5_title);

            holder.text_new_0_author = convertView
                    .findViewById(R.id.text_new_0_author);
            holder.text_new_1_author = convertView
                    .findViewById(R.id.text_new_1_author);
            holder.text_new_2_author = convertView
                    .findViewById(R.id.text_new_2_author);
            holder.text_new_3_author = convertView
                    .findViewById(R.id.text_new_3_author);
            holder.text_new_4_author = convertView
                    .findViewById(R.id.text_new_4_author);
            holder.text_new_5_author = convertView
                    .findViewById(R.id.text_new_5_author);

            holder.text_new_0_islive = convertView
                    .findViewById(R.id.text_new_0_islive);
            holder.text_new_1_islive = convertView
                    .findViewById(R.id.text_new_1_islive);
            holder.text_new_2_islive = convertView
                    .findViewById(R.id.text_new_2_islive);
            holder.text_new_3_islive = convertView
                    .findViewById(R.id.text_new_3_islive);
            holder.text_new_4_islive = convertView
                    .findViewById(R.id.text_new_4_islive);
            holder.text_new_5_islive = convertView
                    .findViewById(R.id.text_new_5_islive);

            holder.itemvideo = (FrameLayout) convertView
                    .findViewById(R.id.itemvideo);

            holder.img_new_1_0 = convertView.findViewById(R.id.img_new_1_0);
            holder.img_new_1_1 = convertView.findViewById(R.id.img_new_1_1);
            holder.img_new_1_2 = convertView.findViewById(R.id.img_new_1_2);

            holder.img_new_2 = convertView.findViewById(R.id.img_new_2);
            holder.img_new_3 = convertView.findViewById(R.id.img_new_3);
            holder.img_new_4 = convertView.findViewById(R.id.img_new_4);
            holder.img_new_5 = convertView.findViewById(R.id.img_new_5);

            holder.img_radio = (ImageView) convertView
                    .findViewById(R.id.img_radio);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // Each bind resets the id, so a recycled row carries the position it currently shows.
            convertView.setId(position);
            NewInfo new_Info = mlistData.get(position);
            String str_show = new_Info.getShow();
            // Visibility and selection are applied to the image's parent container, not to the
            // image itself.
            View radioBox = ((View) holder.img_radio.getParent());
            if (editState) {
                radioBox.setVisibility(View.VISIBLE);
            } else {
                radioBox.setVisibility(View.GONE);
            }

            // Only the exact string "true" marks the row selected; null or any other value clears
            // it, which also clears what a recycled row carried.
            if ("true".equals(new_Info.getSelect())) {
                radioBox.setSelected(true);
            } else {
                radioBox.setSelected(false);
            }

            // The show cases are independent ifs, and each one sets all six visibilities. A show
            // value other than 0 to 5 or 101 matches none of them and leaves the visibilities this
            // row view held before.
            if ("0".equals(str_show)) {
                holder.li_new_0.setVisibility(View.VISIBLE);
                holder.li_new_1.setVisibility(View.GONE);
                holder.li_new_2.setVisibility(View.GONE);
                holder.li_new_3.setVisibility(View.GONE);
                holder.li_new_4.setVisibility(View.GONE);
                holder.li_new_5.setVisibility(View.GONE);
                holder.text_new_0_title.setText(new_Info.getTitle());
                CommonUtil.getInstance().setAuthor(holder.text_new_0_author,
                        new_Info.getFrom());
                CommonUtil.getInstance().setIsLive(holder.text_new_0_islive,
                        new_Info);
            }
            if ("1".equals(str_show)) {
                holder.li_new_0.setVisibility(View.GONE);
                holder.li_new_1.setVisibility(View.VISIBLE);
                holder.li_new_2.setVisibility(View.GONE);
                holder.li_new_3.setVisibility(View.GONE);
                holder.li_new_4.setVisibility(View.GONE);
                holder.li_new_5.setVisibility(View.GONE);
                holder.text_new_1_title.setText(new_Info.getTitle());
                CommonUtil.getInstance().setAuthor(holder.text_new_1_author,
                        new_Info.getFrom());
                CommonUtil.getInstance().setIsLive(holder.text_new_1_islive,
                        new_Info);

                try {
                    // A comma-separated list fills the three images from its first three entries.
                    // With only two entries, the third lookup throws and the inner catch stops
                    // there, with the first two images already set. Without a comma, the whole
                    // string goes into the first image alone.
                    if (new_Info.getThumbnails().contains(",")) {
                        String[] spiltPic = new_Info.getThumbnails().split(",");
                        setImageView(holder.img_new_1_0, spiltPic[0]);
                        setImageView(holder.img_new_1_1, spiltPic[1]);
                        setImageView(holder.img_new_1_2, spiltPic[2]);
                        setViewLine(holder.img_new_1_0);
                        setViewLine(holder.img_new_1_1);
                        setViewLine(holder.img_new_1_2);
                    } else {
                        setImageView(holder.img_new_1_0,
                                new_Info.getThumbnails());
                        setViewLine(holder.img_new_1_0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if ("2".equals(str_show)) {
                holder.li_new_0.setVisibility(View.GONE);
                holder.li_new_1.setVisibility(View.GONE);
                holder.li_new_2.setVisibility(View.VISIBLE);
                holder.li_new_3.setVisibility(View.GONE);
                holder.li_new_4.setVisibility(View.GONE);
                holder.li_new_5.setVisibility(View.GONE);
                holder.text_new_2_title.setText(new_Info.getTitle());
                CommonUtil.getInstance().setAuthor(holder.text_new_2_author,
                        new_Info.getFrom());
                CommonUtil.getInstance().setIsLive(holder.text_new_2_islive,
                        new_Info);

                // With several thumbnails only the first is shown, e.g. "a.jpg,b.jpg" loads a.jpg.
                String img = new_Info.getThumbnails();
                if (new_Info.getThumbnails().contains(",")) {
                    img = new_Info.getThumbnails().split(",")[0];
                }

                // The height is written into the existing layout params before the image loads,
                // making the picture 16:9 of the item width. For example, with a 1080-pixel screen
                // and dip2px turning 9 dp into 27 pixels, the width is 1026 and the height 1026 *
                // 9 / 16 = 577.
                ViewGroup.LayoutParams lp2 = holder.img_new_2.getLayoutParams();
                lp2.height = getItemWidth() * 9 / 16;
                setImageView(holder.img_new_2, img);
            }
            if ("3".equals(str_show)) {
                holder.li_new_0.setVisibility(View.GONE);
                holder.li_new_1.setVisibility(View.GONE);
                holder.li_new_2.setVisibility(View.GONE);
                holder.li_new_3.setVisibility(View.VISIBLE);
                holder.li_new_4.setVisibility(View.GONE);
                holder.li_new_5.setVisibility(View.GONE);
                holder.text_new_3_title.setText(new_Info.getTitle());
                CommonUtil.getInstance().setAuthor(holder.text_new_3_author,
                        new_Info.getFrom());
                CommonUtil.getInstance().setIsLive(holder.text_new_3_islive,
                        new_Info);
                String img = new_Info.getThumbnails();
                if (new_Info.getThumbnails().contains(",")) {
                    img = new_Info.getThumbnails().split(",")[0];
                }
                setImageView(holder.img_new_3, img);
                setViewLine(holder.img_new_3);
            }
            // "101" shares layout 4, where the surrounding frame, not the image, gets the 16:9
            // height.
            if ("4".equals(str_show) || "101".equals(str_show)) {
                holder.li_new_0.setVisibility(View.GONE);
                holder.li_new_1.setVisibility(View.GONE);
                holder.li_new_2.setVisibility(View.GONE);
                holder.li_new_3.setVisibility(View.GONE);
                holder.li_new_4.setVisibility(View.VISIBLE);
                holder.li_new_5.setVisibility(View.GONE);
                holder.text_new_4_title.setText(new_Info.getTitle());
                CommonUtil.getInstance().setAuthor(holder.text_new_4_author,
                        new_Info.getFrom());
                CommonUtil.getInstance().setIsLive(holder.text_new_4_islive,
                        new_Info);
                String img = new_Info.getThumbnails();
                if (new_Info.getThumbnails().contains(",")) {
                    img = new_Info.getThumbnails().split(",")[0];
                }
                ViewGroup.LayoutParams lp4 = holder.itemvideo.getLayoutParams();
                lp4.height = getItemWidth() * 9 / 16;
                setImageView(holder.img_new_4, img);
            }
            if ("5".equals(str_show)) {
                holder.li_new_0.setVisibility(View.GONE);
                holder.li_new_1.setVisibility(View.GONE);
                holder.li_new_2.setVisibility(View.GONE);
                holder.li_new_3.setVisibility(View.GONE);
                holder.li_new_4.setVisibility(View.GONE);
                holder.li_new_5.setVisibility(View.VISIBLE);
                holder.text_new_5_title.setText(new_Info.getTitle());
                CommonUtil.getInstance().setAuthor(holder.text_new_5_author,
                        new_Info.getFrom());
                CommonUtil.getInstance().setIsLive(holder.text_new_5_islive,
                        new_Info);
                String img = new_Info.getThumbnails();
                if (new_Info.getThumbnails().contains(",")) {
                    img = new_Info.getThumbnails().split(",")[0];
                }
                setImageView(holder.img_new_5, img);

                // Walks the view tree by position: the image's parent, then its second child, and
                // that child's second child gets the dark background. Reordering children in the
                // row layout changes which view is painted.
                ViewGroup rel_new_5 = (ViewGroup) holder.img_new_5
                        .getParent();
                ViewGroup li_new_5 = (ViewGroup) rel_new_5.getChildAt(1);
                // Nothing resets the background when the value is not 1; since the value is fixed
                // for each adapter, recycled rows stay consistent.
                if (black == 1) {
                    li_new_5.getChildAt(1).setBackgroundResource(
                            R.color.new_title_bg_black);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Loads an image with Glide through the application context. When black is 1 the request goes
     * through GlideGrayTransform; otherwise it goes through GlideApp with the loading icon as
     * placeholder. Any exception is logged.
     */
    public void setImageView(ImageView view, String url) {

        try {

            if (black == 1) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.icon_img_load);
                options = RequestOptions
                        .bitmapTransform(new GlideGrayTransform(context.getApplicationContext()));
                Glide.with(context.getApplicationContext()).load(url)
                        .apply(options).into(view);
            } else {
                GlideApp.with(context.getApplicationContext()).load(url)
                        .placeholder(R.drawable.icon_img_load).into(view);
            }

        } catch (Exception e) {
            Logi.e(e);
        }
    }

    /**
     * Gives the second child of the view's parent the dark background when black is 1. This
     * expects the image to sit beside at least one sibling, and a mismatch is only logged.
     */
    public void setViewLine(View view) {
        try {
            if (black == 1) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.getChildAt(1).setBackgroundResource(
                        R.color.new_title_bg_black);
            }
        } catch (Exception e) {
            Logi.e(e);
        }
    }

    /**
     * Screen width less 9 dp of margin on both sides; with 1080 pixels and 9 dp equal to 27
     * pixels, this is 1080 - 54 = 1026.
     */
    public int getItemWidth() {
        return StringUtil.getScreenWidth(context) - StringUtil.dip2px(context, 9) * 2;
    }

    /**
     * One holder per row view caches every child of all six layouts, numbered to match the show
     * codes.
     */
    public final class ViewHolder {
        LinearLayout li_new_0, li_new_1, li_new_2, li_new_3, li_new_4, li_new_5;
        TextView text_new_0_title, text_new_1_title, text_new_2_title,
                text_new_3_title, text_new_4_title, text_new_5_title;
        TextView text_new_0_author, text_new_1_author, text_new_2_author,
                text_new_3_author, text_new_4_author, text_new_5_author;
        ImageView img_new_1_0, img_new_1_1, img_new_1_2, img_new_2, img_new_3,
                img_new_4, img_new_5;
        ImageView img_radio;
        TextView text_new_0_islive, text_new_1_islive, text_new_2_islive,
                text_new_3_islive, text_new_4_islive, text_new_5_islive;
        FrameLayout itemvideo;
    }
}
