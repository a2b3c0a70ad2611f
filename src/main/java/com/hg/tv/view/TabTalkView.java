/*
 * Shows talk channels as a scrolling row of tabs over a ViewPager with one pull-to-refresh list
 * per channel. The channel list sets how many tabs and pages exist. For each page, arraylistData,
 * arrayInfoAdapter and arrayviews hold an entry at the same index. Each request runs on its own
 * thread and posts its column, page and items to a Handler on the UI thread. That Handler replaces
 * a column's data on page 1 and appends on later pages. Swiping or tapping a tab selects the
 * column, moves the underline and reloads the column if it holds at most one item.
 */
package com.hg.tv.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.hg.tv.common.AniPlayerUtil;
import com.hg.tv.common.AutoListView;
import com.hg.tv.common.ColumnHorizontalScrollView;
import com.hg.tv.common.NewsCommon;
import com.hg.tv.common.adapter.TalkAdapter;
import com.hg.tv.common.adapter.ViewPagerAdapter;
import com.hg.tv.manage.ChannelItem;
import com.hg.tv.manage.ChannelManage;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.TalkInfo;
import com.hg.tv.util.Constants;
import com.hg.tv.util.L;
import com.hg.tv.util.Logi;
import com.hg.tv.util.ShareData;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TabTalkView extends BaseActivity {

	private ColumnHorizontalScrollView mColumnHorizontalScrollView;

	LinearLayout mRadioGroup_content;
	ImageView publish;

	private ViewPager mViewPager;
	ImageView bottom_line;
	View view;
	

	List<ChannelItem> channelItemList = new ArrayList<ChannelItem>();
	private int columnSelectIndex = 0; // 当前选中的栏目
	private int mScreenWidth = 0;
	/**
	 * Base tab slot width, computed in initTabColumn and reused by selectTab to size image tabs.
	 */
	private int mItemWidth = 0;

	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);
	Context context = null;
	/**
	 * Title bar height in pixels, rounded to the nearest pixel in onCreate.
	 */
	int new_title_height = 0;
	int cItemWidth; // 每一个的宽度
	BottomLine bottomLine = new BottomLine();

	private int lastValue = -1;

	// The page last asked for, per column.
	int[] pagenow;
	/**
	 * One data list per column, indexed like channelItemList; the adapter at the same index is
	 * given this same list object.
	 */
	List<List<TalkInfo>> arraylistData = new ArrayList<List<TalkInfo>>();
	ArrayList<TalkAdapter> arrayInfoAdapter = new ArrayList<TalkAdapter>();

	/**
	 * Written by the worker thread after each request and read by the handler; it starts true, so
	 * a reply is treated as failed until a request reports otherwise.
	 */
	boolean httperror = true;
	
	ViewPagerAdapter viewAdapter;
	ArrayList<View> arrayviews;
	
	TalkInfo info;
	AutoListView listView;
	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_talk);
		context = this;
		System.currentTimeMillis();
		shareData = new ShareData(context);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		// Adding 0.5 before the int cast rounds, so a dimension of 48.6 px becomes 49.
		new_title_height = (int) (getResources().getDimension(R.dimen.new_title_height) + 0.5);
		Logi.i("new_title_height：" + new_title_height + "	--mItemWidth"
						+ mItemWidth);
		initView();
		// 初始化view
		setChangelView();
	}

	private void initView() {
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);

		publish = (ImageView) findViewById(R.id.publish);
		bottom_line = (ImageView) findViewById(R.id.bottom_line);

		mViewPager = (ViewPager) findViewById(R.id.viewPager_news);

		// When isBlack is 1, the parent of the tab row gets a black background.
		if (CommonUtil.getInstance().isBlack == 1) {
			View colParent = (View) mColumnHorizontalScrollView
					.getParent();
			colParent
					.setBackgroundResource(com.luck.picture.lib.R.color.black);
		}
	}
	
	public void setChangelView() {
		initColumnData();
		// Without channels (today's channel list not saved yet) no tab or page is built.
		if (channelItemList.isEmpty()) return;
		initTabColumn();
		initListView();
	}
	
	private void initColumnData() {
		// Replaces the channel list; every per-column structure built afterwards is sized from
		// this list.
		channelItemList = ChannelManage.getManage().getTalkChannel(shareData, "1");
	}

		/**
		 * Builds one tab per channel; at most five share the screen width. channelItemList must
		 * not be empty, since a count of zero would divide by zero in the width calculation below.
		 */
		private void initTabColumn() {
		// 先移除 控件
		mRadioGroup_content.removeAllViews();
		int count = channelItemList.size();
		Activity activity = (Activity) context;
		mColumnHorizontalScrollView.setParam2(
				activity, mScreenWidth,
				mRadioGroup_content);
		if (count < 5) {
			// With fewer than five channels they share the screen equally; otherwise each slot is
			// a fifth of the screen width and the row scrolls.
			mItemWidth = mScreenWidth / count;
		} else {
			mItemWidth = mScreenWidth / 5;
		}
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mItemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Longer names widen the slot, e.g. with 216 px slots a five-letter name gets 216 +
			// 216*2/3 = 360; a nine-letter name gets 648 here, then the next rule replaces it with
			// 216 + 432/7 = 277.
			if (channelItemList.get(i).getName().length() > 3) {
				layoutParams = new LinearLayout.LayoutParams(mItemWidth + mItemWidth * (channelItemList.get(i).getName().length() - 3) / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			if (channelItemList.get(i).getName().length() > 7) {
				layoutParams = new LinearLayout.LayoutParams(mItemWidth + mItemWidth * (channelItemList.get(i).getName().length() - 7) / 7, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			layoutParams.leftMargin = 1;
			layoutParams.rightMargin = 1;
			TextView titleView = new TextView(context);
			titleView.setText(channelItemList.get(i).getName());
			titleView.setSingleLine();
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(15);
			titleView.setPadding(1, 0, 1, 0);
			// The channel id is kept as the tab's tag.
			titleView.setTag(channelItemList.get(i).getId());
		
			titleView
			.setTextColor(getResources().getColorStateList(
					R.drawable.top_category_scroll_text_color_day));
			// Only the tab at columnSelectIndex starts large (17) and selected.
			if (columnSelectIndex == i) {
				titleView.setTextSize(17);
				titleView.setSelected(true);
			}
			// A tap selects only the tapped tab and moves the pager to its index; a page change
			// then runs onPageSelected, which restyles the tabs and moves the underline.
			titleView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View childView = mRadioGroup_content.getChildAt(i);
						if (childView != v)
							childView.setSelected(false);
						else {
							childView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			mRadioGroup_content.addView(titleView, i, layoutParams);
			
			// The underline starts at the width of the first tab's slot.
			if(i==0){
				bottomLine.init(layoutParams.width);
			}
		}
		
		
	}

	public void initListView() {

		// Created once and kept across rebuilds; the no-argument Handler binds to the thread that
		// creates it, here the UI thread in onCreate, so handleMessage may touch views.
		if (handler == null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						// arg1 and arg2 are the column and page the request was sent for, obj its items.
						int column = msg.arg1;
						List<TalkInfo> resultList = (List<TalkInfo>) msg.obj;
						Logi.i("handler-column-" + column
								+ "pagenow" + msg.arg2 + " result:"
								+ resultList.size());
						// The reply's column picks its own page view, not the listView field,
						// which only refers to the last list inflated.
						AutoListView listView = (AutoListView) arrayviews
								.get(column).findViewById(
										R.id.list_new);

						// Page 1 replaces the column's data; later pages append to it.
						if (msg.arg2 == 1) {
							listView.onRefreshComplete();
							arraylistData.get(column).clear();
							arraylistData.get(column)
									.addAll(resultList);
						} else {
							listView.onLoadComplete();
							arraylistData.get(column).addAll(
									resultList);
						}

						// After a failed request the list gets -1 as result size instead of the
						// item count.
						if (httperror) {
							listView.setResultSize(-1);
						} else
							listView.setResultSize(resultList.size());
						Logi.i("--"+httperror+" listview。ResultSize"+resultList.size());
						// The handler reaches into arrayviews, arraylistData and arrayInfoAdapter
						// by the column, so all three must stay parallel to channelItemList.
						arrayInfoAdapter.get(column).setMlistData(arraylistData.get(column));
						arrayInfoAdapter.get(column).notifyDataSetChanged();

					} catch (Exception e) {
						Logi.e(e);
					}

				}

			};
		}

		int size = channelItemList.size();
		// Page counters start at 0 for every column; refresh sets a column to 1 before its first
		// request.
		pagenow = new int[size];
		arrayviews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(context);
		

		for (int i = 0; i < size; i++) {
			View view = inflater.inflate(R.layout.view_listview_item, null);
			listView = (AutoListView) view.findViewById(R.id.list_new);
			arraylistData.add(new ArrayList<TalkInfo>());
			TalkAdapter talkAdapter;
			
			talkAdapter = new TalkAdapter(context);
			
			talkAdapter.setMlistData(arraylistData.get(i));
			arrayInfoAdapter.add(talkAdapter);
			listView.setAdapter(arrayInfoAdapter.get(i));
			arrayviews.add(view);
			
			listView.setOnChangeListener(new AutoListView.OnChangeListener() {
				@Override
				public void OnChange(int lastItem, ListView listView) {
				}
			});
			listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Refresh acts on the selected column, which is the page on screen.
					refresh();
				}
			});
			listView.setOnLoadListener(new AutoListView.OnLoadListener() {
				@Override
				public void onLoad() {
					// Loading more only advances the column's page counter; the handler appends
					// because the page is no longer 1.
					pagenow[columnSelectIndex] = pagenow[columnSelectIndex] + 1;
					sendData();
				}
			});
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						Logi.i("---点击 ");
						TextView zan = (TextView)view.findViewById(R.id.zan);
						// The row's like state is read from the selected state of its zan view and
						// passed on as "zan".
						boolean liked = zan.isSelected();
						// Positions above 0 are shifted down by one to index the data, so row 3
						// opens item 2; row 0 also maps to item 0.
						int listviewpostion = position > 0 ? (position - 1) : position;
						TalkInfo talkInfo = arraylistData.get(columnSelectIndex).get(listviewpostion);
						startActivity(new Intent(TabTalkView.this, ViewTalkDetail.class)
								.putExtra("name", talkInfo.getAuthorNick())
								.putExtra("imgurl",
										talkInfo.getAuthorHead())
								.putExtra("date", talkInfo.getDate())
								.putExtra("brief", talkInfo.getBrief())
								.putExtra("userSubscribe",talkInfo.getUserSubscribe())
								.putExtra("images", talkInfo.getImages())
								.putExtra("title", talkInfo.getTitle())
								.putExtra("author", talkInfo.getAuthor())
								.putExtra("aid", talkInfo.getAid())
								.putExtra("videoHls", talkInfo.getVideoHls())
								.putExtra("thumbnails", talkInfo.getThumbnails())
								.putExtra("zan", liked)
								.putExtra("videoHeight", talkInfo.getVideoHeight())
								.putExtra("videoWidth", talkInfo.getVideoWidth())
								.putExtra("pinglun", "0")
								.putExtra("staticUrl", talkInfo.getUrlShare()));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		}
		viewAdapter = new ViewPagerAdapter(arrayviews);

		mViewPager.setAdapter(viewAdapter);
		mViewPager.setCurrentItem(0);
		// Keeps one page on each side of the visible page alive.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setOnPageChangeListener(pageListener);
		// columnSelectIndex is still 0 here, so the first column is loaded first.
		refresh();

	}

	public void publish(View v) {

		// Publishing opens only when a saved user name and uid are both non-empty; otherwise a
		// toast is shown.
		if (!shareData.getValue(Constants.LOGIN_USERNAME).equals("")&&!"".equals(uid)) {
			startActivity(new Intent(TabTalkView.this, ViewTalkPublish.class));
		} else {
			Toast.makeText(mcontext, "当前未登陆 ", Toast.LENGTH_SHORT).show();
		}

	}

	/* 发新闻包 */

	public void sendData() {
		// The column and page are taken now, so the reply goes to the column that asked for it.
		// The request has a loader of its own, since a loader keeps each load's items in fields.
		final int column = columnSelectIndex;
		final int page = pagenow[column];
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Starts empty, so a failed request hands the handler no new items.
				List<TalkInfo> result = new ArrayList<TalkInfo>();
				try {
					// Each request creates its own NewsCommon.
					NewsCommon newsCommon = new NewsCommon(context);
					newsCommon.sendTalkNews(
							column,
							channelItemList.get(column).getId(), "",
							page, channelItemList.get(column)
									.getName(), "");
					Map<String, List<TalkInfo>> resultMap3 = newsCommon
							.getResultMap3();
					// The result map is keyed by channel id, so only the column's channel
					// entries are taken.
					if (resultMap3 != null)
						result = resultMap3.get(channelItemList.get(
								column).getId());
					// The shared flag is set from this request before its message is posted.
					httperror = newsCommon.getHttpError();

				} catch (Exception e) {
					Logi.e(e);
				} finally {
					// Posting from finally means every request, failed or not, produces exactly
					// one message, with an empty list after an exception.
					handler.obtainMessage(0, column, page, result).sendToTarget();
				}
			}
		}).start();
	}

	public void refresh() {
		// Clears the column and resets its page to 1 so the reply replaces rather than appends.
		arraylistData.get(columnSelectIndex).clear();
		arrayInfoAdapter.get(columnSelectIndex).notifyDataSetChanged();
		pagenow[columnSelectIndex] = 1;
		sendData();

	}

	private void selectTab(int position) {
		columnSelectIndex = position;

		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			// Centres the selected tab: left 800, width 216 and screen 1080 give 800 + 108 - 540 =
			// 368 as scroll offset.
			View checkView = mRadioGroup_content.getChildAt(position);
			int measuredWidth = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			int scrollX = left + measuredWidth / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View childView = mRadioGroup_content.getChildAt(j);
			if (j == position) {
				try {
					// A channel without a thumbnail is styled as text at 17; with one, the view is
					// set as a square of new_title_height with half its width as side margins.
					if (TextUtils.isEmpty(channelItemList.get(position).getThumbnails())) {
						((TextView) childView).setTextSize(17);
					} else {
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new_title_height, new_title_height);
						layoutParams.setMargins(layoutParams.width / 2, 0, layoutParams.width / 2, 0);
						((ImageView)childView).setLayoutParams(layoutParams);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				childView.setSelected(true);
				
			} else {
				try {
					if (TextUtils.isEmpty(channelItemList.get(position).getThumbnails())) {
						try {
							
							((TextView) childView).setTextSize(15);
							((TextView)childView).setGravity(Gravity.CENTER);
						} catch (Exception e) {
							// Unselected image tabs shrink by a seventh of the slot width, e.g.
							// 120 - 216/7 = 120 - 30 = 90 px square.
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new_title_height - mItemWidth / 7, new_title_height - mItemWidth / 7);
							layoutParams.setMargins(layoutParams.width / 2, 0, layoutParams.width / 2, 0);
							((ImageView)childView).setLayoutParams(layoutParams);
						}
						
					} else {
						try {
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new_title_height - mItemWidth / 7, new_title_height - mItemWidth / 7);
							layoutParams.setMargins(layoutParams.width / 2, 0, layoutParams.width / 2, 0);
							((ImageView)childView).setLayoutParams(layoutParams);
						} catch (Exception e) {
							((TextView) childView).setTextSize(15);
							((TextView)childView).setGravity(Gravity.CENTER);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				childView.setSelected(false);
				
			}
		}

	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int index, float offset, int offsetPixels) {
			// Underline follows the drag between the page at index and the next one.
			bottomLine.move(offset, index);
			lastValue = offsetPixels;
		}

		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
			selectTab(position);
			bottomLine.setPosition(position);
			// A column holding zero or one item is reloaded from page 1 when its page is shown.
			if(arraylistData.get(position).size() == 1||arraylistData.get(position).size() == 0){
				refresh();
			}
			// The AniPlayerUtil player is enabled only while the first page is shown.
			if (position != 0) {
				AniPlayerUtil.getInstance().disableAniPlayer();
			} else {
				AniPlayerUtil.getInstance().enableAniPlayer();
			}

		}
	};
	
	/**
	 * 设置滚动条的属
	 * */
	class BottomLine {
		/**
		 * Sets the underline to the given width and stores that width for move.
		 */
		public void init(int width) {
			cItemWidth =width;
			bottom_line = (ImageView) findViewById(R.id.bottom_line);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottom_line
					.getLayoutParams();
			lp.width = cItemWidth;
			bottom_line.setLayoutParams(lp);
			L.setBackgroundShapeColor(bottom_line,R.color.app_color,-10000);
		}

		public void move(float positionOffset, int position) {
			
			// Offsets the underline from the tab's x by the drag fraction, e.g. tab x 216, width
			// 216 and offset 0.5 give 324.
			bottom_line.setX(mRadioGroup_content.getChildAt(position).getX()+
					 ((int) (cItemWidth * positionOffset)));
		}

		/**
		 * Snaps the underline to the selected tab and takes its laid-out width, which later calls
		 * to move also use.
		 */
		public void setPosition(int position) {
			bottom_line.setX(mRadioGroup_content.getChildAt(position).getX());
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottom_line
					.getLayoutParams();
			LinearLayout.LayoutParams tab = (LinearLayout.LayoutParams) mRadioGroup_content.getChildAt(position).getLayoutParams();
			lp.width = mRadioGroup_content.getChildAt(position).getWidth();
			
			bottom_line.setLayoutParams(lp);
			cItemWidth = mRadioGroup_content.getChildAt(position).getWidth();
		}
		
	}

}
