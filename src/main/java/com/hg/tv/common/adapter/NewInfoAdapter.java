/*
 * Turns a list of NewInfo items into the rows of an Android list. Every row is built from one
 * layout that holds a container for each row style, and getView hides them all and then shows the
 * one picked by the item's show code. Images load through Glide, and GlideGrayTransform is applied
 * when the black flag read from CommonUtil is 1. Video rows drive a VideoPlayer, and ad rows
 * either download an mp4 and replay it muted or load a gif or still image. setNewInfoAdapter must
 * supply the context and setMlistData the list before the list asks for rows; stop() ends ad
 * playback and leaves a still frame in its place.
 */
package com.hg.tv.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.hg.tv.common.AdClickListener;
import com.hg.tv.common.GlideGrayTransform;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.OnItemClickListenerNew;
import com.hg.tv.https.GlideApp;
import com.hg.tv.lib.VideoPlayer;
import com.hg.tv.manage.ChannelItem;
import com.hg.tv.manage.ChannelManage;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.DownloadThreadAd;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Constants;
import com.hg.tv.util.L;
import com.hg.tv.util.Logi;
import com.hg.tv.util.ShareData;
import com.hg.tv.util.StringUtil;
import com.hg.tv.util.TextSwitcherAnimation;
import com.hg.tv.view.ViewOrderList;
import com.hg.tv.view.show.LayoutView102;
import com.hg.tv.view.subscribe.SubscribeActivity;
import com.hg.tv.zlive.utils.LogPrinter;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.math.BigDecimal;
import java.util.List;
import java.util.TimerTask;

/**
 * 内容视图 数据适配器
 */
public class NewInfoAdapter extends BaseAdapter {
	/**
	 * Backing list read by getCount, getItem and getView; it is also passed whole to CommonUtil
	 * for the 103/104/105 styles, which receive the position with it.
	 */
	List<NewInfo> mlistData;
	Context context;
	public static final String TAG = "NewInfoAdapter";

	/**
	 * Copied from commonUtil.isBlack once in the constructor, so the adapter does not see later
	 * changes to that field; 1 switches titles, lines and images to their dark variants.
	 */
	int black =0 ;
	CommonUtil commonUtil;
	ViewHolder holder;
	RelativeLayout li_new_199;
	TimerTask task;
	String tmpF = "";
	int cp = 10;

	/**
	 * Reads the CommonUtil singleton and its black flag; the context is still null here and is
	 * only set by setNewInfoAdapter.
	 */
	public NewInfoAdapter() {
		super();
		this.commonUtil=CommonUtil.getInstance();
		this.black=commonUtil.isBlack;
	}

	OnItemClickListenerNew onItemClickListenerNew;

	public OnItemClickListenerNew getOnItemClickListenerNew() {
		return onItemClickListenerNew;
	}

	public void setOnItemClickListenerNew(OnItemClickListenerNew onItemClickListenerNew) {
		this.onItemClickListenerNew = onItemClickListenerNew;
	}

	
	public void setMlistData(List<NewInfo> mlistData) {
		this.mlistData = mlistData;
	}

	/**
	 * Set by setNewInfoAdapter for tall screens and passed on to CommonUtil.show105.
	 */
	boolean isnote8 = false;

	/**
	 * Keeps the context that getView, getItemWidth and setImageView use for inflating, sizing and
	 * Glide, so it must run before the first row is bound. It also flags a screen whose
	 * height-to-width ratio, rounded half up to two places, lies strictly between 1.85 and 2.5:
	 * 2160x1080 gives 2.00 and sets the flag, while 1920x1080 gives 1.78 and leaves it false.
	 */
	public void setNewInfoAdapter(Context context) {
		commonUtil=CommonUtil.getInstance();
		try {
			int scHeight = StringUtil.getScreenHeight(context);
			int scWidth = StringUtil.getScreenWidth(context);
			BigDecimal bigdec = new BigDecimal((float) scHeight / scWidth);
			double ratio = bigdec.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			if (ratio > 1.85 && ratio < 2.5) {
				isnote8 = true;
			}
		} catch (Exception e) {
			Logi.i("checkScreen18_9 Screen error");
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		// Throws if setMlistData was never called, so the list must be set before the adapter is
		// attached.
		return mlistData.size();
	}

	@Override
	public Object getItem(int position) {
		try {
			return mlistData.get(position);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		// Uses the position itself as the id, so ids shift when items are inserted or removed.
		return position;
	}

	/**
	 * Caches every view a row can need, because one inflated layout holds all row styles;
	 * findViewById runs only once per new row, and recycled rows reuse these references.
	 */
	public final class ViewHolder {
		TextView text_item_author, text_item_comment, text_view_mall_address;
		public FrameLayout video_itemvideo;
		VideoView videoViewAd;

		LinearLayout li_new_0;
		LinearLayout li_new_1;
		LinearLayout li_new_2;
		LinearLayout li_new_3;
		LinearLayout li_new_4;
		LinearLayout li_new_5;
		LinearLayout li_new_6;
		LinearLayout li_new_7;
		LinearLayout li_new_8;
		LinearLayout li_new_21;
		RelativeLayout re_new_97;
		LinearLayout li_new_99;
		LinearLayout li_new_102;
		LinearLayout li_new_103;
		LinearLayout li_new_105;
		LinearLayout li_new_106;
		RelativeLayout li_new_199;
		LinearLayout li_new_1000;
		LinearLayout li_new_1001;
		LinearLayout li_new_1002;
		LinearLayout li_new_1003;
		RelativeLayout re_new_4_play;
		LinearLayout hg_show_24;
		LinearLayout hg_show_300;
		LinearLayout hg_show1_ll;
		FrameLayout li_nouse;

		ImageView iv_24_hours;
		ImageView img_new_1000;
		ImageView img_new_1001;

		ImageView img_new_5;
		ImageView img_new_4;
		ImageView img_new_2;
		ImageView img_new_3;
		ImageView img_new_6;
		ImageView img_new_7;
		ImageView img_new_1_0;
		ImageView img_new_1_1;
		ImageView img_new_1_2;
		ImageView img_new_8_0, img_new_8_1, img_new_8_2;
		ImageView img_new_97;
		ImageView img_new_99;
		LinearLayout li_img_new_3;

		RelativeLayout re_text;
		VideoPlayer videoPlayer;
		LinearLayout horizontalScrollViewItemContainer;
		TextView text_new_title1;
		TextView text_new_description;
		TextView text_new_9_title;
		TextView text_new_9_commentnum;
		TextView text_new_0_title;
		TextView show300more, text_new_1_title;
		TextView text_new_2_author, text_new_1000_title, text_new_1000_livetime, text_new_1000_author,
				text_new_1000_islive;
		TextView text_new_3_commentnum, text_new_3_author, text_new_3_title, text_new_97_title;
		TextView text_new_5_title, text_new_2_title, text_new_2_commentnum, text_new_2_time, text_new_2_islive;
		TextView text_new_6_title, text_new_6_commentnum, text_new_5_author, text_new_5_time,
				text_new_5_islive, text_new_4_commentnum, text_new_3_time;
		TextView text_new_4_title, text_new_4_time, text_new_6_author, text_new_7_author, text_new_4_author,
				text_new_4_islive;
		TextSwitcher textSwitcher;
		TextView text_new_3_islive, text_new_1_commentnum, text_new_1_time, text_new_1_islive,
				text_new_0_commentnum, text_new_0_islive, text_new_0_author, text_new_0_time;
		TextView text_new_1_author, text_new_7_title, text_new_8_title, text_new_8_author;
		TextView tv_stock_name1, tv_stock_price1, tv_stock_pricechange1;
		TextView tv_stock_name2, tv_stock_price2, tv_stock_pricechange2;
		TextView tv_stock_name3, tv_stock_price3, tv_stock_pricechange3;
		View view_new_item_line;
		/** The item the row is bound to now; an ad that loads late checks it is still this row's. */
		NewInfo newInfo;
	}

	LinearLayoutManager linearLayoutManagerStock;

	/**
	 * Stores a position for callers; getView does not read it.
	 */
	public void setLastPos(int lastPos) {
		this.lastPos = lastPos;
	}

	int lastPos = -1;
	/**
	 * Replays the ad video; it is replaced each time an mp4 ad finishes downloading, so only the
	 * latest ad's handler is kept and stop() can only cancel that one.
	 */
	Handler handler = null;

	/**
	 * Inflates a row and fills its holder, or reuses the recycled row's holder, then binds the
	 * item at position. Each show code is tested by its own if statement, and the codes differ, so
	 * one style is shown per item. Any exception while binding is caught and printed, leaving the
	 * row as far as binding got.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_new_item, parent, false);
			holder = new ViewHolder();

			holder.li_new_0 = convertView.findViewById(R.id.li_new_0);
			holder.li_new_1 = convertView.findViewById(R.id.li_new_1);
			holder.li_new_2 = convertView.findViewById(R.id.li_new_2);
			holder.li_new_3 = convertView.findViewById(R.id.li_new_3);
			holder.li_new_4 = convertView.findViewById(R.id.li_new_4);
			holder.li_new_5 = convertView.findViewById(R.id.li_new_5);
			holder.li_new_6 = convertView.findViewById(R.id.li_new_6);
			holder.li_new_7 = convertView.findViewById(R.id.li_new_7);
			holder.li_new_8 = convertView.findViewById(R.id.li_new_8);
			holder.li_new_21 = convertView.findViewById(R.id.li_new_21);
			holder.li_new_1002 = convertView.findViewById(R.id.li_new_1002);

			holder.re_new_97 = convertView.findViewById(R.id.re_new_97);
			holder.li_new_99 = convertView.findViewById(R.id.li_new_99);
			holder.li_new_106 = convertView.findViewById(R.id.li_new_106);
			holder.iv_24_hours = convertView.findViewById(R.id.iv_24_hours);
			holder.hg_show_24 = convertView.findViewById(R.id.hg_show_24);
			holder.hg_show_300 = convertView.findViewById(R.id.hg_show_300);
			holder.horizontalScrollViewItemContainer = convertView.findViewById(R.id.horizontalScrollViewItemContainer);

			holder.li_img_new_3 = convertView.findViewById(R.id.li_img_new_3);
			holder.li_nouse = convertView.findViewById(R.id.li_nouse);
			holder.li_new_102 = convertView.findViewById(R.id.li_new_102);
			holder.li_new_103 = convertView.findViewById(R.id.li_new_103);
			holder.li_new_105 = convertView.findViewById(R.id.li_new_105);

			holder.li_new_199 = convertView.findViewById(R.id.li_new_199);

			holder.li_new_1000 = convertView.findViewById(R.id.li_new_1000);
			holder.li_new_1001 = convertView.findViewById(R.id.li_new_1001);
			
			holder.re_new_4_play = convertView.findViewById(R.id.re_new_4_play);

			holder.video_itemvideo = convertView.findViewById(R.id.itemvideo);
			holder.videoViewAd = convertView.findViewById(R.id.videoViewAd);

			holder.text_new_0_title = convertView.findViewById(R.id.text_new_0_title);
			holder.text_new_1_title = convertView.findViewById(R.id.text_new_1_title);
			holder.text_new_2_title = convertView.findViewById(R.id.text_new_2_title);
			holder.text_new_3_title = convertView.findViewById(R.id.text_new_3_title);
			holder.text_new_4_title = convertView.findViewById(R.id.text_new_4_title);
			holder.text_new_5_title = convertView.findViewById(R.id.text_new_5_title);
			holder.text_new_6_title = convertView.findViewById(R.id.text_new_6_title);
			holder.text_new_7_title = convertView.findViewById(R.id.text_new_7_title);
			holder.text_new_8_title = convertView.findViewById(R.id.text_new_8_title);
			holder.text_new_97_title = convertView.findViewById(R.id.text_new_97_title);
			holder.text_new_1000_title = convertView.findViewById(R.id.text_new_1000_title);
			holder.text_new_1000_livetime = convertView.findViewById(R.id.text_new_1000_livetime);

			holder.text_new_0_islive = convertView.findViewById(R.id.text_new_0_islive);
			holder.text_new_1_islive = convertView.findViewById(R.id.text_new_1_islive);
			holder.text_new_2_islive = convertView.findViewById(R.id.text_new_2_islive);
			holder.text_new_3_islive = convertView.findViewById(R.id.text_new_3_islive);
			holder.text_new_4_islive = convertView.findViewById(R.id.text_new_4_islive);
			holder.text_new_5_islive = convertView.findViewById(R.id.text_new_5_islive);
			holder.text_new_1000_islive = convertView.findViewById(R.id.text_new_1000_islive);

			holder.text_new_0_author = convertView.findViewById(R.id.text_new_0_author);
			holder.text_new_1_author = convertView.findViewById(R.id.text_new_1_author);
			holder.text_new_2_author = convertView.findViewById(R.id.text_new_2_author);
			holder.text_new_3_author = convertView.findViewById(R.id.text_new_3_author);
			holder.text_new_4_author = convertView.findViewById(R.id.text_new_4_author);
			holder.text_new_5_author = convertView.findViewById(R.id.text_new_5_author);
			holder.text_new_6_author = convertView.findViewById(R.id.text_new_6_author);
			holder.text_new_7_author = convertView.findViewById(R.id.text_new_7_author);
			holder.text_new_8_author = convertView.findViewById(R.id.text_new_8_author);
			holder.text_new_1000_author = convertView.findViewById(R.id.text_new_1000_author);

			holder.text_new_0_commentnum = convertView.findViewById(R.id.text_new_0_commentnum);
			holder.text_new_1_commentnum = convertView.findViewById(R.id.text_new_1_commentnum);
			holder.text_new_2_commentnum = convertView.findViewById(R.id.text_new_2_commentnum);
			holder.text_new_3_commentnum = convertView.findViewById(R.id.text_new_3_commentnum);
			holder.text_new_4_commentnum = convertView.findViewById(R.id.text_new_4_commentnum);
			holder.text_new_6_commentnum = convertView.findViewById(R.id.text_new_6_commentnum);

			holder.text_new_9_commentnum = convertView.findViewById(R.id.text_new_4_commentnum);
			holder.img_new_1_0 = convertView.findViewById(R.id.img_new_1_0);
			holder.img_new_1_1 = convertView.findViewById(R.id.img_new_1_1);
			holder.img_new_1_2 = convertView.findViewById(R.id.img_new_1_2);

			holder.img_new_2 = convertView.findViewById(R.id.img_new_2);
			holder.img_new_3 = convertView.findViewById(R.id.img_new_3);
			holder.img_new_4 = convertView.findViewById(R.id.img_new_4);
			holder.img_new_5 = convertView.findViewById(R.id.img_new_5);
			holder.img_new_6 = convertView.findViewById(R.id.img_new_6);
			holder.img_new_7 = convertView.findViewById(R.id.img_new_7);
			holder.img_new_8_0 = convertView.findViewById(R.id.img_new_8_0);
			holder.img_new_8_1 = convertView.findViewById(R.id.img_new_8_1);
			holder.img_new_8_2 = convertView.findViewById(R.id.img_new_8_2);
			holder.img_new_97 = convertView.findViewById(R.id.img_new_97);
			holder.img_new_99 = convertView.findViewById(R.id.img_new_99);
			holder.img_new_1000 = convertView.findViewById(R.id.img_new_1000);
			holder.img_new_1001 = convertView.findViewById(R.id.img_new_1001);

			holder.tv_stock_name1 = convertView.findViewById(R.id.tv_stock_name1);
			holder.tv_stock_price1 = convertView.findViewById(R.id.tv_stock_price1);
			holder.tv_stock_pricechange1 = convertView.findViewById(R.id.tv_stock_pricechange1);

			holder.tv_stock_name2 = convertView.findViewById(R.id.tv_stock_name2);
			holder.tv_stock_price2 = convertView.findViewById(R.id.tv_stock_price2);
			holder.tv_stock_pricechange2 = convertView.findViewById(R.id.tv_stock_pricechange2);

			holder.tv_stock_name3 = convertView.findViewById(R.id.tv_stock_name3);
			holder.tv_stock_price3 = convertView.findViewById(R.id.tv_stock_price3);
			holder.tv_stock_pricechange3 = convertView.findViewById(R.id.tv_stock_pricechange3);
			
			// The note8 player is always hidden; only the plain videoPlayer below is ever bound.
			convertView.findViewById(R.id.videoPlayer_note8).setVisibility(View.GONE);			
			holder.videoPlayer = convertView.findViewById(R.id.videoPlayer);

			// The switcher is found inside the 24-hour block rather than the whole row.
			holder.textSwitcher = holder.hg_show_24.findViewById(R.id.hg_show_24_title);

			holder.text_new_0_time = convertView.findViewById(R.id.text_new_0_time);
			holder.text_new_1_time = convertView.findViewById(R.id.text_new_1_time);
			holder.text_new_2_time = convertView.findViewById(R.id.text_new_2_time);
			holder.text_new_3_time = convertView.findViewById(R.id.text_new_3_time);
			holder.text_new_4_time = convertView.findViewById(R.id.text_new_4_time);
			holder.text_new_5_time = convertView.findViewById(R.id.text_new_5_time);
			holder.show300more = convertView.findViewById(R.id.show300more);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// The row view's id is set to its list position.
			convertView.setId(position);
			// holder.newInfo is set before any download or image callback is started, so those
			// callbacks can compare it with the item they were started for.
			final NewInfo newInfo = mlistData.get(position);
			holder.newInfo = newInfo;
			String show = newInfo.getShow();

			// Hides every style container first so a recycled row shows nothing from its last
			// item; only the container for this item's show code is made visible below.
			holder.li_new_0.setVisibility(View.GONE);
			holder.li_new_1.setVisibility(View.GONE);
			holder.li_new_2.setVisibility(View.GONE);
			holder.li_new_3.setVisibility(View.GONE);
			holder.li_new_4.setVisibility(View.GONE);
			holder.li_new_5.setVisibility(View.GONE);
			holder.li_new_6.setVisibility(View.GONE);
			holder.li_new_7.setVisibility(View.GONE);
			holder.li_new_8.setVisibility(View.GONE);
			holder.li_new_21.setVisibility(View.GONE);
			holder.re_new_97.setVisibility(View.GONE);
			holder.li_new_102.setVisibility(View.GONE);
			holder.li_new_103.setVisibility(View.GONE);
			holder.li_new_105.setVisibility(View.GONE);
			holder.li_new_106.setVisibility(View.GONE);
			holder.li_new_99.setVisibility(View.GONE);
			holder.li_new_199.setVisibility(View.GONE);
			holder.li_new_1000.setVisibility(View.GONE);
			holder.li_new_1001.setVisibility(View.GONE);
			holder.li_new_1002.setVisibility(View.GONE);
			holder.hg_show_24.setVisibility(View.GONE);
			holder.hg_show_300.setVisibility(View.GONE);
			if ("0".equals(show)) {

				holder.li_new_0.setVisibility(View.VISIBLE);

				holder.text_new_0_title.setText(newInfo.getTitle());
				holder.text_new_0_commentnum.setText(newInfo.getCommentCount());
				commonUtil.setAuthor(holder.text_new_0_author,newInfo.getFrom());
				commonUtil.setIsLive(holder.text_new_0_islive,newInfo);

				holder.text_new_0_time.setText(commonUtil.setTime(newInfo.getDate()));
			}
			// Codes 1 and 9 share the image-row layout. A comma in the thumbnails selects three
			// pictures, each 16/50 of the item width, with the middle one given 1/50 margins on
			// both sides, so the row adds up to 50/50 of the width; the split must yield at least
			// three parts.
			if ("1".equals(show) || "9".equals(show)) {
				holder.li_new_1.setVisibility(View.VISIBLE);
				holder.text_new_1_title.setText(newInfo.getTitle());
				holder.text_new_1_commentnum.setText(newInfo.getCommentCount());
				commonUtil.setAuthor(holder.text_new_1_author,newInfo.getFrom());
				commonUtil.setIsLive(holder.text_new_1_islive,newInfo);

				holder.text_new_1_time.setText(commonUtil.setTime(newInfo.getDate()));
				if (newInfo.getThumbnails().contains(",")) {
					String[] img_s = newInfo.getThumbnails().split(",");
					// With an item width of 984 px, 984 * 16 / 50 gives 314 px per picture and 984
					// / 50 gives 19 px margins in integer arithmetic.
					holder.img_new_1_0.getLayoutParams().width = getItemWidth() * 16 / 50;

					holder.img_new_1_1.getLayoutParams().width = getItemWidth() * 16 / 50;
					setMargins(holder.img_new_1_1, getItemWidth() * 1 / 50, 0, getItemWidth() * 1 / 50, 0);

					holder.img_new_1_2.getLayoutParams().width = getItemWidth() * 16 / 50;

					setImageView(holder.img_new_1_0, img_s[0], R.drawable.icon_img_load);
					setImageView(holder.img_new_1_1, img_s[1], R.drawable.icon_img_load);
					setImageView(holder.img_new_1_2, img_s[2], R.drawable.icon_img_load);
					setViewLine(holder.img_new_1_0);
					setViewLine(holder.img_new_1_1);
					setViewLine(holder.img_new_1_2);
				} else {
					setImageView(holder.img_new_1_0, newInfo.getThumbnails(), R.drawable.icon_img_load);
					setViewLine(holder.img_new_1_0);
					// A recycled three-image row would otherwise keep its other two pictures.
					setImageView(holder.img_new_1_1, null, 0);
					setImageView(holder.img_new_1_2, null, 0);
				}
			}
			// Codes 2 and 10 share the large-picture layout, whose height is 9/16 of the item
			// width, for example 984 * 9 / 16 = 553 px.
			if ("2".equals(show) || "10".equals(show)) {
				holder.li_new_2.setVisibility(View.VISIBLE);
				holder.text_new_2_title.setText(newInfo.getTitle());
				holder.text_new_2_commentnum.setText(newInfo.getCommentCount());
				commonUtil.setAuthor(holder.text_new_2_author,newInfo.getFrom());
				commonUtil.setIsLive(holder.text_new_2_islive,newInfo);
				holder.img_new_2.getLayoutParams().height = getItemWidth() * 9 / 16; // 设置ImageView对象布局高度

				holder.text_new_2_time.setText(commonUtil.setTime(newInfo.getDate()));
				setImageView(holder.img_new_2, newInfo.checkFirstImg(newInfo.getThumbnails()), R.drawable.icon_img_load);
				// Only the dark case sets colours here, so a recycled row keeps whatever the dark
				// case set earlier.
				if (black == 1) {
					holder.text_new_2_author.setTextColor(Color.WHITE);
					((View) holder.text_new_2_title.getParent()).setBackgroundResource(R.color.new_title_bg_black);
				}
			}
			// Codes 3 and 11 share the small-picture layout; the dark background goes on the third
			// child of the picture's parent.
			if ("3".equals(show) || "11".equals(show)) {
				holder.li_new_3.setVisibility(View.VISIBLE);
				holder.text_new_3_title.setText(newInfo.getTitle());
				holder.text_new_3_commentnum.setText(newInfo.getCommentCount());
				commonUtil.setAuthor(holder.text_new_3_author,newInfo.getFrom());
				holder.img_new_3.getLayoutParams().width = getItemWidth() * 16 / 50;
				holder.text_new_3_time.setText(commonUtil.setTime(newInfo.getDate()));
				setImageView(holder.img_new_3, newInfo.checkFirstImg(newInfo.getThumbnails()), R.drawable.icon_img_load);
				if (black == 1) {
					((LinearLayout) holder.img_new_3.getParent()).getChildAt(2)
							.setBackgroundResource(R.color.new_title_bg_black);
				}
			}
			// Video row: the thumbnail ImageView is hidden and the player, sized to 9/16 of the
			// item width, shows the item's first thumbnail until played.
			if ("4".equals(show)) {

				holder.text_new_4_title.setText(newInfo.getTitle());

				commonUtil.setIsLive(holder.text_new_4_islive,newInfo);
				// Comment count and source are only written when present, so an empty value leaves
				// whatever the recycled row showed before.
				if (!TextUtils.isEmpty(newInfo.getCommentCount())) {
					holder.text_new_4_commentnum.setText(newInfo.getCommentCount());
				}
				if (!TextUtils.isEmpty(newInfo.getFrom())) {
					commonUtil.setAuthor(holder.text_new_4_author,newInfo.getFrom());
				}
				holder.img_new_4.setVisibility(View.GONE);
				holder.videoPlayer.setVisibility(View.VISIBLE);
				holder.videoPlayer.getLayoutParams().height = getItemWidth() * 9 / 16; // 设置ImageView对象布局高度
				holder.img_new_4.getLayoutParams().height = getItemWidth() * 9 / 16; // 设置ImageView对象布局高度

				holder.videoPlayer.ivBack.setVisibility(View.GONE);

				holder.text_new_4_time.setText(commonUtil.setTime(newInfo.getDate()));
				setImageView(holder.videoPlayer.getIvThumb(), newInfo.checkFirstImg(newInfo.getThumbnails()),
						R.drawable.icon_img_load);
				if (black == 1) {
					holder.text_new_4_author.setTextColor(Color.WHITE);
					((View) holder.text_new_4_title.getParent()).setBackgroundResource(R.color.new_title_bg_black);
				}
				// Only this row's own player is stopped (setUp stops the video it was playing), so a
				// video playing in another row goes on while the list scrolls.
				try {
					holder.videoPlayer.setUp("", "");
				} catch (Exception e) {
					Logi.e(e);
				}
				// Records this row's player as the adapter's current one, which getVideoPlayer
				// hands to callers.
				setVideoPlayer(holder.videoPlayer);
				// The player is reset first and only then given this item's HLS address and the
				// aid and static URL it is passed.
				holder.videoPlayer.setUp(newInfo.getVideoHls(), "");
				holder.videoPlayer.setParams(newInfo.getAid(), newInfo.getStaticUrl());
				holder.videoPlayer.hideTitle(1);
				holder.li_new_4.setVisibility(View.VISIBLE);
			}
			if ("5".equals(show)) {
				holder.li_new_5.setVisibility(View.VISIBLE);
				holder.text_new_5_title.setText(newInfo.getTitle());
				commonUtil.setAuthor(holder.text_new_5_author,newInfo.getFrom());
				commonUtil.setIsLive(holder.text_new_5_islive,newInfo);
				// The picture column's width is set on its container, li_nouse, rather than on the
				// picture itself.
				holder.li_nouse.getLayoutParams().width = getItemWidth() * 16 / 50;
				holder.text_new_5_time.setText(commonUtil.setTime(newInfo.getDate()));
				setImageView(holder.img_new_5, newInfo.checkFirstImg(newInfo.getThumbnails()), R.drawable.icon_img_load);
				// Second child of the picture's parent is a ViewGroup; in the dark case its own
				// second child gets the dark background.
				ViewGroup li_new_5_1 = (ViewGroup) ((ViewGroup) holder.img_new_5.getParent()).getChildAt(1);
				if (black == 1) {
					li_new_5_1.getChildAt(1).setBackgroundResource(R.color.new_title_bg_black);
				}
			}
			if ("6".equals(show)) {
				holder.li_new_6.setVisibility(View.VISIBLE);
				holder.text_new_6_title.setText(newInfo.getTitle());
				commonUtil.setAuthor(holder.text_new_6_author,newInfo.getFrom());
				holder.img_new_6.getLayoutParams().height = getItemWidth() * 9 / 16;
				setImageView(holder.img_new_6, newInfo.checkFirstImg(newInfo.getThumbnails()), R.drawable.icon_img_load);
				if (black == 1) {
					((View) holder.text_new_6_title.getParent()).setBackgroundResource(R.color.new_title_bg_black);
				}
			}
			if ("7".equals(show)) {
				holder.li_new_7.setVisibility(View.VISIBLE);
				holder.text_new_7_title.setText(newInfo.getTitle());
				commonUtil.setAuthor(holder.text_new_7_author,newInfo.getFrom());
				holder.img_new_7.getLayoutParams().width = getItemWidth() * 16 / 50;
				setImageView(holder.img_new_7, newInfo.checkFirstImg(newInfo.getThumbnails()), R.drawable.icon_img_load);
				setViewLine(holder.img_new_7);
			}
			if ("8".equals(show)) {
				holder.li_new_8.setVisibility(View.VISIBLE);
				holder.text_new_8_title.setText(newInfo.getTitle());
				commonUtil.setAuthor(holder.text_new_8_author,newInfo.getFrom());
				try {
					// Same three-picture rule as codes 1 and 9, inside its own try so a bad
					// thumbnails string only stops the pictures and the title stays bound.
					if (newInfo.getThumbnails().contains(",")) {
						String[] img_s = newInfo.getThumbnails().split(",");
						holder.img_new_8_0.getLayoutParams().width = getItemWidth() * 16 / 50;
						holder.img_new_8_1.getLayoutParams().width = getItemWidth() * 16 / 50;

						setMargins(holder.img_new_8_1, getItemWidth() * 1 / 50, 0, getItemWidth() * 1 / 50, 0);

						holder.img_new_8_2.getLayoutParams().width = getItemWidth() * 16 / 50;

						setImageView(holder.img_new_8_0, img_s[0], R.drawable.icon_img_load);
						setImageView(holder.img_new_8_1, img_s[1], R.drawable.icon_img_load);
						setImageView(holder.img_new_8_2, img_s[2], R.drawable.icon_img_load);
					} else {
						setImageView(holder.img_new_8_0, newInfo.getThumbnails(), R.drawable.icon_img_load);
						// A recycled three-image row would otherwise keep its other two pictures.
						setImageView(holder.img_new_8_1, null, 0);
						setImageView(holder.img_new_8_2, null, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if ("97".equals(show)) {
				holder.re_new_97.setVisibility(View.VISIBLE);
				holder.text_new_97_title.setText(newInfo.getBrief() + "");
				setImageView(holder.img_new_97, newInfo.checkFirstImg(newInfo.getThumbnails()),
						R.drawable.icon_img_load);
			}
			// Ad row. Its container stays hidden from the reset above until the ad's media is
			// ready, so a failed download leaves no visible row.
			if ("99".equals(show)) {
				if ("mp4".equals(newInfo.getAdType())) {
					// Duration in seconds, kept in a field shared by all ad rows: "15" becomes a
					// replay delay of 15000 ms. A non-numeric duration throws and the outer catch
					// ends this row's binding.
					ad_mp4_time = Integer.parseInt(newInfo.getAdDuration());

					// The file is downloaded to a local path derived from the ad URL; the
					// VideoView's tag carries that path to the callback and to stop().
					String loadfile = StringUtil.getFilePath(newInfo.getAdImg());

					DownloadThreadAd downloadThread = new DownloadThreadAd(newInfo.getAdImg(), loadfile);
					holder.videoViewAd.setTag(loadfile);
					// Keeps the parent from taking touch events from the ad video, and the video
					// cannot take focus.
					holder.videoViewAd.getParent().requestDisallowInterceptTouchEvent(true);
					holder.videoViewAd.setFocusable(false);
					downloadThread.setOnCallBack(new DownloadThreadAd.OnCallBack() {
						@Override
						public void downloadfinsh(long d) {
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A row recycled for other content meanwhile is left alone.
									if (holder.newInfo != newInfo) {
										return;
									}
									try {
										// Stops the player of the previous ad so that only one ad
										// plays at a time.
										if (mediaPlayer != null) {
											mediaPlayer.stop();
										}

									} catch (Exception e) {
										Logi.e(e);
									}
									// Remembered so stop() can pause this ad later.
									videoViewad = holder.videoViewAd;
									holder.videoViewAd.requestFocus();

									holder.videoViewAd.setVideoPath(holder.videoViewAd.getTag() + "");
									holder.videoViewAd.start();
									// Each message restarts the video from its file; prepare then
									// schedules the next message, so the ad repeats every
									// ad_mp4_time seconds until stop() clears the handler.
									handler = new Handler() {
										public void handleMessage(Message msg) {
											super.handleMessage(msg);
											holder.videoViewAd.setVideoPath(holder.videoViewAd.getTag() + "");
											holder.videoViewAd.start();
										}
									};

									holder.videoViewAd.setVisibility(View.VISIBLE);
									holder.li_new_99.setVisibility(View.VISIBLE);
									holder.videoViewAd.setOnPreparedListener(new OnPreparedListener() {
										@Override
										public void onPrepared(MediaPlayer mp) {
											// Kept so the next ad can stop it; volume 0 on both
											// channels plays the ad muted.
											mediaPlayer = mp;
											mediaPlayer.setVolume(0, 0);

											handler.sendEmptyMessageDelayed(0, ad_mp4_time * 1000);

										}
									});

								}
							});

						}

						@Override
						public void downloaderror(Exception e) {
							// Only the video is hidden; the container was already hidden by the
							// reset.
							holder.videoViewAd.setVisibility(View.GONE);
						}
					});
					downloadThread.start();
				} else if ("gif".equals(newInfo.getAdType())) {

					RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.icon_img_load)
							.diskCacheStrategy(DiskCacheStrategy.DATA);
					// Loaded as a gif so Glide plays the animation; the container is shown at
					// once, with the placeholder until the gif arrives.
					Glide.with(context.getApplicationContext()).asGif()
							.load(newInfo.getAdImg()).apply(requestOptions).into(holder.img_new_99);// 必须为asGif否则不是gif动画
					holder.img_new_99.setVisibility(View.VISIBLE);
					holder.li_new_99.setVisibility(View.VISIBLE);
				} else {

					RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.icon_img_load)
							.diskCacheStrategy(DiskCacheStrategy.DATA);
					holder.img_new_99.setVisibility(View.VISIBLE);
					holder.li_new_99.setVisibility(View.VISIBLE);

					// Loads a bitmap into a custom target instead of the view, so the result is
					// only applied if the row still shows this item.
					GlideApp.with(context.getApplicationContext()).asBitmap()
							.load(newInfo.getAdImg()).apply(requestOptions)
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(
										@NonNull
												Bitmap bitmap,
										@Nullable
												Transition<? super Bitmap> transition) {
									// A row recycled for other content meanwhile is left alone.
									if (holder.newInfo != newInfo) {
										return;
									}
									holder.img_new_99.setImageBitmap(bitmap);
									holder.img_new_99.setVisibility(View.VISIBLE);
									holder.li_new_99.setVisibility(View.VISIBLE);
								}
							});
				}
			}
			// Builds a new LayoutView102 from the item's sub-list on every bind; clearing the
			// container first stops views piling up in recycled rows.
			if ("102".equals(show)) {
				holder.li_new_102.setVisibility(View.VISIBLE);

				List<NewInfo> newsInfoList = newInfo.getList();
				LogPrinter.i(TAG, "show=102, newsInfoList.size=" + newsInfoList.size());

				holder.li_new_102.removeAllViews();
				LayoutView102 view102 = new LayoutView102(context, newsInfoList);
				holder.li_new_102.addView(view102);
			}
			if ("103".equals(show)) {
				commonUtil.setContext(context);
				// Codes 103 and 104 both draw into the li_new_103 container via CommonUtil, which
				// receives the whole list and the position.
				commonUtil.show103(holder.li_new_103,black,mlistData,position);
				holder.li_new_103.setVisibility(View.VISIBLE);
			}
			if ("104".equals(show)) {
				commonUtil.setContext(context);
				commonUtil.show104(holder.li_new_103,black,mlistData,position);
				holder.li_new_103.setVisibility(View.VISIBLE);
			}
			
			if ("105".equals(show)) {
				// Cleared before CommonUtil adds this item's views, for the same reason as code
				// 102.
				holder.li_new_105.removeAllViews();
				commonUtil.setContext(context);
				commonUtil.show105(holder.li_new_105,black,position,mlistData,isnote8);
				holder.li_new_105.setVisibility(View.VISIBLE);

			}
			if ("107".equals(show)) {
				try {
					holder.hg_show_24.setVisibility(View.VISIBLE);
					L.setImageResource(holder.iv_24_hours, R.drawable.hg_icon_24_hours_gray, 1);

					// The factory builds two-line, 15 sp labels centred vertically in the
					// switcher. It is set once per row: it adds the switcher's two views, and a
					// rebound row's switcher takes no more.
					if (holder.textSwitcher.getChildCount() == 0) {
						holder.textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
							public View makeView() {
								TextView tv = new TextView(context);
								tv.setLines(2);
								tv.setTextSize(15);
								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								params.gravity = Gravity.CENTER_VERTICAL;
								tv.setLayoutParams(params);
								return tv;
							}
						});
					}
					// A new TextSwitcherAnimation is created on every bind of this row.
					new TextSwitcherAnimation(holder.textSwitcher, newInfo, context).create();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			// Subscription strip: one card per ordered channel, rebuilt on every bind after the
			// container is cleared; the "more" link opens SubscribeActivity.
			if ("300".equals(show)) {
				ShareData shareData=new ShareData(context);
				// The uid is read once per bind and captured by every card's subscribe button.
				final String uid=CommonUtil.getInstance().getUid(context,shareData);
				holder.horizontalScrollViewItemContainer.removeAllViews();
				holder.hg_show_300.setVisibility(View.VISIBLE);
					List<ChannelItem> channels = ChannelManage.getManage().getOrderChannel(new ShareData(context),"");
					holder.show300more.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,SubscribeActivity.class);
							context.startActivity(intent);
						}
					});

					for (int i=0;i<channels.size();i++) {
						final ChannelItem item=channels.get(i);
						View view= LayoutInflater.from(context).inflate(R.layout.show300_item,null);
						ImageView img=view.findViewById(R.id.order_img);
						setImageView(img,item.getThumbnails(),R.drawable.icon_img_load_default_square);
						// Tapping a channel picture opens ViewOrderList with that channel's
						// thumbnails, name, id and layout.
						img.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(context,ViewOrderList.class);
								intent.putExtra("thumbnails",item.getThumbnails())
										.putExtra("name",item.getName())
										.putExtra("id",item.getId())
										.putExtra("layout",item.getLayout());
								context.startActivity(intent);
							}
						});
						TextView name=view.findViewById(R.id.order_name);
						name.setText(item.getName());

						final TextView orderButton=view.findViewById(R.id.orderButton);
						orderButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The selected state records whether the channel is subscribed: a
								// tap flips it, changes the label and sends the matching unorder
								// or order GET with the channel id and uid on a new thread, whose
								// response is not read.
								if(v.isSelected()){
									v.setSelected(false);
									((TextView)v).setText("订阅");

									new Thread(new Runnable() {
										@Override
										public void run() {
											LoadDataFromServer.doget(Constants.HTTP_ONE_UNORDER+"?gid="+item.getId()+"&uid="+uid, context);
										}
									}).start();
								}else{
									v.setSelected(true);
									((TextView)v).setText("已订阅");
									new Thread(new Runnable() {
										@Override
										public void run() {
											LoadDataFromServer.doget(Constants.HTTP_ONE_ORDER+"?gid="+item.getId()+"&uid="+uid, context);
										}
									}).start();
								}
							}
						});
						// A getSelect of 1 marks the channel as already subscribed when the card
						// is built.
						if(item.getSelect()==1){
							orderButton.setText("已订阅");
							orderButton.setSelected(true);
						}else{
							orderButton.setText("订阅");
							orderButton.setSelected(false);
						}
						holder.horizontalScrollViewItemContainer.addView(view);
					}
			}
			// Codes 106 and 21 show a banner whose height is 9/42 of the item width, for example
			// 984 * 9 / 42 = 210 px; only 106 adds vertical padding, rounded from the dimension
			// resource by adding 0.5 before the cast.
			if ("106".equals(show) || "21".equals(show)) {
				holder.li_new_0.setVisibility(View.GONE);
				holder.li_new_1.setVisibility(View.GONE);
				holder.li_new_2.setVisibility(View.GONE);
				holder.li_new_3.setVisibility(View.GONE);
				holder.li_new_4.setVisibility(View.GONE);
				holder.li_new_5.setVisibility(View.GONE);
				holder.li_new_6.setVisibility(View.GONE);
				holder.li_new_7.setVisibility(View.GONE);
				holder.li_new_8.setVisibility(View.GONE);
				holder.li_new_21.setVisibility(View.GONE);
				holder.re_new_97.setVisibility(View.GONE);
				holder.li_new_99.setVisibility(View.GONE);
				holder.li_new_102.setVisibility(View.GONE);
				holder.li_new_103.setVisibility(View.GONE);
				holder.li_new_105.setVisibility(View.GONE);
				holder.li_new_199.setVisibility(View.GONE);
				holder.li_new_1000.setVisibility(View.GONE);
				holder.li_new_1001.setVisibility(View.GONE);
				holder.li_new_1002.setVisibility(View.GONE);
				if (!"21".equals(show)) {
					int padding = (int) (context.getResources().getDimension(R.dimen.view_padding_4_height) + 0.5);
					holder.li_new_106.setPadding(0, padding, 0, padding);
				}

				// The banner picture must be the first child of li_new_106.
				ImageView image = (ImageView) holder.li_new_106.getChildAt(0);
				image.setVisibility(View.VISIBLE);
				image.getLayoutParams().height = getItemWidth() * 9 / 42;
				setImageView(image, newInfo.checkFirstImg(newInfo.getThumbnails()), R.drawable.icon_load_img42_9);
				holder.li_new_106.setVisibility(View.VISIBLE);
			}
			if ("1000".equals(show)) {
				holder.li_new_1000.setVisibility(View.VISIBLE);
				// CommonUtil writes the live-time text for this item.
				commonUtil.checkSubscribe(context,newInfo,holder.text_new_1000_livetime);
				String thumbnails=newInfo.getThumbnails();
				// Only the first of several comma-separated thumbnails is shown.
				if(newInfo.getThumbnails().contains(",")){
					thumbnails= newInfo.getThumbnails().split(",")[0];
				}
				setImageView(holder.img_new_1000, thumbnails, R.drawable.icon_img_load);
				holder.text_new_1000_title.setText(newInfo.getTitle());
				commonUtil.setIsLive(holder.text_new_1000_islive,newInfo);
				commonUtil.setAuthor(holder.text_new_1000_author,newInfo.getFrom());
				// The source text is white in both modes; the dark case also darkens the title's
				// parent.
				holder.text_new_1000_author.setTextColor(Color.WHITE);//始终
				if (black == 1) {
					holder.text_new_1000_author.setTextColor(Color.WHITE);
					((View) holder.text_new_1000_title.getParent()).setBackgroundResource(R.color.new_title_bg_black);
				}
			}


			if ("1002".equals(show)) {
				// Group header: an empty type name keeps the header hidden; otherwise it shows the
				// name and a "more" link.
				if(TextUtils.isEmpty(newInfo.getTypeName())){
					holder.li_new_1002.setVisibility(View.GONE);
				}else{
					TextView title=holder.li_new_1002.findViewById(R.id.text_title);
					title.setText(newInfo.getTypeName());
					TextView text_more=holder.li_new_1002.findViewById(R.id.text_more);

					holder.li_new_1002.setVisibility(View.VISIBLE);
					// The position is stored as a tag keyed by the link's own id and read back on
					// click to find the item.
					text_more.setTag(text_more.getId(),position+"");
					text_more.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								int pos=Integer.parseInt(v.getTag(v.getId())+"");
								NewInfo	newInfo=mlistData.get(pos);
								// The item is marked with the SpecialView show value before the
								// new click listener handles it.
								newInfo.setTmpShow("SpecialView");
								new OnItemClickListenerNew(context).setViewClick(newInfo);
							}catch(Exception e){
								Logi.e(e);
							}
						}
					});
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Ad video, player and duration shared by every ad row, with the latest ad's values
	 * overwriting earlier ones.
	 */
	VideoView videoViewad;
	MediaPlayer mediaPlayer;
	int ad_mp4_time = 0;
	ImageView cacheImg;
	RelativeLayout cachePlay;

	@SuppressLint("NewApi")
	public void stop() {
		try {
			Logi.i("by stop");
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
			if (videoViewad == null) {
				return;
			}
			if (videoViewad.getVisibility() == View.VISIBLE) {
				videoViewad.pause();
				videoViewad.suspend();
				String file = videoViewad.getTag() + "";
				String frameFile = file + ".mp4";
				AdClickListener.copyFile(file, frameFile);
				ImageView img_new_99 = (ImageView) (((View) videoViewad.getParent().getParent())
						.findViewById(R.id.img_new_99));
				Bitmap bitmap = null;
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				// 根据文件路径设置路径
				retriever.setDataSource(frameFile);
				bitmap = retriever.getFrameAtTime(2000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				Logi.i("createVideoThumbnail .. adw:" + bitmap.getWidth() + "  --h:" + bitmap.getHeight() + "----"
						+ frameFile);
				if (bitmap != null && bitmap.getWidth() >= 5) {

					videoViewad.setVisibility(View.GONE);
					img_new_99.setVisibility(View.VISIBLE);
					img_new_99.setImageBitmap(bitmap);
				} else {
					throw new Exception("bitmap is null");
				}
			}
		} catch (Exception e) {
			if (videoViewad != null) {
				((View) videoViewad.getParent().getParent()).setVisibility(View.GONE);
			}
			Logi.e(e);
		}
	}

	public int getItemWidth() {
		// Screen width minus 16 dp on each side: on a 1080 px screen where 16 dp is 48 px this is
		// 1080 - 96 = 984 px, the base for every ratio used in getView.
		return (StringUtil.getScreenWidth(context) - (StringUtil.dip2px(context, 16) * 2));
	}

	public static void setMargins(View view, int left, int top, int right, int bottom) {
		// Margins are only changed when the view's layout params support them; any other kind
		// leaves the view untouched.
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			p.setMargins(left, top, right, bottom);
			view.requestLayout();
		}
	}

	public void setImageView(ImageView img, String url, int icon) {
		try {
			// Dark mode loads the image with GlideGrayTransform and a listener whose false returns
			// let Glide go on to set the image itself; otherwise the given icon is shown as the
			// placeholder while loading.
			if (black == 1) {
				RequestOptions requestOptions = new RequestOptions().placeholder(icon);
				RequestOptions options = RequestOptions
						.bitmapTransform(new GlideGrayTransform(context
								.getApplicationContext()));

				GlideApp.with(context.getApplicationContext()).load(url).listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
							boolean isFirstResource) {
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
							DataSource dataSource, boolean isFirstResource) {
						return false;
					}
				}).apply(options).into(img);

			} else {
				RequestOptions requestOptions = new RequestOptions().placeholder(icon);
				// Glide is tied to the application context, not to an Activity.
				Glide.with(context.getApplicationContext()).load(url).apply(requestOptions).into(img);
			}
		} catch (Exception e) {
			Logi.e(e);
		}
	}

	public void setViewLine(View view) {
		try {
			// The line next to an image is taken to be the second child of the image's parent; any
			// error is logged and the line is left as it was.
			if (black == 1) {
				((ViewGroup) view.getParent()).getChildAt(1).setBackgroundResource(R.color.new_title_bg_black);
			}
		} catch (Exception e) {
			Logi.e(e);
		}
	}

	/**
	 * Returns the player of the most recently bound video row, or null if none has been bound.
	 */
	public VideoPlayer getVideoPlayer() {
		return videoPlayer;
	}

	public void setVideoPlayer(VideoPlayer videoPlayer) {
		this.videoPlayer = videoPlayer;
	}

	VideoPlayer videoPlayer;

}
