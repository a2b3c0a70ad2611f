/*
 * A carousel that slides a row of full-width pages sideways by changing the left margin of the
 * first page, which pushes the other pages of its horizontal container along with it. On each
 * changed layout it reads its children by position (picture row, titles, dots, a tip label), takes
 * a progress line from its parent, sizes every page to its own width and records each page's
 * target margin in borders. Touches on a page drag that margin. On release the page either reports
 * a click, snaps back, or animates to a neighbour through an AsyncTask that steps the margin every
 * 10 ms until it crosses a border. A Timer advances currentItemIndex every 5 s off the main thread
 * and posts the scroll and indicator refresh to a Handler, so that index is shared by the timer
 * thread and the UI thread.
 */
package com.hg.tv.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Logi;
import com.hg.tv.util.StringUtil;
import com.hg.tv.zlive.utils.LogPrinter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @function 滑动新闻头部view（支持ScrollTo相应的Item，支持手动滑动，支持自动切换，支持items的点击事件）
 */
public class SlidingNewView extends RelativeLayout implements View.OnTouchListener {

    public static final String TAG = "SlidingNewView";
    public static final boolean TOUCH_STOP = true;                          //标识：手指是否触摸
    /**
     * Raw screen coordinates of the current gesture; after release, xUp minus xDown decides the
     * direction and whether the swipe went far enough.
     */
    private float xDown, xMove, xUp, yDown;                                   //手指按下、移动、抬起的点coordinates
    private ViewGroup.MarginLayoutParams firstItemParams;                   //第一个Item(image)的容器参数
    /**
     * Margin bounds for dragging: leftEdge becomes the last page's border and rightEdge stays 0,
     * so a drag is only applied while the margin lies strictly between them.
     */
    private int leftEdge = 0;                                               //最左端的border
    private int rightEdge = 0;                                              //最右端的border
    private Timer timer;                                                    //定时器  
    private TimerTask timerTask;                                            //定时任务  
    private int switcherViewWidth;                                          //内容区域:绑定图片(含切换Item)的容器的宽度  
    private LinearLayout picContainer;                                        //绑定图片的容器  
    private ImageView bottomLine;
    private View firstItem;                                                 //第一个Item(内含image)  
    /**
     * Target left margin of the first page for each page index, -i times the page width; with 3
     * pages 1080 px wide it is {0, -1080, -2160}.
     */
    private int[] borders;                                                  //位置信息(Item(image)位置死信息)
    private int itemsCount;                                                 //Item(image)总数  
    private LinearLayout dotsLayout;                                        //指示器按钮容器
    private int currentItemIndex;                                           //当前Item点的位置 
    private LinearLayout titleContainer;

    /**
     * Fallback kept when the code-built constructor skips the screen lookup; taps and vertical
     * drags are told apart by fractions of this width.
     */
    private int screenWidth = 400;                                          //屏幕Width;
    private List<NewInfo> list;
    private VelocityTracker mVelocityTracker;
    /**
     * Serves two roles: the pixel step each 10 ms animation tick adds to the margin, and the px/s
     * release speed above which a short swipe still changes page.
     */
    public static final int SNAP_VELOCITY = 200;
    private Context context;
    OnClickInterface onClickInterface;                          //点击事件的回调接口
    public boolean isTouch = false;


    /**
     * Created on the thread that builds the view, so timer ticks posted here run their scrolls and
     * indicator updates on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Setup runs only when the bounds change, so pages are resized to a new width;
        // initializeItems must come first because the title, dot and line refreshes read
        // itemsCount, switcherViewWidth and bottomLine set there.
        if (changed) {
            // Asks the grandparent not to steal touches, so this view needs at least two
            // ancestors.
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
            initializeItems();
            refreshTextsLayout();
            initializeDots();

            LogPrinter.w(TAG, "onLayout onLayout onLayout onLayout onLayout onLayout");
            startAutoPlay();
        }
    }

    /**
     * @param context
     * @param attrs
     * @function 用于xml布局加载
     */
    public SlidingNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only this constructor measures the screen; the code-built variant keeps the 400 px
        // fallback.
        screenWidth = StringUtil.getScreenWidth(context);
        LogPrinter.i(TAG, "SlidingNewView &&&&&&&&&&&&&&&&&&&");
    }

    public SlidingNewView(Context context) {
        super(context);
        this.context = context;
        LogPrinter.i(TAG, "SlidingNewView ******************");
    }

    /**
     * @param
     * @function 初始化内容区域
     */
    private void initializeItems() {
        // The page width is this view's own width, so each page fills the carousel.
        switcherViewWidth = getWidth();              //获得父控件滑动切换视图的宽度（即屏幕宽） 
        LinearLayout parentLayout = (LinearLayout) getParent();
        // The progress line is expected as the first child of the parent's last child, and the
        // parent must be a LinearLayout.
        LinearLayout bottomLineHolder = (LinearLayout) parentLayout.getChildAt(parentLayout.getChildCount() - 1);
        bottomLine = (ImageView) bottomLineHolder.getChildAt(0);
        picContainer = (LinearLayout) this.getChildAt(0);   //获得绑定Item(image)的容器  
        itemsCount = picContainer.getChildCount();          //Item(image)总数  
        borders = new int[itemsCount];

        //　计算Item容器此时的位置(相对于父Layout)  
        for (int i = 0; i < itemsCount; i++) {
            // Page i is shown when the first page's margin equals -i times the width, e.g. page 2
            // of 1080 px pages needs -2160.
            borders[i] = -i * switcherViewWidth;
            View child = picContainer.getChildAt(i);
            ViewGroup.MarginLayoutParams childParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            childParams.width = switcherViewWidth;               //置子控件的宽度  
            child.setLayoutParams(childParams);
            // Each page routes its touches to onTouch, which is how drags on the pictures reach
            // this view.
            child.setOnTouchListener(this);             //设置children的触屏监听
        }
        // The most negative border, so dragging can't move past the last page.
        leftEdge = borders[itemsCount - 1];
        firstItem = picContainer.getChildAt(0);
        //获得容器对应的位置参数（此参数包含了容器的位置信息）   
        firstItemParams = (ViewGroup.MarginLayoutParams) firstItem.getLayoutParams();
    }

    /**
     * @param
     * @function 滚动到相邻的下一个Item；
     */
    public void scrollToNext() {
        LogPrinter.i(TAG, "scrollToNext:Thread=" + Thread.currentThread().getName());
        // The negative step moves the margin left 200 px per tick until it crosses the next
        // border; the caller is responsible for changing currentItemIndex.
        new ScrollTask().execute(-SNAP_VELOCITY);    //此权值确定滚动速度
    }

    /**
     * @param
     * @function 滚动到相邻的前一个Item；
     */

    public void scrollToPrevious() {
        new ScrollTask().execute(SNAP_VELOCITY);
    }

    /**
     * @param
     * @function 滚动到第一个Item；（用于Slider图片循环）
     */
    public void scrollToFirstItem() {
        // Steps the margin up 800 px per tick until it reaches 0, returning from the last page to
        // the first in a few ticks.
        new ScrollToFirstItemTask().execute(800);
    }

    /**
     * @param
     * @function 自动滑动切换控制；
     */
    public synchronized void startAutoPlay() {
        // Cancelling first leaves timer and timerTask null, so each call builds a fresh Timer and
        // task; a cancelled Timer cannot take new tasks.
        stopSchedule();

        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            LogPrinter.w(TAG, "****************** create TimerTask *****************");
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    LogPrinter.v(TAG, "TimerTask.running....");
                    // Runs on the Timer thread: the index is updated here and only the view work
                    // is posted, wrapping from the last page to page 0.
                    if (currentItemIndex == itemsCount - 1) {
                        currentItemIndex = 0;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollToFirstItem();
                                refreshDotsLayout();
                            }
                        });
                    } else {
                        currentItemIndex++;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollToNext();
                                refreshDotsLayout();
                            }
                        });
                    }
                }
            };
        }
        if (!startSchedule) {
            // First tick after 5 s, then every 5 s; the flag blocks a second scheduling until
            // stopSchedule clears it.
            timer.scheduleAtFixedRate(timerTask, 5000, 5000);//按照固定周期重复执行指定的任务
            startSchedule = true;
        }
    }

    /**
     * True while the current timer has a task scheduled; reset by stopSchedule.
     */
    private boolean startSchedule = false;

    /**
     * Auto-play stops while the view is out of its window, so the timer does not keep it, and
     * starts again when the laid-out view is attached again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // firstItemParams is only set by initializeItems, so auto-play is not started before the
        // first layout.
        if (firstItemParams != null) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSchedule();
    }

    /**
     * Called on detach and on every touch down and move, so auto-play pauses while a finger is on
     * a page; both fields end null so startAutoPlay rebuilds them.
     */
    public void stopSchedule() {
        startSchedule = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
    }

    /**
     * @param v
     * @param event
     * @return
     * @function accept touch event 处理ACTION_DOWN, ACTION_MOVE,ACTION_UP
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is fed to the tracker so getScrollVelocity can measure the release speed.
        createVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getRawX();
                yDown = event.getRawY();
                // Keeps ancestors from intercepting while a horizontal drag may begin.
                requestDisallowInterceptTouchEvent(true);
                stopSchedule();
                break;
            case MotionEvent.ACTION_MOVE:
                xMove = event.getRawX();
                stopSchedule();
                // Drag offset added to the current page's border; e.g. on page 1 of 1080 px pages,
                // dragging 100 px left gives -100 - 1080 = -1180.
                int scrolledX = (int) (xMove - xDown) - currentItemIndex * switcherViewWidth;

                // The value is stored even when beAbleToScroll rejects it, and the release
                // animation starts from this stored margin.
                firstItemParams.leftMargin = scrolledX;
                if (beAbleToScroll()) {    //处在可滚动范围内时，切换Item
                    firstItem.setLayoutParams(firstItemParams);
                }
                // 判断是上下滑动还是左右滑动
                if (Math.abs(event.getRawY() - yDown) > this.screenWidth / 10) {
                    // A vertical drag is left to the enclosing list, which may now intercept it.
                    requestDisallowInterceptTouchEvent(false);
                    return false;
                }


                break;

            case MotionEvent.ACTION_UP:
                LogPrinter.d(TAG, "onTouch MotionEvent.ACTION_UP MotionEvent.ACTION_UP");
                // Auto-play restarts on every release, before the outcome is chosen.
                startAutoPlay();
                xUp = event.getRawX();
                Logi.i((screenWidth / 10) + " ACTION_UP--------x " + xUp + " y" + xDown);
                // A tap is a release within a tenth of the screen width horizontally and a
                // twentieth vertically, e.g. 108 px and 54 px on a 1080 px screen; the page snaps
                // back to its border and the callback gets the current index.
                if (Math.abs(xUp - xDown) < (screenWidth / 10) && Math.abs(event.getRawY() - yDown) < (screenWidth / 20)) {
                    firstItemParams.leftMargin = borders[currentItemIndex];
                    firstItem.setLayoutParams(firstItemParams);
                    onClickInterface.click(currentItemIndex, v);
                    return true;
                }

                // A rightward release asks for the previous page; it changes page only if
                // shouldScrollToPrevious passes, otherwise the page animates back left to its own
                // border.
                if (wantScrollToPrevious()) {  //想滚动到前一个item
                    if (shouldScrollToPrevious()) {
                        currentItemIndex--;
                        // Going back from page 0 wraps to the last page by setting its border
                        // directly, without animation.
                        if (currentItemIndex == -1) { // 由第一个item翻到最后一个item
                            currentItemIndex = itemsCount - 1;
                            refreshDotsLayout();
                            firstItemParams.leftMargin = borders[currentItemIndex];
                            firstItem.setLayoutParams(firstItemParams);
                        } else {//跳到其他item
                            // The animation starts from the dragged margin and stops at the first
                            // border it crosses moving right.
                            scrollToPrevious();
                            refreshDotsLayout();
                        }
                    } else {
                        // Not far or fast enough: the leftward animation returns the margin to the
                        // border it was dragged from.
                        scrollToNext();
                    }
                } else if (wantScrollToNext()) {   //想滚动到下一个item
                    if (shouldScrollToNext()) {
                        currentItemIndex++;
                        // Going forward from the last page wraps to page 0 by setting the margin
                        // to 0 directly.
                        if (currentItemIndex == itemsCount) {//由最后一个Item翻到第一个Item
                            currentItemIndex = 0;
                            refreshDotsLayout();
                            firstItemParams.leftMargin = 0;
                            firstItem.setLayoutParams(firstItemParams);
                        } else {//跳到其他Item
                            scrollToNext();
                            refreshDotsLayout();
                        }
                    } else {
                        // Not far or fast enough: the rightward animation returns the margin to
                        // the border it was dragged from.
                        scrollToPrevious();
                    }
                }
                // Recycled here so the next gesture obtains a new tracker.
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        // Returning true consumes the event so this listener keeps receiving the gesture's later
        // events.
        return true;
    }

    /**
     * @param
     * @return
     * @function 此处定义接口，使其支持点击事件
     */
    public interface OnClickInterface {
        /**
         * position is the index shown at the tap and v is the page that was touched.
         */
        void click(int position, View v);
    }

    public void setOnClickInterface(OnClickInterface onClickInterface) {
        this.onClickInterface = onClickInterface;
    }


    /**
     * @param
     * @return true , has not scroll out of border; false, has scroll
     * out of border;
     * @function 判断是否可滚动
     */
    private boolean beAbleToScroll() {
        // Strict bounds with rightEdge 0: the first page can't be dragged right and the last page
        // can't be dragged to or past leftEdge; e.g. with leftEdge -2160 a margin of -2200 is not
        // applied.
        return (firstItemParams.leftMargin < rightEdge && firstItemParams.leftMargin > leftEdge);
    }

    /**
     * @param
     * @return
     * @function whether want to scroll to previous Item
     */
    private boolean wantScrollToPrevious() {
        // Equal coordinates satisfy neither direction test, so no scroll starts.
        return (xUp - xDown) > 0;
    }

    /**
     * @param
     * @return
     * @function whether want to scroll to next Item
     */
    private boolean wantScrollToNext() {
        return (xUp - xDown) < 0;
    }

    /**
     * @param
     * @return
     * @function 判断手指移动距离或速率，若大于门限，滚动至下一个Item
     */
    private boolean shouldScrollToNext() {
        // The distance threshold is a quarter page, 270 px for 1080 px pages; the speed from
        // getScrollVelocity is absolute, so a fast release in either direction passes.
        return (xDown - xUp) > switcherViewWidth / 4 || getScrollVelocity() > SNAP_VELOCITY;
    }

    /**
     * @param
     * @return
     * @function 判断手指移动距离或速率，若大于门限，滚动至前一个Item
     */
    private boolean shouldScrollToPrevious() {
        // Same rule as shouldScrollToNext with the drag measured rightward.
        return (xUp - xDown) > switcherViewWidth / 4 || getScrollVelocity() > SNAP_VELOCITY;
    }

    /**
     * @param
     * @return
     * @function 异步任务类
     */
    class ScrollTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... velocity) {
            // Runs off the UI thread: adds the step to the starting margin, publishes each value,
            // and at the first border crossed snaps to the nearest border; e.g. from -1180 with
            // -200 it publishes -1380 to -1980, then -2180 crosses -2160 and -2160 is returned. It
            // returns 0, showing page 0, if the params are not set yet or an exception occurs.
            try {
                if (firstItemParams != null) {
                    int leftMargin = firstItemParams.leftMargin;
                    while (true) {
                        leftMargin = leftMargin + velocity[0];  //velocity[0]: 切换速度

                        //　假如越过了边界，做一个回弹  
                        if (isCrossBorder(leftMargin, velocity[0])) {
                            leftMargin = findClosestBorder(leftMargin);
                            break;
                        }

                        publishProgress(leftMargin);

                        //　一定要加上这句话，不然滑动效果实现不了  
                        SystemClock.sleep(10);
                    }
                    return leftMargin;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... leftMargin) {
            // Applied on the UI thread for each published step.
            firstItemParams.leftMargin = leftMargin[0];
            firstItem.setLayoutParams(firstItemParams);
        }

        @Override
        protected void onPostExecute(Integer leftMargin) {
            // Applies the final snapped margin; the null checks let the task finish even before
            // initializeItems has run.
            if (firstItemParams != null)
                firstItemParams.leftMargin = leftMargin;
            if (firstItem != null)
                firstItem.setLayoutParams(firstItemParams);
        }

    }

    /**
     * @param
     * @function AscynTask of scrollToFirstItem
     */

    class ScrollToFirstItemTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * @param velocity
         * @return
         * @function Item 切换,回至最左端
         */
        @Override
        protected Integer doInBackground(Integer... velocity) {
            // No border test here: it steps by the given amount until the margin passes 0 and then
            // clamps to 0; e.g. from -2160 with 800 it publishes -1360 and -560, then returns 0.
            int leftMargin = firstItemParams.leftMargin;
            while (true) {
                leftMargin += velocity[0];             //此权值确定切换速度

                //　假如越过了边界，做一个回弹  
                if (leftMargin > 0) {
                    leftMargin = 0;
                    break;
                }
                publishProgress(leftMargin);

                //　一定要加上这句话，不然滑动效果实现不了  
                SystemClock.sleep(10);
            }
            return leftMargin;
        }

        @Override
        protected void onProgressUpdate(Integer... leftMargin) {
            firstItemParams.leftMargin = leftMargin[0];
            firstItem.setLayoutParams(firstItemParams);
        }

        @Override
        protected void onPostExecute(Integer leftMargin) {
            firstItemParams.leftMargin = leftMargin;
            firstItem.setLayoutParams(firstItemParams);
        }
    }


    /**
     * @param leftMargin
     * @param velocity
     * @return
     * @function 判断当前拖动是否越过了边界范围
     */
    private boolean isCrossBorder(int leftMargin, int velocity) {
        // A border counts when it lies between the previous margin (leftMargin minus velocity) and
        // the new one, reached or passed on the new side but not equal on the old side, so the
        // starting border never stops the scroll.
        for (int i : borders) {
            if ((velocity > 0 && leftMargin >= i && (leftMargin - velocity) < i)
                    || (velocity < 0 && leftMargin <= i && (leftMargin - velocity) > i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param leftMargin
     * @return
     * @function * 找到一个最近的border
     */
    private int findClosestBorder(int leftMargin) {
        // Compares absolute values, which matches the non-positive borders; e.g. -2180 is 2180,
        // 1100 and 20 away from 0, -1080 and -2160, so -2160 wins. Ties keep the earlier border
        // because the test is strict.
        int abs = Math.abs(leftMargin);
        int closest =
                borders[0];
        int distance =
                Math.abs(Math.abs(closest) - abs);
        for (int border : borders) {
            int distanceTemp = Math.abs(Math.abs(border) - abs);
            if (distanceTemp
                    < distance) {
                distance =
                        distanceTemp;
                closest =
                        border;
            }
        }
        return closest;
    }

    /**
     * @param
     * @return
     * @function 在滑动切换视图中，刷新指示器 调用此函数后，切换相对应的TextView
     */
    private void refreshDotsLayout() {
        // Also refreshes the tip and title; the dots container is emptied and the line width is
        // the share of pages up to the current one, e.g. page 1 of 3 on 1080 px gives 2 * 1080 / 3
        // = 720.
        refreshTipsLayout();
        refreshTextsLayout();
        if (dotsLayout != null) dotsLayout.removeAllViews();
        if (bottomLine != null) {
            ViewGroup.LayoutParams lp = bottomLine.getLayoutParams();
            lp.width = (currentItemIndex + 1) * switcherViewWidth / itemsCount;
            bottomLine.setLayoutParams(lp);
        }
    }

    /**
     * @param
     * @return
     * @function 初始化指示器按钮布局
     */
    private void initializeDots() {
        // The third child holds the dots; this also draws the first indicator state.
        dotsLayout = (LinearLayout) this.getChildAt(2);
        refreshDotsLayout();
    }

    private void refreshTextsLayout() {
        try {
            // The second child holds one TextView per page, and only the current page's title
            // stays visible. A missing or non-TextView child throws, is printed, and stops the
            // loop with earlier titles already updated.
            titleContainer = (LinearLayout) this.getChildAt(1);
            for (int i = 0; i < itemsCount; i++) {
                TextView child = (TextView) titleContainer.getChildAt(i);
                if (i != currentItemIndex) {
                    child.setVisibility(View.GONE);
                } else
                    child.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param event
     * @function 为手指滑动创建VelocityTracker;
     * <p>
     * 使用时,    一般会使用VelocityTracker记录一下用户的手指在滚动的过程中的速率，以便在适当的时候做惯性滚动。
     */

    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            // Obtained lazily at the first event of a gesture and reused until recycled.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * @param
     * @return
     * @function for 手指滑动时，获得滚动速率
     */
    private int getScrollVelocity() {
        // Units of 1000 give pixels per second, matching the SNAP_VELOCITY threshold; the sign is
        // dropped.
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getXVelocity();
        return Math.abs(velocity);
    }

    /**
     * 释放VelocityTracker。
     */
    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        // Cleared so the next gesture obtains a fresh tracker.
        mVelocityTracker = null;
    }

    public void setList(List<NewInfo> list) {
        // Entries are matched to pages by index to choose the tip label; without a list the tip is
        // left untouched.
        this.list = list;
    }

    private void refreshTipsLayout() {
        try {
            if (list == null) {
                return;
            }
            // The fourth child is the tip label; only the entry at currentItemIndex is examined,
            // and an index beyond the list leaves the label as it was.
            TextView child = (TextView) this.getChildAt(3);
            for (int i = 0; i < list.size(); i++) {
                if (i == currentItemIndex) {
                    NewInfo ninfo = list.get(i);
                    // Checked in order: the first label wins when both sets of codes match, and no
                    // match hides the label.
                    if ("1".equals(ninfo.getIsVideo()) || "4".equals(ninfo.getShow()) || "5".equals(ninfo.getShow())) {
                        child.setText("视频");
                        child.setVisibility(View.VISIBLE);
                    } else if ("SpecialView".equals(ninfo.getTmpShow()) || "6".equals(ninfo.getShow())) {
                        child.setText("专题");
                        child.setVisibility(View.VISIBLE);
                    } else
                        child.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Logi.e(e);
        }
    }

}
