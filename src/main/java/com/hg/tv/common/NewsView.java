/*
 * Builds a news screen: a horizontal strip of channel tabs (text, or a square image when the
 * channel has a thumbnail) above a ViewPager with one page per channel, plus a colored line that
 * follows the current tab. Channel, page, data list and adapter all share one index, the channel's
 * position in channelList, so a tab click, page swipe or loaded result always reaches the matching
 * entries. News pages are AutoListViews whose refresh and load-more events call sendData, which
 * fetches on a worker thread and hands the result to a main-thread Handler that fills that
 * column's list. The "订阅" channel instead shows orderView, a list of subscribed channels. init
 * must run first, with an Activity as context, and the host has to forward its results to
 * onActivityResult.
 */
package com.hg.tv.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hg.tv.common.adapter.NewInfoAdapter;
import com.hg.tv.common.adapter.OrderViewAdapter;
import com.hg.tv.common.adapter.ViewPagerAdapter;
import com.hg.tv.https.GlideApp;
import com.hg.tv.lib.VideoPlayer;
import com.hg.tv.manage.ChannelItem;
import com.hg.tv.manage.ChannelManage;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.manage.OrderGridItem;
import com.hg.tv.util.Constants;
import com.hg.tv.util.L;
import com.hg.tv.util.Logi;

import com.hg.tv.util.ShareData;
import com.hg.tv.view.ChannelView;
import com.hg.tv.view.SearchView;
import com.hg.tv.view.ViewOrderList;
import com.hg.tv.view.subscribe.SubscribeActivity;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class NewsView extends LinearLayout {
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout mRadioGroup_content;
	private ViewPager mViewPager;

	RelativeLayout ll_more_columns;
	RelativeLayout rl_column;

	int new_title_height = 0;
	Context context = null;
	/**
	 * Index of the shown tab and page; it selects the entries of channelList, arrayviews,
	 * arraylistData, arrayInfoAdapter and pagenow.
	 */
	private int columnSelectIndex = 0;
	private int mScreenWidth = 0;
	/**
	 * Base tab width, one sixth of the screen: a 1080 px screen gives 180.
	 */
	private int mItemWidth = 0;
	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
	BottomLine bottomLine = new BottomLine();
	/**
	 * One adapter per channel in channel order, with null for "订阅"; initListView appends here, so
	 * it must start empty for get(i) to match channel i.
	 */
	ArrayList<NewInfoAdapter> arrayInfoAdapter = new ArrayList<NewInfoAdapter>();
	/**
	 * One data list per channel; each list object is shared with its adapter, so the handler's
	 * clear and addAll change what the adapter shows.
	 */
	List<List<NewInfo>> arraylistData = new ArrayList<List<NewInfo>>();

	ArrayList<OrderGridItem> mlist = new ArrayList<OrderGridItem>();
	private int lastValue = -1;

	AListView aListView;

	ViewPagerAdapter listAdapter;
	View rootView;
	View view;
	Typeface typeface;
	View orderView;
	List<ChannelItem> listSelected = new ArrayList<>();
	List<ChannelItem> listAlll = new ArrayList<>();

	TextView add_order;
	AutoListView listView;

	public NewsView(Context context) {
		super(context);
		this.context = context;
	}


	/**
	 * The stored context is later cast to Activity by init, initTabColumn and the click handlers,
	 * so it has to be one.
	 */
	public NewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Only a channel-editor result rebuilds the tabs: selection returns to the first tab and both
	 * per-channel lists are replaced, because initListView appends to them and stale entries would
	 * shift every index.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Constants.CHANNELREQUEST && resultCode == Constants.CHANNELRESULT) {
			columnSelectIndex = 0;
			arrayInfoAdapter = new ArrayList<NewInfoAdapter>();
			arraylistData = new ArrayList<List<NewInfo>>();
			setChangelView();
		}
	}

	/**
	 * Any exception from the default layout pass is logged and dropped instead of crashing the
	 * screen.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b)  
    {  
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            Logi.e(e);
        }
    }

	/**
	 * Builds the whole screen once. Order matters: orderView must exist before setChangelView
	 * builds the pages, and the inflated layout is attached only after it is filled.
	 */
	public void init(NewsView parent) {

		long startTime = System.currentTimeMillis();
		
		shareData = new ShareData(context);
		Activity activity = (Activity) context;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 119.6 becomes 120.
		new_title_height = (int) (getResources().getDimension(R.dimen.new_title_height) + 0.5);
		Logi.i("new_title_height：" + new_title_height + "\t--mItemWidth" + mItemWidth);
		mItemWidth = mScreenWidth / 6;

		parent.removeAllViews();
		view = LayoutInflater.from(context).inflate(R.layout.include_news, null);
		initOrderGridView();
		initView();
		setChangelView();
		addView(view, layoutParams);

		Logi.i("NewsActivity cost" + (System.currentTimeMillis() - startTime));

	}

	/**
	 * In the dark theme (isBlack 1) marks the logo selected and paints its grandparent view dark;
	 * any failure, such as a missing view, is only logged.
	 */
	public void initBlack() {
		try {
			if (CommonUtil.getInstance().isBlack == 1) {
			
				findViewById(R.id.img_head_logo).setSelected(true);
				((View) findViewById(R.id.img_head_logo).getParent().getParent())
						.setBackgroundResource(R.color.new_title_bg_black);

			}
		} catch (Exception e) {
			Logi.e(e);
		}
	}

	private void initView() {

		// The full ordered channel list; updateOrderAdapter's click listener reads it only when an
		// item is clicked, after this line has filled it.
		listAlll = ChannelManage.getManage().getOrderChannel(shareData, "");
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) view.findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
		ll_more_columns = (RelativeLayout) view.findViewById(R.id.re_more_columns);
		rl_column = (RelativeLayout) view.findViewById(R.id.rl_new_column);

		L.loadDrawableResource(R.drawable.hg_channel, (ImageView) view.findViewById(R.id.iv_logo), 1);
		if (CommonUtil.getInstance().isBlack == 1) {
			((View) rl_column.getParent()).setBackgroundResource(com.luck.picture.lib.R.color.black);
		}
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager_news);

		// Opens the channel editor for a result; the edited channels come back through
		// onActivityResult.
		ll_more_columns.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Activity activity = (Activity) context;
				activity.startActivityForResult(new Intent(context, ChannelView.class), Constants.CHANNELREQUEST);
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		view.findViewById(R.id.re_search_columns).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchView.class);
				((Activity) context).startActivity(intent);
			}
		});

	}

	ArrayList<View> arrayviews;

	/**
	 * Rebuilds tabs and pages from the stored channels: data first, then tabs, then pages, since
	 * both later steps index channelList.
	 */
	public void setChangelView() {
		initColumnData();
		initTabColumn();
		initListView();
	}

	List<ChannelItem> channelList;
	ShareData shareData;

	private void initColumnData() {
		channelList = ChannelManage.getManage().getNewChannel(shareData, "1");
		Logi.i("---------长度" + channelList.size());
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * 初始化Column栏目项
	 */
	private void initTabColumn() {

		// Tabs are rebuilt from scratch, and each is added at index i, so child i of the strip is
		// always channel i and page i.
		mRadioGroup_content.removeAllViews();
		int count = channelList.size();
		Activity activity = (Activity) context;
		mColumnHorizontalScrollView.setParam(activity, mScreenWidth, mRadioGroup_content, ll_more_columns, rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LayoutParams.WRAP_CONTENT);
			// Names over three characters widen the tab by a third of the base width per extra
			// character: 5 characters with a 180 base give 180 + 180*2/3 = 300.
			if (channelList.get(i).getName().length() > 3) {
				params = new LinearLayout.LayoutParams(
						mItemWidth + mItemWidth * (channelList.get(i).getName().length() - 3) / 3,
						LayoutParams.WRAP_CONTENT);
			}
			// Past seven characters this formula replaces the previous one: 9 characters give 180
			// + 180*2/7 = 231.
			if (channelList.get(i).getName().length() > 7) {
				params = new LinearLayout.LayoutParams(
						mItemWidth + mItemWidth * (channelList.get(i).getName().length() - 7) / 7,
						LayoutParams.WRAP_CONTENT);
			}
			if (!TextUtils.isEmpty(channelList.get(i).getThumbnails())) {
				ImageView image = new ImageView(context);
				// A thumbnail tab is a square of new_title_height minus a seventh of the base
				// width, with half its width as margin on each side: 120 and 180 give 120 - 25 =
				// 95, margins 47.
				params = new LinearLayout.LayoutParams(new_title_height - mItemWidth / 7,
						new_title_height - mItemWidth / 7);
				params.setMargins(params.width / 2, 0, params.width / 2, 0);
				Logi.i("new_title_height:" + new_title_height + "--------mItemWidth" + mItemWidth / 7);
				GlideApp.with(context.getApplicationContext()).asBitmap().load(channelList.get(i).getThumbnails())
						.centerCrop().into(image);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Marks only the clicked child selected and moves the pager to its index,
						// which then fires onPageSelected for the rest of the tab update.
						for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
							View checkView = mRadioGroup_content.getChildAt(i);
							if (checkView != v) {
								checkView.setSelected(false);
							} else {
								checkView.setSelected(true);
								mViewPager.setCurrentItem(i);
							}
						}
					}
				});
				mRadioGroup_content.addView(image, i, params);
			} else {
				params.leftMargin = 1;
				params.rightMargin = 1;
				TextView cloumnTextView = new TextView(context);
				cloumnTextView.setText(channelList.get(i).getName());
				cloumnTextView.setSingleLine();
				cloumnTextView.setGravity(Gravity.CENTER);
				cloumnTextView.setTextSize(15);
				cloumnTextView.setPadding(1, 0, 1, 0);
				cloumnTextView.setTag(channelList.get(i).getId());
				// The color state list keys on the selected state, so setSelected alone changes
				// the tab's text color.
				cloumnTextView.setTextColor(getResources().getColorStateList(R.drawable.top_category_scroll_text_color_day));
				L.setTextBlackColor(cloumnTextView,1);
				if (columnSelectIndex == i) {
					cloumnTextView.setTextSize(17);
					cloumnTextView.setSelected(true);
				}
				cloumnTextView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
							View checkView = mRadioGroup_content.getChildAt(i);
							if (checkView != v) {
								checkView.setSelected(false);
							} else {
								checkView.setSelected(true);
								mViewPager.setCurrentItem(i);
							}
						}
					}
				});
				mRadioGroup_content.addView(cloumnTextView, i, params);
			}
			// The indicator line starts as wide as the first tab, whether that tab is text or
			// image.
			if (i == 0) {
				bottomLine.init(params.width);
			}
		}
	}

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tab_postion) {

		// Scrolls the strip to center the chosen tab and restyles every tab: the chosen one gets
		// 17 sp text or a full new_title_height image, the rest 15 sp text or the smaller square.
		columnSelectIndex = tab_postion;

		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int tabWidth = checkView.getMeasuredWidth();
			int tabLeft = checkView.getLeft();
			// Centers the tab: left 900, width 180 on a 1080 screen gives 900 + 90 - 540 = 450.
			int scrollX = tabLeft + tabWidth / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}

		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
				try {
					if (TextUtils.isEmpty(channelList.get(tab_postion).getThumbnails())) {
						TextView cloumnTextView = (TextView) checkView;
						cloumnTextView.setTextSize(17);
						cloumnTextView.setGravity(Gravity.CENTER);
						L.setTextBlackColor(cloumnTextView,1);
					} else {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new_title_height,
								new_title_height);
						params.setMargins(params.width / 2, 0, params.width / 2, 0);
						ImageView image = (ImageView) checkView;
						image.setLayoutParams(params);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ischeck = false;
				try {
					// The branch here follows the chosen channel's thumbnail, not this child's;
					// when the cast to that view type fails, the catch applies the other type's
					// unselected style, so text and image tabs both get reset.
					if (TextUtils.isEmpty(channelList.get(tab_postion).getThumbnails())) {
						try {
							TextView cloumnTextView = (TextView) checkView;
							cloumnTextView.setTextSize(15);
							cloumnTextView.setGravity(Gravity.CENTER);
							L.setTextBlackColor(cloumnTextView,1);
						} catch (Exception e) {
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									new_title_height - mItemWidth / 7, new_title_height - mItemWidth / 7);
							params.setMargins(params.width / 2, 0, params.width / 2, 0);
							ImageView image = (ImageView) checkView;
							image.setLayoutParams(params);
						}
					} else {
						try {
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									new_title_height - mItemWidth / 7, new_title_height - mItemWidth / 7);
							params.setMargins(params.width / 2, 0, params.width / 2, 0);
							ImageView image = (ImageView) checkView;
							image.setLayoutParams(params);
						} catch (Exception e) {
							TextView cloumnTextView = (TextView) checkView;
							cloumnTextView.setTextSize(15);
							cloumnTextView.setGravity(Gravity.CENTER);
							L.setTextBlackColor(cloumnTextView,1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Selection state also drives the tab colors through the state list set at creation.
			checkView.setSelected(ischeck);
		}
	}

	/**
	 * Inflates the subscription page once; its add button opens the subscribe screen.
	 */
	private void initOrderGridView() {
		Logi.i("---initOrderGRidView");
		View view = LayoutInflater.from(context).inflate(R.layout.view_order, null);
		
		add_order = (TextView) view.findViewById(R.id.add_order);
		aListView = (AListView) view.findViewById(R.id.list);
		add_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gomore(v);
			}
		});
		// orderView is set first, since updateOrderAdapter returns without it.
		orderView = view;
		updateOrderAdapter();

	}

	public void gomore(View v) {
		Intent intent = new Intent(context, SubscribeActivity.class);
		context.startActivity(intent);
	}

	int position_ = 0;

	/**
	 * Reloads the subscribed channels and binds them to the subscription list; until
	 * initOrderGridView has set orderView this does nothing.
	 */
	public void updateOrderAdapter() {
		if (orderView == null) {
			Logi.i("orderview为空");
			return;
		}
		listSelected = ChannelManage.getManage().getOrderChannel(shareData, "1");
		// With no subscriptions the add button is scaled to 1.2 to stand out, otherwise shown at
		// normal size.
		if (listSelected.size() == 0) {
			add_order.setScaleX(1.2f);
			add_order.setScaleY(1.2f);
		} else {
			add_order.setScaleX(1f);
			add_order.setScaleY(1f);
		}
		OrderViewAdapter orderadapter = new OrderViewAdapter(context, listSelected);
		Logi.i("aListView的长度---" + listAlll.size());
		aListView.setAdapter(orderadapter);

		// Click positions are one ahead of listSelected: position 1 opens listSelected entry 0,
		// passing its thumbnails, name, id and layout to ViewOrderList.
		aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < listAlll.size(); i++) {
					if (listAlll.get(i).getName().equals(listSelected.get(position - 1).getName())) {
						position_ = position - 1;
						break;
					}
				}
				Intent intent = new Intent(context, ViewOrderList.class);
				intent.putExtra("thumbnails", listSelected.get(position - 1).getThumbnails())
						.putExtra("name", listSelected.get(position - 1).getName())
						.putExtra("id", listSelected.get(position - 1).getId())
						.putExtra("layout", listSelected.get(position - 1).getLayout());

				context.startActivity(intent);

			}
		});

	}

	Handler handler;

	/**
	 * Builds one page per channel and its data list and adapter, installs them in the pager, then
	 * loads the current tab.
	 */
	@SuppressLint("NewApi")
	public void initListView() {
		// Created once and reused across rebuilds; made here, it is bound to the calling thread's
		// Looper, so results from worker threads are applied on that thread.
		if (handler == null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						// The column, page, result and error of the request this answers (see
						// sendData), not the column shown now: the user may have switched meanwhile.
						int columnSelectIndex = msg.arg1;
						List<NewInfo> resultList = (List<NewInfo>) msg.obj;
						Logi.i("handler-columnSelectIndex-" + columnSelectIndex + "pagenow" + msg.arg2 + " result:"
								+ resultList.size());
						AutoListView columnListView = (AutoListView) arrayviews.get(columnSelectIndex).findViewById(
								R.id.list_new);
						// Page 1 is a refresh, so that column's data is replaced; a higher page is
						// a load-more, so results are appended.
						if (msg.arg2 == 1) {
							columnListView.onRefreshComplete();
							arraylistData.get(columnSelectIndex).clear();
							arraylistData.get(columnSelectIndex).addAll(resultList);
						} else {
							columnListView.onLoadComplete();
							arraylistData.get(columnSelectIndex).addAll(resultList);
						}
						// On an error the list gets -1 as result size; otherwise it gets the count
						// just loaded.
						if (msg.what == 1) {
							columnListView.setResultSize(-1);
						} else {
							columnListView.setResultSize(resultList.size());
						}

						// Both the adapter and its click listener are pointed at the column's
						// updated list before the redraw.
						arrayInfoAdapter.get(columnSelectIndex).getOnItemClickListenerNew()
								.setListData(arraylistData.get(columnSelectIndex));
						arrayInfoAdapter.get(columnSelectIndex).setMlistData(arraylistData.get(columnSelectIndex));
						arrayInfoAdapter.get(columnSelectIndex).notifyDataSetChanged();
					} catch (Exception e) {
						Logi.e(e);
					}
				}
			};
		}

		int count = channelList.size();
		// Every column starts at page 0; refresh sets the page to 1 before any request goes out.
		pagenow = new int[count];
		arrayviews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < count; i++) {
			// The "订阅" channel reuses the single orderView as its page; an empty data list and no
			// adapter keep the lists indexed by channel wherever "订阅" stands.
			if (channelList.get(i).getName().equals("订阅")) {
				arrayviews.add(orderView);
				arraylistData.add(new ArrayList<NewInfo>());
				arrayInfoAdapter.add(null);
				continue;
			} else {

				View pageView = inflater.inflate(R.layout.view_listview_item, null);
				listView = (AutoListView) pageView.findViewById(R.id.list_new);
				arraylistData.add(new ArrayList<NewInfo>());
				NewInfoAdapter newInfoAdapter = new NewInfoAdapter();
				newInfoAdapter.setNewInfoAdapter(context);
				OnItemClickListenerNew click = new OnItemClickListenerNew(context);
				// The adapter holds the same list object stored in arraylistData, so later changes
				// to that list show in the adapter.
				newInfoAdapter.setMlistData(arraylistData.get(i));
				newInfoAdapter.setOnItemClickListenerNew(click);
				arrayInfoAdapter.add(newInfoAdapter);
				listView.setAdapter(arrayInfoAdapter.get(i));
				arrayviews.add(pageView);

				listView.setOnChangeListener(new AutoListView.OnChangeListener() {
					@Override
					public void OnChange(int status, ListView listview) {
					}
				});
				
				listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refresh();
					}

				});

				// Load-more advances the page of the column selected at that moment, then fetches
				// it.
				listView.setOnLoadListener(new AutoListView.OnLoadListener() {
					@Override
					public void onLoad() {
						pagenow[columnSelectIndex]++;
						sendData();
					}
				});
				listView.setOnItemClickListener(click);
			}
		}

		// Keeps one page on each side of the current one alive in the pager.
		mViewPager.setOffscreenPageLimit(1);
		listAdapter = new ViewPagerAdapter(arrayviews);
		mViewPager.setAdapter(listAdapter);
		mViewPager.setOnPageChangeListener(pageListener);
		// Loads the first page for the current tab as soon as pages exist.
		refresh();
	}

	/**
	 * Restarts the current column at page 1: clears its list, stops playback, then requests.
	 */
	public void refresh() {
		// An index equal to the channel count has no column; with no channels at all, index 0
		// equals size 0 and this returns before any list is read.
		if (columnSelectIndex == channelList.size()) {
			return;
		}
		arraylistData.get(columnSelectIndex).clear();
		pagenow[columnSelectIndex] = 1;
		onDestroyVideoView();
		sendData();
	}

	@SuppressLint("NewApi")
	public void onDestroyVideoView() {

		try {
			VideoPlayer.releaseAllVideos();
			// Playback is released everywhere; the "订阅" page has a null adapter, so it returns
			// before calling stop on it.
			if ("订阅".equals(channelList.get(columnSelectIndex).getName())) {
				return;
			}

			String channelName = channelList.get(columnSelectIndex).getName();
			Logi.i(columnSelectIndex + " \t" + channelName);
			arrayInfoAdapter.get(columnSelectIndex).stop();

		} catch (Exception e) {
			Logi.e(e);
		}
	}

	public int getSelectedColumnIndex() {
		return this.columnSelectIndex;
	}

	/**
	 * Keeps the tab strip, indicator line and data loading in step with the pager.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int i) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// The line slides by the fraction of the current tab's width: tab 0 at x 0, width 180,
			// offset 0.5 puts it at 90.
			bottomLine.move(positionOffset, position);
			lastValue = positionOffsetPixels;
		}

		@Override
		public void onPageSelected(int postion) {
			mViewPager.setCurrentItem(postion);
			onDestroyVideoView();
			selectTab(postion);
			bottomLine.setPosition(postion);

			if ("订阅".equals(channelList.get(postion).getName())) {
				return;
			}
			
			// A page holding zero or one items is treated as not yet loaded and refreshed when
			// shown.
			if (arraylistData.get(postion).size() == 1 || arraylistData.get(postion).size() == 0) {
				refresh();
			}

			//全局控制小窗口使用权
			if(postion == 0) {
				AniPlayerUtil.getInstance().enableAniPlayer();
			}else {
				AniPlayerUtil.getInstance().disableAniPlayer();
			}
		}

	};

	/**
	 * Loads one page for the selected column on a worker thread; the finally block always posts to
	 * the handler, so refresh and load-more spinners end even when the request throws. The column,
	 * page and a loader of its own are fixed when the request starts and go to the handler with
	 * the result (arg1, arg2, obj; what 1 for an error), so a tab switch or a second load meanwhile
	 * changes neither.
	 */
	public void sendData() {
		// These copies pin the request to the tab and page current at call time.
		final int columnSelectIndex = this.columnSelectIndex;
		final int pagenow = this.pagenow[columnSelectIndex];
		final NewsCommon newsCommon = new NewsCommon(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NewInfo> resultList = new ArrayList<NewInfo>();
				// Starts as an error so that an exception before getHttpError still reports the
				// request as failed.
				boolean httperror = true;
				try {
					// On the first column, order data is loaded before the news request.
					if (columnSelectIndex == 0) {
						CommonUtil.getInstance().loadOrder(context, shareData, 0);
						CommonUtil.getInstance().loadOrderMine(context, shareData);
					}
					newsCommon.send(columnSelectIndex, channelList.get(columnSelectIndex).getId(),
							channelList.get(columnSelectIndex).getLayout(), pagenow,
							channelList.get(columnSelectIndex).getName(), "");
					Map<String, List<NewInfo>> resultMap = newsCommon.getResultMap();
					// Results are keyed by channel id; with no map the empty list is sent.
					if (resultMap != null) {
						resultList = resultMap.get(channelList.get(columnSelectIndex).getId());
					}

					httperror = newsCommon.getHttpError();
				} catch (Exception e) {
					Logi.e(e);
				} finally {
					handler.obtainMessage(httperror ? 1 : 0, columnSelectIndex, pagenow, resultList).sendToTarget();
				}
			}
		}).start();
	}

	// The page last asked for, per column.
	int[] pagenow;

	int cItemWidth;

	/**
	 * The indicator line under the tabs; cItemWidth is the width used to scale its slide while the
	 * pager scrolls.
	 */
	class BottomLine {

		/**
		 * Fetches the line view, applies the theme color and sets its width to the first tab's
		 * width.
		 */
		public void init(int init_itemWidth) {
			cItemWidth = init_itemWidth;

			bottom_line = (ImageView) view.findViewById(R.id.bottom_line);
			L.setBackgroundShapeColor(bottom_line,1);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_line.getLayoutParams();

			layoutParams.width = init_itemWidth;

			bottom_line.setLayoutParams(layoutParams);
		}

		public void move(float pos, int position) {
			// Places the line at the tab's x plus the scrolled fraction of cItemWidth.
			bottom_line.setX(mRadioGroup_content.getChildAt(position).getX() + (int) (cItemWidth * pos));
		}

		/**
		 * Snaps the line to the chosen tab and resizes it to that tab's laid-out width.
		 */
		public void setPosition(int position) {

			bottom_line.setX(mRadioGroup_content.getChildAt(position).getX());

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_line.getLayoutParams();

			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mRadioGroup_content
					.getChildAt(position).getLayoutParams();

			layoutParams.width = mRadioGroup_content.getChildAt(position).getWidth();
			bottom_line.setLayoutParams(layoutParams);
			// Later move calls scale by this tab's width, so a wide tab makes the line slide
			// farther.
			cItemWidth = mRadioGroup_content.getChildAt(position).getWidth();
		}
	}

	ImageView bottom_line;

	/**
	 * Fetches an image over HTTPS with a 5 second connect timeout. The URL must use https, since
	 * the connection is cast to HttpsURLConnection, and the call must run off the main thread,
	 * which Android blocks from network access.
	 */
	public static Bitmap getBitmap(String path) throws IOException {
		URL url = new URL(path);
		HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");

		// Only a 200 response is decoded; any other status returns null.
		if (conn.getResponseCode() == 200) {
			InputStream inputStream = conn.getInputStream();
			return BitmapFactory.decodeStream(inputStream);
		}
		return null;

	}

}
