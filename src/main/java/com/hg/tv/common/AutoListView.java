/*
 * A ListView with a pull-to-refresh header and a load-more footer. The header is measured once and
 * hidden by a negative top padding equal to its height. Touch moves made while the list is at the
 * top drive a state machine of NONE, PULL, RELEASE and REFRESHING, which changes that padding, the
 * arrow animation and the tip, and releasing in RELEASE calls the refresh listener. When scrolling
 * stops with the footer in view, the load listener is called once until onLoadComplete(). Callers
 * report page sizes through setResultSize(), which decides whether more loads are allowed, and
 * onRefreshComplete() hides the header and puts the footer back.
 */
package com.hg.tv.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hg.tv.util.DateUtil;
import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

public class AutoListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Extra pixels beyond the header height that the finger must travel before PULL turns into
	 * RELEASE.
	 */
	private static final int SPACE = 20;
	/**
	 * NONE is also compared against scrollState in ifNeedLoad(), where 0 matches the idle scroll
	 * state.
	 */
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	public static final int LOAD = 1;
	public static final int REFRESH = 0;

	private View footer;
	private View header;
	/**
	 * The header's top padding from its layout, restored while refreshing so the header is fully
	 * shown.
	 */
	private int headerContentInitialHeight;
	/**
	 * Measured header height; a top padding of minus this value hides the header.
	 */
	private int headerContentHeight;
	/**
	 * Finger y recorded at the first MOVE of a gesture that starts at the top; the pull distance
	 * is measured from it.
	 */
	private int startY;
	/**
	 * Updated from onScroll(); 0 means the header row is the first visible one.
	 */
	private int firstVisibleItem;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	/**
	 * True only between recording startY and the end of the gesture; whenMove() ignores moves
	 * without it.
	 */
	private boolean isRecorded;
	private ImageView arrow;
	private TextView tip;
	private ProgressBar refreshing;
	private TextView more;
	private TextView loadFull;
	private TextView noData;
	private ProgressBar loading;

	/**
	 * Pull-to-refresh state, one of NONE, PULL, RELEASE or REFRESHING; as an int field it starts
	 * at NONE.
	 */
	private int state;
	/**
	 * Last value from onScrollStateChanged(), except that setResultSize(-1) overwrites it.
	 */
	private int scrollState;
	private LayoutInflater inflater;
	/**
	 * Set when onLoad() fires and cleared only by onLoadComplete(), so a load callback that never
	 * calls it blocks all further loads.
	 */
	private boolean isLoading = false;
	private boolean loadEnable = true;
	/**
	 * Set by setResultSize() when a page comes back short or empty, which stops footer-triggered
	 * loads until a result near pageSize clears it.
	 */
	private boolean isLoadFull;

	private boolean refreshEnable = true;
	/**
	 * Expected page size; setResultSize() compares results against it with a margin of three.
	 */
	private int pageSize = 10;
	String strUp = "下拉刷新";
	String strRefresh = "正在刷新";
	String strDown = "释放刷新";
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private OnChangeListener onChangeListener;
	
	boolean gestureStartPending=true;
	/**
	 * All three constructors share initView().
	 */
	public AutoListView(Context context) {
		super(context);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Setting a listener also turns pull-to-refresh back on.
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		refreshEnable = true;
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * Turns loading back on but does not re-add the footer.
	 */
	public void setOnLoadListener(OnLoadListener onLoadListener) {
		loadEnable = true;
		this.onLoadListener = onLoadListener;
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	public boolean isLoadEnable() {
		return loadEnable;
	}

	/**
	 * The footer is removed for either value; only onRefreshComplete() adds it back.
	 */
	public void setLoadEnable(boolean loadEnable) {
		this.loadEnable = loadEnable;
		removeFooterView(footer);
	}

	public void setRefreshEnable(boolean refreshEnable) {
		this.refreshEnable = refreshEnable;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Both arrow rotations take 100 ms and keep their end angle. The header is measured while
	 * still detached so that its height is known in time to hide it, and it is added before the
	 * footer so it sits at adapter position 0.
	 */
	private void initView(Context context) {
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(100);
		reverseAnimation.setFillAfter(true);

		inflater = LayoutInflater.from(context);
		footer = inflater.inflate(R.layout.listview_footer, null);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		more = (TextView) footer.findViewById(R.id.more);

		loading = (ProgressBar) footer.findViewById(com.luck.picture.lib.R.id.loading);

		header = inflater.inflate(R.layout.pull_to_refresh_header_list, null);

		arrow = (ImageView) header.findViewById(R.id.arrow);
		tip = (TextView) header.findViewById(R.id.tip);
		tip.setText(strUp);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);

		// Read before the padding is changed so that the original value can be restored in
		// REFRESHING.
		headerContentInitialHeight = header.getPaddingTop();
		measureView(header);
		headerContentHeight = header.getMeasuredHeight();
		
		
		topPadding(-headerContentHeight);
		addHeaderView(header);
		addFooterView(footer);
		// The view listens to its own scrolling to track firstVisibleItem and the scroll state.
		setOnScrollListener(this);
	}

	public void onRefresh() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	public void onLoad() {
		if (onLoadListener != null) {
			onLoadListener.onLoad();
		}
	}

	/**
	 * The time argument is not used; the header returns to the hidden NONE state.
	 */
	public void onRefreshComplete(String updateTime) {
		 state = NONE;
		 refreshHeaderViewByState();
	} 
	/**
	 * Removing before adding keeps the footer present exactly once, whether or not REFRESHING
	 * already removed it.
	 */
	public void onRefreshComplete() {
		String currentTime = DateUtil.getCurrentTime();
		removeFooterView(footer);
		addFooterView(footer);
		onRefreshComplete(currentTime);
	}

	/**
	 * Only clears the load guard; the footer contents change through setResultSize().
	 */
	public void onLoadComplete() {
		isLoading = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		ifNeedLoad(view, scrollState);
	}

	/**
	 * Runs only when scrolling stops. The change listener is told the first visible row on every
	 * such stop, then a load starts when the last visible position is the footer's or one past it,
	 * no load is pending and the list is not full. For example, a header plus 10 rows puts the
	 * footer at position 11, so a last visible position of 11 or 12 triggers onLoad(). Exceptions
	 * are swallowed.
	 */
	private void ifNeedLoad(AbsListView view, int scrollState) {
		if (!loadEnable) {
			return;
		}
		if (scrollState != NONE) {
			return;
		}

		try {
			if (onChangeListener != null) {
				onChangeListener.OnChange(firstVisibleItem, this);

			}

		int position = view.getPositionForView(footer);
		if (scrollState == NONE && !isLoading && (view.getLastVisiblePosition() == position || view.getLastVisiblePosition() == (position + 1))
					&& !isLoadFull) {
			onLoad();
			isLoading = true;
		}else{
			Logi.i("no loading isLoadFull:"+!isLoadFull+ !isLoading + " scrollState "+scrollState+"getLastVisiblePosition "+view.getLastVisiblePosition()+" getPositionForView:"+position);
		}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * On UP or CANCEL, a PULL snaps the header back, while a RELEASE starts refreshing and calls
	 * the refresh listener; MOVE events feed whenMove(). Every event then goes to ListView's own
	 * handling. If the custom part throws, that handling is returned directly, and if the handling
	 * itself throws, false is returned.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
try {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			 gestureStartPending=true;
			if (state == PULL) {
				state = NONE;
				refreshHeaderViewByState();
			} else if (state == RELEASE) {
				state = REFRESHING;
				if(getChildCount()>1){
					getChildAt(1);
				}
				refreshHeaderViewByState();
				onRefresh();
			}
			isRecorded = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The first MOVE of a gesture that starts with the list at the top records startY.
			// gestureStartPending stays false until UP or CANCEL, so startY is taken once per gesture.
			if(firstVisibleItem==0&gestureStartPending ){
				isRecorded = true;
				startY = (int) ev.getY();		
				gestureStartPending=false;
			}
			whenMove(ev);
			break;
			
		}	
} catch (Exception e) {
	return super.onTouchEvent(ev);
}
		try {
			return super.onTouchEvent(ev);
		} catch (Exception e) {
			return false;
		}
	}	
	
	/**
	 * The pull distance moveY is the finger's travel from startY, and the header padding is moveY
	 * minus the header height, capped at twice the height. With a 100 px header, a 150 px pull
	 * gives padding 50, and a 400 px pull gives 300, which is capped to 200.
	 */
	private void whenMove(MotionEvent ev) {
		if (!refreshEnable) {
			return;
		}
		
	if (!isRecorded) {
		return;
	}
			
		int moveY = (int) ev.getY() - startY;
		int top = moveY - headerContentHeight;
		if(headerContentHeight != 0){
			if(top>headerContentHeight*2){
				top	 = headerContentHeight*2;
			}
		}
		
		switch (state) {
		case NONE:
			if (moveY > 0) {
				state = PULL;
				refreshHeaderViewByState();
			}
			break;
		case PULL:
			noData.setVisibility(GONE);
			topPadding(top);
			// RELEASE needs the list in touch-scroll and a pull of more than SPACE plus the header
			// height, which is 120 px for a 100 px header.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL && moveY > SPACE + headerContentHeight) {
				state = RELEASE;
				refreshHeaderViewByState();
			}
			break;
		case RELEASE:
			topPadding(top);
			// Falls back to PULL when the pull drops below that threshold, and to NONE once the
			// finger is back at or above startY.
			if (moveY > 0 && moveY < headerContentHeight + SPACE) {
				state = PULL;
				refreshHeaderViewByState();
			} else if (moveY <= 0) {
				state = NONE;
				refreshHeaderViewByState();
			}
			break;
		}
	}

	/**
	 * A negative value pushes the header content up out of sight, while zero or more shows it.
	 */
	private void topPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(), header.getPaddingBottom());
		header.invalidate();
	}

	/**
	 * Footer states by result size, with pageSize 10: -1 shows the no-data text; 0 marks the list
	 * full; 1 to 6 marks it full with the full text cleared; 7 to 13 allows more loads and shows
	 * the loading views. Other sizes, such as 14 or more, leave the footer and isLoadFull as they
	 * were. The -1 case keeps isLoadFull and sets scrollState to touch-scroll, which lets a pull
	 * reach RELEASE in whenMove().
	 */
	public void setResultSize(int resultSize) {
		Logi.i("resultSize" + resultSize + " " + "\t pagesize:" + pageSize);
		if (resultSize == -1) {
			loadFull.setVisibility(GONE);
			loading.setVisibility(GONE);
			more.setVisibility(GONE);
			scrollState=SCROLL_STATE_TOUCH_SCROLL;
			noData.setVisibility(VISIBLE);

		} else if (resultSize == 0) {
			isLoadFull = true;
			loadFull.setVisibility(VISIBLE);
			loading.setVisibility(GONE);
			more.setVisibility(GONE);
			noData.setVisibility(GONE);
		} else if (resultSize > 0 && resultSize < pageSize - 3) {
			isLoadFull = true;
			loadFull.setText("");
			loadFull.setVisibility(VISIBLE);
			loading.setVisibility(GONE);
			more.setVisibility(GONE);
			noData.setVisibility(GONE);
		} else if (resultSize == pageSize || resultSize == pageSize + 3 || resultSize == pageSize + 2
				|| resultSize == pageSize + 1 || resultSize == pageSize - 1 || resultSize == pageSize - 2
				|| resultSize == pageSize - 3) {
			isLoadFull = false;
			loadFull.setVisibility(GONE);
			loading.setVisibility(VISIBLE);
			more.setVisibility(VISIBLE);
			noData.setVisibility(GONE);
		}
	}

	/**
	 * REFRESHING shows the header at its original padding with the spinner, and removes the footer
	 * until onRefreshComplete(). NONE hides the header, while PULL and RELEASE turn the arrow back
	 * or flip it.
	 */
	private void refreshHeaderViewByState() {
		switch (state) {
		case NONE:
			topPadding(-headerContentHeight);
			tip.setText(R.string.pull_to_refresh);
			refreshing.setVisibility(GONE);
			arrow.clearAnimation();
			break;
		case PULL:
			arrow.setVisibility(VISIBLE);
			tip.setVisibility(VISIBLE);
			refreshing.setVisibility(GONE);
			tip.setText(strUp);
			arrow.clearAnimation();
			arrow.setAnimation(reverseAnimation);
			break;
		case RELEASE:
			arrow.setVisibility(VISIBLE);
			tip.setVisibility(VISIBLE);
			refreshing.setVisibility(GONE);
			tip.setText(strDown);
			arrow.clearAnimation();
			arrow.setAnimation(animation);
			break;
		case REFRESHING:
			topPadding(headerContentInitialHeight);
			refreshing.setVisibility(VISIBLE);
			tip.setText(strRefresh);
			arrow.clearAnimation();
			arrow.setVisibility(GONE);
			removeFooterView(footer);
			break;
		}
	}

	/**
	 * Without layout params, a full-width, wrap-content set is assumed. A positive height is
	 * measured exactly; otherwise the height is unbounded so the content's natural height is
	 * found. The width spec comes from a zero-sized unspecified parent.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	/**
	 * Receives the first visible position each time scrolling comes to rest.
	 */
	public interface OnChangeListener {
		public void OnChange(int firstVisibleItem, ListView listView);
	}
}
