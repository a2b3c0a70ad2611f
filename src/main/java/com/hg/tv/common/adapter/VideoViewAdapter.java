/*
 * Shows a list of NewInfo videos. Each row holds a VideoPlayer, a brief, a source, a date, a live
 * label and a button that shows or hides the brief. Callers must supply the list with setMlistData
 * and call setNewInfoAdapter, which fetches the CommonUtil singleton, before the list asks for
 * rows, because getCount and getView use both. Every bind releases players through
 * VideoPlayer.releaseAllVideos and prepares the row's player with the item's HLS address and
 * title. It also records that player as the one returned by getVideoPlayer.
 */
package com.hg.tv.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hg.tv.common.OnItemClickListenerNew;
import com.hg.tv.lib.VideoPlayer;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Logi;
import com.hg.tv.util.StringUtil;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.List;

public class VideoViewAdapter extends BaseAdapter {
    private List<NewInfo> mlist;
    private Context mcontext;
    VideoPlayer videoPlayer;
    /**
     * Set only by setNewInfoAdapter. getView uses it to fill the source label and the live label.
     */
    CommonUtil commonUtil;
    OnItemClickListenerNew onItemClickListenerNew;
    public VideoViewAdapter(Context context) {
        this.mcontext = context;
    }

    public OnItemClickListenerNew getOnItemClickListenerNew() {
        return onItemClickListenerNew;
    }

    public void setOnItemClickListenerNew(OnItemClickListenerNew onItemClickListenerNew) {
        this.onItemClickListenerNew = onItemClickListenerNew;
    }

    public void setMlistData(List<NewInfo> mlist) {
        this.mlist = mlist;
    }

    /**
     * Replaces the context and loads the CommonUtil singleton. This must happen before the first
     * getView.
     */
    public void setNewInfoAdapter(Context context) {
        commonUtil = CommonUtil.getInstance();
        this.mcontext = context;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        final NewInfo newInfo = mlist.get(position);
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.video_item, null);
            vh.tv_video_play_count = (TextView) convertView.findViewById(R.id.tv_video_play_count);
            vh.up_and_down = (ImageView) convertView.findViewById(R.id.up_and_down);
            vh.video_brief = (TextView) convertView.findViewById(R.id.video_brief);
            vh.video_from = (TextView) convertView.findViewById(R.id.video_from);
            vh.video_time = (TextView) convertView.findViewById(R.id.video_time);
            vh.text_new_islive = (TextView) convertView.findViewById(R.id.text_new_islive);
            vh.videoPlayer = (VideoPlayer) convertView.findViewById(R.id.videoPlayer);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        String count = newInfo.getAccess();
        if (!TextUtils.isEmpty(count) && !count.equals("0")) {
            vh.tv_video_play_count.setVisibility(View.INVISIBLE);
        } else {
            vh.tv_video_play_count.setVisibility(View.INVISIBLE);
        }
        String content = newInfo.getBrief();
        // An empty or null brief is replaced with a fixed placeholder text.
        if (TextUtils.isEmpty(newInfo.getBrief())) {
            content = "暂无视频介绍";
        }
        vh.video_brief.setText(content);
        commonUtil.setAuthor(vh.video_from, newInfo.getFrom());
        // The toggle starts unselected on every bind, whatever state the recycled row had.
        vh.up_and_down.setSelected(false);
        vh.video_time.setText(newInfo.getDate());
        commonUtil.setIsLive(vh.text_new_islive, newInfo);
        // Player height is 9/16 of the screen width with integer division. For example, a 1080 px
        // wide screen gives 9*1080/16 = 607 px. The existing layout params object is changed in
        // place.
        int h = (9 * StringUtil.getScreenWidth(mcontext)) / 16;
        ViewGroup.LayoutParams layoutParams = vh.videoPlayer.getLayoutParams();
        layoutParams.height = h;
        setImageView(vh.videoPlayer.getIvThumb(), (NewInfo.checkFirstImg(newInfo.getThumbnails())), R.drawable.icon_img_load);
        try {
            // Releases any playing videos before this row's player is set up. A failure here is
            // only logged, so binding continues.
            VideoPlayer.releaseAllVideos();
        } catch (Exception e) {
            Logi.e(e);
        }
        // The adapter's videoPlayer ends up as the player of the most recently bound row, which is
        // not necessarily the one on screen.
        setVideoPlayer(vh.videoPlayer);
        vh.videoPlayer.setUp(newInfo.getVideoHls(), newInfo.getTitle());
        // The listener captures this row's holder. Selecting the button shows that row's brief,
        // and deselecting it hides the brief.
        vh.up_and_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.isSelected()) {
                    view.setSelected(false);
                    vh.video_brief.setVisibility(View.GONE);
                } else {
                    view.setSelected(true);
                    vh.video_brief.setVisibility(View.VISIBLE);

                }
            }
        });
        return convertView;
    }

    /**
     * Loads the url with a placeholder through Glide tied to the application context, so the
     * request follows the application lifecycle rather than an activity's. Load errors are logged.
     */
    public void setImageView(ImageView imageView, String url, int placeholderId) {
        try {
            RequestOptions requestOptions = new RequestOptions().placeholder(placeholderId);
            Glide.with(mcontext.getApplicationContext()).load(url).apply(requestOptions).into(imageView);
        } catch (Exception e) {
            Logi.e(e);
        }


    }

    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }


    class ViewHolder {
        LinearLayout title_parent;
        RelativeLayout parent;
        TextView back_icon, text_new_islive, live_icon;
        TextView tv_video_play_count;
        VideoPlayer videoPlayer;
        ImageView img_video, up_and_down;
        TextView video_brief;
        TextView video_from;
        TextView video_title, video_time;
    }
}
