/*
 * An activity that shows a tabbed stock screen: three fragments sit in a ViewPager, and a row of
 * inflated title views sits in a horizontal scroll view above it. The setup in onCreate has to run
 * in order, because the titles are built from the fragment list and the pager adapter uses that
 * same list. Page changes move the selected state from the old title to the new one, scroll the
 * title row, and slide an indicator under the chosen title. A static instance is set on create and
 * resume and cleared on destroy, and commonUtil.isBlack == 1 switches the screen to dark colours.
 */
package com.hg.tv.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hg.tv.common.adapter.GHFragmentPagerAdapter;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;

public class TabStockView extends BaseActivity {

	/**
	 * Holds null before onCreate finishes and again after onDestroy, so callers of getInstance
	 * must handle null.
	 */
	private static TabStockView instance = null;

	private HorizontalScrollView hsv_titles; // 外层标题
	private LinearLayout layout_titles; // 内层标题布局，动态添加标题
	private View v_indicator; // 标题指示
	private ViewPager viewPager;
	StockBaseFragment fragment_select;
	private ArrayList<View> titles; // 标题集合
	private ArrayList<StockBaseFragment> fragments; // 碎片集合
	GHFragmentPagerAdapter adapter;

	public static TabStockView getInstance() {
		return instance;
	}

	public static boolean isInstanciated() {
		return instance != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_stock);
		initUI();
		initFragments();
		initTitles();
		initViewPager();
		initBlack();
		instance = this;
	}

	public void initBlack() {
		try {
			// Dark styling only applies when the flag is 1, and any failure in the view lookups or
			// the parent casts is logged rather than thrown.
			if (commonUtil.isBlack == 1) {
				findViewById(R.id.img_head_logo).setSelected(true);
				((View) findViewById(R.id.img_head_logo).getParent().getParent()).setBackgroundResource(R.color.new_title_bg_black);
				((View) findViewById(R.id.text_title).getParent()).setBackgroundResource(com.luck.picture.lib.R.color.black);
			}
		} catch (Exception e) {
			Logi.e(e);
		}
	}

	/**
	 * 初始化布局
	 */
	private void initUI() {
		hsv_titles = (HorizontalScrollView) findViewById(R.id.hsv_tab_stock_titles);
		layout_titles = (LinearLayout) findViewById(R.id.layout_tab_stock_titles);
		v_indicator = findViewById(R.id.v_tab_stock_titles_indicator);
		if (commonUtil.isBlack == 1) {
			v_indicator.setBackgroundColor(Color.WHITE);
		}
		viewPager = (ViewPager) findViewById(R.id.vp_tab_stock_container);
	}

	/**
	 * 初始化碎片
	 */
	private void initFragments() {
		// The list order fixes the tab indexes: 0 is the select fragment, 1 is HuShen and 2 is
		// WaiHui.
		fragments = new ArrayList<StockBaseFragment>();
		fragment_select = new StockSelectFragment();
		fragments.add(fragment_select);
		StockHuShenFragment huShenFragment = new StockHuShenFragment();
		fragments.add(huShenFragment);
		StockWaiHuiFragment waiHuiFragment = new StockWaiHuiFragment();
		fragments.add(waiHuiFragment);
	}

	/**
	 * 初始化标题
	 */
	private void initTitles() {
		titles = new ArrayList<View>();
		int size = fragments.size();
		for (int i = 0; i < size; i++) {
			// Tab标题初始化逻辑
			View itemTitle = getItemTitle(fragments.get(i).getTitle());
			itemTitle.setOnClickListener(new TabOnClickListener(i));
			// A width of 0 with weight 1 gives each title an equal share of the row, for example a
			// third each with three fragments.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.f);
			layout_titles.addView(itemTitle, params);
			// 添加到集合
			titles.add(itemTitle);
			// 默认选中第一个标题
			if (i == 0) {
				// Matches the pager's starting page, which initViewPager sets to 0.
				itemTitle.setSelected(true);
			}
		}
	}

	/**
	 * 初始化ViewPager加载碎片页面
	 */
	private void initViewPager() {
		adapter = new GHFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(viewPagerChangeListener);

	}

	private ViewPager.OnPageChangeListener viewPagerChangeListener = new ViewPager.OnPageChangeListener() {
		// Remembers the last selected page so that onPageSelected can clear that title's selected
		// state.
		int preIndex = 0; // 上一位置
		int curIndex = 0; // 当前位置
		boolean isIndicatorInit = false; // 指示线是否已经初始化

		@Override
		public void onPageSelected(int position) {
			curIndex = position;
			// 去除上一个标题的选中状态
			titles.get(preIndex).setSelected(false);
			// 设置当前的标题选中状态
			titles.get(curIndex).setSelected(true);
			// 判断指示线是否已经初始化完成，完成后，直接滑动当前位置的标题
			if (isIndicatorInit) {
				setIndicatorLocation(preIndex, curIndex); // 当前滑动到对应标题
				preIndex = position;
			} else {
				preIndex = position;
				// 如果当前指示线未初始化
				return;
			}
		}

		// 当位置偏移时触发
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Places the indicator once, on the first scroll callback, from preIndex to curIndex;
			// later moves happen in onPageSelected.
			if (!isIndicatorInit) {
				setIndicatorLocation(preIndex, curIndex); // 设置指示初始位置
				isIndicatorInit = true; // 指示初始位置已经设置成功
			}
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * 供外部设置当前显示的页面
	 */
	public void setViewPagerIndex(int index) {
		// viewPager is null until initUI has run, so a call made earlier is ignored.
		if (viewPager != null)
			viewPager.setCurrentItem(index);
	}

	/**
	 * 标题点击事件监听
	 *
	 */
	private class TabOnClickListener implements View.OnClickListener {
		private int index;

		public TabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * 设置指示线的位置
	 * 
	 * @param from
	 *            开始标题位置
	 * @param to
	 *            结束标题位置
	 */
	private void setIndicatorLocation(int from, int to) {
		View fromItem = titles.get(from); // 开始标题
		View toItem = titles.get(to); // 结束标题
		// 滚动外部标题，到当前标题
		int distance = (toItem.getLeft() + toItem.getWidth() / 2) - hsv_titles.getWidth() / 2;
		hsv_titles.smoothScrollTo(distance, 0);

		// 布局参数，标题的宽度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(toItem.getWidth(),
				v_indicator.getHeight());
		v_indicator.setLayoutParams(params);
		// 添加动画过渡
		TranslateAnimation animation = new TranslateAnimation(fromItem.getLeft(), toItem.getLeft(), 0, 0);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(animation);
		set.setDuration(500);
		set.setFillAfter(true);
		v_indicator.startAnimation(set); // 启动动画事件
	}

	/**
	 * 标题选中
	 */
	@SuppressWarnings("unused")
	private void setTitleState(int position) {
		// Marks only the title at position as selected and clears all the others.
		int size = titles.size();
		for (int i = 0; i < size; i++) {
			titles.get(i).setSelected(i == position);
		}
	}

	/**
	 * 创建标题布局 根据需求修改
	 */
	private View getItemTitle(String title) {
		// Inflated without a parent; initTitles supplies the layout params when it adds the view
		// to the row.
		View item = LayoutInflater.from(this).inflate(R.layout.tab_stock_item, null);
		TextView tv_name = (TextView) item.findViewById(R.id.tv_tab_stock_item_name);
		if (commonUtil.isBlack == 1) {
			try {
				// In dark mode this uses the dark text colour state list; if that fails, the error
				// is logged and the default colour stays.
				tv_name.setTextColor(getResources().getColorStateList(
						R.drawable.tab_stock_item_textcolor_black));
			} catch (Exception e) {
				Logi.e(e);
			}
		}
		tv_name.setText(title); // 标题名称
		return item;
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only to the adapter's item 0.
		adapter.getItem(0).onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onBackPressed() {
		// exitTime starts at 0, so the first press always shows the toast; a second press within
		// 1500 ms, for example 1000 ms later, calls backfinsh.
		if ((System.currentTimeMillis() - exitTime) > 1500) {
			Toast.makeText(getApplicationContext(),
					"再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			backfinsh();
		}
	}

	long exitTime = 0;
	public void backfinsh() {
		try {
			finish();
			// After finishing, this kills the app's own process, ending every activity in it.
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void toSearch(View view){
		// Opens SelectDetail using the context from BaseActivity and Constants.CHANNELREQUEST.
		SelectDetail.show(mcontext, Constants.CHANNELREQUEST);
	}

}
