/*
 * Binds TalkInfo posts to feed rows showing the author's avatar, name, date, follow button, text,
 * and either an image grid or an inline video player, plus tip, share, comment and like actions.
 * getView sets all of a row's content and listeners on every bind, because rows are recycled. The
 * like and follow handlers change the TalkInfo in place so later binds show the new state. Their
 * server calls run on new threads, and follow results are applied back through the hosting
 * Activity's UI thread. The caller sets the post list with setMlistData and can tune the rows with
 * setFocusBtn and disableClick. The player of the most recently bound video row can be read back
 * through getVideoPlayer.
 */
package com.hg.tv.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hg.tv.common.DashangPopupWindow;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.OnItemClickListenerNew;
import com.hg.tv.common.ShareCommon;
import com.hg.tv.lib.CircleImageView;
import com.hg.tv.lib.VideoPlayer;
import com.hg.tv.lib.WarpLinearLayout;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.manage.TalkInfo;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.NetUtils;
import com.hg.tv.util.ShareData;
import com.hg.tv.util.StringUtil;
import com.hg.tv.view.ViewTalkDetail;
import com.hg.tv.view.ViewTalkPerson;
import com.shuwen.analytics.SHWAnalytics;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.List;

import org.json.JSONObject;

public class TalkAdapter extends BaseAdapter {
    /**
     * The caller's list, kept by reference through setMlistData. It must be set before the list
     * view asks for a count, since getCount calls size on it directly.
     */
    private List<TalkInfo> mlist;
    private Context mcontext;
    int imageWidth, maxWidth, maxHeight;
    CommonUtil commonUtil;
    OnItemClickListenerNew onItemClickListenerNew;
    /**
     * 1 (the default) lets rows show the follow button. 0 hides it on every row.
     */
    int focusBtn = 1;
    /**
     * When set to 1 through disableClick, taps on the avatar do nothing. Other values allow them.
     */
    int clickDisabled = 0;
    /**
     * The user id is read once in the constructor. An empty value means "not logged in" to the tip
     * and follow handlers, and it is also sent in the share, like and follow requests.
     */
    String uid;
    ShareData shareData;

    public void setFocusBtn(int focusBtn) {
        this.focusBtn = focusBtn;
    }

    public void setMlistData(List<TalkInfo> mlist) {
        this.mlist = mlist;
    }

    public OnItemClickListenerNew getOnItemClickListenerNew() {
        return onItemClickListenerNew;
    }

    public void setOnItemClickListenerNew(OnItemClickListenerNew onItemClickListenerNew) {
        this.onItemClickListenerNew = onItemClickListenerNew;
    }

    public TalkAdapter(Context mcontext) {
        this.mcontext = mcontext;
        uid = CommonUtil.getInstance().getUid(mcontext, new ShareData(mcontext));
        if (shareData == null) shareData = new ShareData(mcontext);
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position. Row data comes straight from mlist in getView, so
        // callers must read that list themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Overwritten with the row being bound on each getView call, so it holds whichever row was
     * bound last. The listeners use the final local info instead.
     */
    TalkInfo talkInfo;
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        talkInfo = mlist.get(position);
        final TalkInfo info = mlist.get(position);
        final String author = info.getAuthor();
        final ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the item layout's root layout parameters are not applied
            // from a parent.
            view = LayoutInflater.from(mcontext).inflate(R.layout.view_talk_item, null);

            viewHolder.user_img = (CircleImageView)view.findViewById(R.id.user_img);
            viewHolder.warpLinearLayout = (WarpLinearLayout)view.findViewById(R.id.warpLinearLayout);
            viewHolder.name = (TextView)view.findViewById(R.id.name);
            viewHolder.time = (TextView)view.findViewById(R.id.time);
            viewHolder.focus = (TextView)view.findViewById(R.id.focus);
            viewHolder.brief = (TextView)view.findViewById(R.id.brief);
            viewHolder.dashang = (TextView)view.findViewById(R.id.dashang);
            viewHolder.fenxiang = (TextView)view.findViewById(R.id.fenxiang);
            viewHolder.pinglun = (TextView)view.findViewById(R.id.pinglun);
            viewHolder.zan = (TextView)view.findViewById(R.id.zan);
            viewHolder.videoPlayer = (VideoPlayer)view.findViewById(R.id.videoPlayer);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Both media areas start hidden. An isVideo of "1" shows the player and "0" shows the
        // image grid. Any other value leaves the row with neither.
        viewHolder.videoPlayer.setVisibility(View.GONE);
        viewHolder.warpLinearLayout.setVisibility(View.GONE);

        // Opens the author's profile, passing the author id and the subscribe flag.
        viewHolder.user_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(1 == clickDisabled){
                    return;
                }
                Intent intent = new Intent(mcontext, ViewTalkPerson.class)
                        .putExtra("author", author).putExtra("userSubscribe",info.getUserSubscribe());
                mcontext.startActivity(intent);
            }
        });


        // The media width is the screen width minus 20dp on each side, and the height keeps a 16:9
        // ratio. For example, on a 1080 px screen where dip2px(20) gives 60, the width is 960 and
        // the height is 540.
        int imgWidth = StringUtil.getScreenWidth(mcontext) - StringUtil.dip2px(mcontext, 20) * 2;
        int imgHeight = imgWidth * 9 / 16;

        try{
            // This runs on every row bind, video or not, and stops only this row's own player
            // (setUp stops the video it was playing), so a video playing in another row goes on
            // while the list scrolls. A failure is logged and binding continues.
            viewHolder.videoPlayer.setUp("", "");
        } catch (Exception e){
            Logi.e(e);
        }

        if("1".equals(info.getIsVideo())){
            viewHolder.videoPlayer.setVisibility(View.VISIBLE);
            // Video width and height must parse as integers, or getView throws. Landscape and
            // square videos fill the 16:9 box.
            if(Integer.parseInt(info.getVideoWidth()) >= Integer.parseInt(info.getVideoHeight())){
                viewHolder.videoPlayer.getLayoutParams().height = imgHeight;
                viewHolder.videoPlayer.getLayoutParams().width = imgWidth;
            } else {
                // Portrait videos get half the width and a height scaled to their own ratio, and
                // the player is locked to portrait. With an imgWidth of 960 and a 1080x1920 video,
                // the width is 480 and the height is 480*1920/1080 = 853.
                viewHolder.videoPlayer.getLayoutParams().width = imgWidth / 2;
                viewHolder.videoPlayer.getLayoutParams().height = viewHolder.videoPlayer.getLayoutParams().width * Integer.parseInt(info.getVideoHeight()) / Integer.parseInt(info.getVideoWidth());
                viewHolder.videoPlayer.setScreenOritation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            viewHolder.videoPlayer.ivBack.setVisibility(View.GONE);
            //视频缩略图
            setImageView(viewHolder.videoPlayer.getIvThumb(), NewInfo.checkFirstImg(info.getThumbnails()), R.drawable.icon_img_load);
            // Records this row's player as the adapter's current one, so after a bind pass it is
            // the player of the last video row bound.
            setVideoPlayer(viewHolder.videoPlayer);
            // setUp is called with the row's HLS address only after the thumbnail and player have
            // been configured.
            viewHolder.videoPlayer.setUp(info.getVideoHls(), "");
            viewHolder.videoPlayer.hideTitle(1);
        }

        // Tipping needs a stored login name and a non-empty uid. Otherwise a short toast is shown.
        // The tip window is created with the post's author and aid, and the handler does not keep
        // the instance.
        viewHolder.dashang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shareData.getValue(Constants.LOGIN_USERNAME).equals("") || "".equals(uid)){
                    Toast.makeText(mcontext,"当前未登陆 ", Toast.LENGTH_SHORT).show();
                } else {
                    DashangPopupWindow dashangPopupWindow = new DashangPopupWindow(mcontext, info.getAuthor(), info.getAid());
                }
            }
        });

        viewHolder.fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShareCommon comes from getInstance and its state is set again on each tap. The
                // video flag is reset to false first, so a text post never inherits true from an
                // earlier video share.
                shareCommon = ShareCommon.getInstance();
                shareCommon.initShare(Constants.HTTP_ONE_GET_SHARE + info.getAid() + "&uid="+uid+"&gid="+info.getGid(),mcontext);
                shareCommon.setTitle(info.getAuthorNick() + "说：");
                shareCommon.setVideo(false);
                if("1".equals(info.getIsVideo())){
                    shareCommon.setVideo(true);
                }
                shareCommon.click(mcontext, R.id.talk_view);

            }
        });
        // Opens the post detail with the post's fields copied into extras. The like state is taken
        // from the zan view's selection, and pinglun is "1".
        viewHolder.pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcontext.startActivity(new Intent(mcontext, ViewTalkDetail.class)
                        .putExtra("name", info.getAuthorNick())
                        .putExtra("imgurl", info.getAuthorHead())
                        .putExtra("date", info.getDate())
                        .putExtra("brief", info.getBrief())
                        .putExtra("userSubscribe", info.getUserSubscribe())
                        .putExtra("images", info.getImages())
                        .putExtra("title", info.getTitle())
                        .putExtra("author", info.getAuthor())
                        .putExtra("aid", info.getAid())
                        .putExtra("videoHls", info.getVideoHls())
                        .putExtra("thumbnails", info.getThumbnails())
                        .putExtra("zan", viewHolder.zan.isSelected())
                        .putExtra("videoHeight", info.getVideoHeight())
                        .putExtra("videoWidth", info.getVideoWidth())
                        .putExtra("pinglun", "1")
                        .putExtra("staticUrl", info.getUrlShare())
                );
            }
        });

        // Only user rank "0" or "1" sets the like button. Any other value leaves the selection and
        // count that the recycled view showed for its previous row.
        if ("0".equals(info.getUserRank())) {
            viewHolder.zan.setSelected(false);
            viewHolder.zan.setText(info.getPlus() + "");
        } else if ("1".equals(info.getUserRank())) {
            viewHolder.zan.setSelected(true);
            viewHolder.zan.setText(info.getPlus() + "");
        }
        // The analytics event is recorded on every tap, even when the post is already liked. Only
        // an unliked post is changed, and there is no unlike path.
        viewHolder.zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayMap arrayMap = new ArrayMap<String, String>();
                arrayMap.put("userid", shareData.getValue(Constants.LOGIN_USERID));
                arrayMap.put("sex", "");
                arrayMap.put("profession", "");
                arrayMap.put("age", "");
                arrayMap.put("ip", NetUtils.getIP(mcontext));
                arrayMap.put("targetID", info.getAid());
                arrayMap.put("url", info.getUrlShare() + "?aid=" + info.getAid());
                arrayMap.put("organization", "YOUR_ORGANIZATION_ID");
                arrayMap.put("applicationID", "YOUR_APPLICATION_ID");
                SHWAnalytics.recordEvent("praise", arrayMap, true);

                if (!v.isSelected()) {
                    v.setSelected(true);
                    // getPlus must parse as an integer. The like is written back into info, so
                    // the row shows it when bound again.
                    info.setPlus(String.valueOf(Integer.parseInt(info.getPlus()) + 1));
                    info.setUserRank("1");
                    viewHolder.zan.setText(info.getPlus());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The like request is sent on its own thread and its response is not
                            // read. The count shown has already been raised locally, whether or
                            // not the server accepts it.
                            LoadDataFromServer.doget(Constants.HTTP_DIANZAN + "?uid=" + uid + "&aid=" + info.getAid() + "&p=1", mcontext);
                        }
                    }).start();
                }
            }
        });

        if ("0".equals(info.getIsVideo())) {
            viewHolder.warpLinearLayout.setVisibility(View.VISIBLE);
            // Clearing is required because a recycled row still holds the previous post's images.
            // An empty image string leaves the grid empty but visible.
            viewHolder.warpLinearLayout.removeAllViews();
            if (!TextUtils.isEmpty(info.getImages())) {
                viewHolder.warpLinearLayout.addImages(mcontext, info.getImages());
            }
        }

        info.getBrief();
        setImageView(viewHolder.user_img, NewInfo.checkFirstImg(info.getAuthorHead()), R.drawable.icon_img_load);
        viewHolder.name.setText(info.getAuthorNick());
        viewHolder.time.setText(info.getDate());
        // The follow button is hidden on the user's own posts and whenever focusBtn is 0.
        if (info.getAuthor().equals(uid) || focusBtn == 0) {
            viewHolder.focus.setVisibility(View.GONE);
        } else {
            viewHolder.focus.setVisibility(View.VISIBLE);
        }
        // A subscribe flag of "false" always shows "关注". Any other value shows "已关注" only while
        // logged in, so logged-out users never see a followed state.
        if ("false".equals(info.getUserSubscribe())) {
            viewHolder.focus.setSelected(false);
            viewHolder.focus.setText("关注");
        }else if(!shareData.getValue(Constants.LOGIN_USERNAME).equals("") && !"".equals(uid)) {
            viewHolder.focus.setSelected(true);
            viewHolder.focus.setText("已关注");
        } else {
            viewHolder.focus.setSelected(false);
            viewHolder.focus.setText("关注");
        }

        viewHolder.focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(shareData.getValue(Constants.LOGIN_USERNAME).equals("") || "".equals(uid)){
                    Toast.makeText(mcontext,"当前未登陆 ", Toast.LENGTH_SHORT).show();
                } else {
                    // The button's selected state picks the request. Selected sends unsubscribe
                    // and unselected sends subscribe. Both requests run on a new thread, so the UI
                    // is not blocked.
                    if (v.isSelected()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final String response = LoadDataFromServer.doget(Constants.HTTP_BASE_A + "/server/user/user/unsubscribe?uid=" + uid + "&relate=" + info.getAuthor(), mcontext);
                                // 在主线程中修改UI
                                ((Activity) mcontext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            int status = jsonObject.optInt("status",-1);
                                            // Only status 0 counts as success. Then the button,
                                            // its text and info.userSubscribe are updated
                                            // together. A missing status becomes -1, and an
                                            // unparseable response also shows the failure toast.
                                            if(status == 0){
                                                v.setSelected(false);
                                                viewHolder.focus.setText("关注");
                                                info.setUserSubscribe("false");
                                            } else {
                                                Toast.makeText(mcontext, "操作失败，请重试" , Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            Toast.makeText(mcontext, "操作失败，请重试" , Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }).start();
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final String response = LoadDataFromServer.doget(Constants.HTTP_BASE_A + "/server/user/user/subscribe?uid=" + uid + "&relate=" + info.getAuthor(), mcontext);
                                // 在主线程中修改UI
                                ((Activity)mcontext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            int status = jsonObject.optInt("status",-1);
                                            if(status == 0){
                                                v.setSelected(true);
                                                viewHolder.focus.setText("已关注");
                                                info.setUserSubscribe("true");
                                            } else {
                                                Toast.makeText(mcontext, "操作失败，请重试" , Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e){
                                            Toast.makeText(mcontext, "操作失败，请重试" , Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                }
            }
        });

        viewHolder.brief.setText(info.getBrief());

        return view;
    }

    /**
     * Loads the image through Glide using the application context, and shows the given placeholder
     * until the image is ready. Any exception raised while starting the load is logged, and the
     * view keeps what it had.
     */
    public void setImageView(final ImageView imgView, String imgUrl, int dfImgId){
        try{
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(dfImgId);
            Glide.with(mcontext.getApplicationContext()).load(imgUrl).apply(requestOptions).into(imgView);
        }catch(Exception e){
            Logi.e(e);
        }
    }

    /**
     * Set by the share listener on tap to the shared ShareCommon instance.
     */
    ShareCommon shareCommon;
    /**
     * Written by getView for each video row bound, and read through getVideoPlayer by the caller.
     */
    VideoPlayer videoPlayer;

    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    /**
     * Passing 1 turns off avatar taps on every row for later clicks. Any other value turns them
     * back on.
     */
    public void disableClick(int click){
        this.clickDisabled = click;
    }

    /**
     * Caches a row's child views, stored in the item view's tag, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {

        CircleImageView user_img;
        WarpLinearLayout warpLinearLayout;
        TextView name;
        TextView time;
        TextView focus;
        TextView brief;
        TextView dashang;
        TextView fenxiang;
        TextView pinglun;
        TextView zan;
        VideoPlayer videoPlayer;
        LinearLayout img_content;
    }
}
