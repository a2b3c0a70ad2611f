/*
 * Runs the splash screen and picks one of two launch paths from the stored "init" flag. On a
 * returning launch it shows a server-provided ad with a five-second skip countdown, then opens the
 * main tab. On a first launch a worker thread does setup and then swaps in a three-page guide;
 * after the last page a popup collects channel choices, which saveChannel stores before opening
 * MainTabView. Both paths pass through startWork's permission check, and the firstLaunch field
 * tells the permission callbacks which path to resume. The start, redirectFlag and mTimer fields
 * are shared so that the skip button, the countdown and onDestroy do not each navigate.
 */
package com.hg.tv.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hg.tv.common.AdClickListener;
import com.hg.tv.common.AdUtil;
import com.hg.tv.common.FirstLoadPopupWindow;
import com.hg.tv.common.View_UserPrivacy;
import com.hg.tv.common.adapter.ViewPagerAdapter;
import com.hg.tv.https.GlideApp;
import com.hg.tv.manage.ChannelItem;
import com.hg.tv.manage.ChannelManage;
import com.hg.tv.manage.FileUtils;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Constants;
import com.hg.tv.util.DateUtil;
import com.hg.tv.util.Logi;
import com.hg.tv.zlive.utils.LogPrinter;
import com.wta.NewCloudApp.jiuwei66271.R;
import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;
import com.yanzhenjie.andserver.website.AssetsWebsite;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartView extends BaseActivity{
	public static final String TAG = StartView.class.getSimpleName();
	/**
	 * Read in onResume: while true, coming back to this activity sends the user straight on
	 * through loadmaintab.
	 */
	public static boolean adClick;
	Context context=this;
	VideoView videoViewAd;
	ImageView img_start;

	ArrayList<View> arrayviews;
	private AlertDialog alwaysDeniedDialog;
	private AlertDialog notGrantedDialog;

	AdUtil adUtil;
	/** 启动时间 */
	long start;
	int spareCounter=0;
	boolean isupdate=false; 
	String downloadurl="";
	AlphaAnimation start_anima;
	String URLExtra="";
	Class<?> target;

	long timeline=0;
	String tmpF="";

	/** 频道数量 */
	int origalLength;
	
	android.support.v4.view.ViewPager viewPager;
	ViewPagerAdapter listAdapter;
	/** 全部频道 */
	List<ChannelItem> channelAllList;
	/** 默认热词 */
	ChannelItem channelItemFirst;
	/** 没有在默认热词中的频道 */
	List<ChannelItem> channelunSelect;
	/** 频道中的图标全部下载并存储 */
	FileUtils fileUtils;
	
	/**
	 * Request code for the app-details settings screen; onActivityResult acts only on this code.
	 */
	private  static final int REQUESTCODE_START_ACTIVITY_FOR_RESULT = 2001;
	private static final int RESULT_FLAG_GRANTED = 1;   //该值随便定义，仅作为一个ID
	/**
	 * Set when a permission is denied but the system still allows asking again.
	 */
	private static final int RESULT_FLAG_DENIED  = 2;
	/**
	 * Set when a permission is denied and shouldShowRequestPermissionRationale returns false, so
	 * asking again in the app cannot help and the user is sent to system settings.
	 */
	private static final int RESULT_FLAG_RATIONAL  = 3;

	/**跳过按钮*/
	TextView text_start_next;
	List<ChannelItem> channelItemList;
	List<ChannelItem> listNew=new ArrayList<ChannelItem>();
	/**
	 * Set in onDestroy so that a late ParasStringCallback response is dropped.
	 */
	private boolean destroy=false;
	/**
	 * Created when the activity object is built; its handler only acts on DELAY_SHOW_POPUPWINDOW.
	 */
	StartViewHandler svHandler=new StartViewHandler(this);
	/**
	 * 是否首次启动，true::首次启动，false::非首次启动
	 */
	private boolean firstLaunch = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_start);
		// The parameter request is asynchronous, so the branch below does not wait for it.
		getParas();
		start=System.currentTimeMillis();
		// Only saveChannel writes "1". A user who leaves before confirming channels therefore gets
		// the first-launch flow again next time.
		if("1".equals(shareData.getValue("init"))){//如果不是第一次启动
			startWork(false);
		}else {
			new Thread(new FirstLaunchRunnable()).start();
		}
	}

	/**
	 * Stores the path in firstLaunch so that onRequestPermissionsResult and onActivityResult
	 * resume the same branch. When any of the three permissions is missing, all three are
	 * requested again.
	 */
	private void startWork(boolean firstLaunch) {
		this.firstLaunch = firstLaunch;
		boolean phoneStateHas = hasPermission(this, Manifest.permission.READ_PHONE_STATE);
		boolean externalStorageHas = hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		boolean writeStorageHas = hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (phoneStateHas && externalStorageHas && writeStorageHas) {
			if (firstLaunch) {
				startFirstLaunch();
			} else {
				startNotFirstLaunch();
			}
		} else {
			//开启权限申请
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE
			}, REQUESTCODE_PERMISSION);
		}
	}

	private boolean hasPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	private static final int REQUESTCODE_PERMISSION = 1001;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUESTCODE_PERMISSION) {
			return;
		}
		// Starts as granted and is lowered by each denial. Example: storage granted and phone
		// denied with rationale allowed gives DENIED. A denial with no rationale sets RATIONAL and
		// ends the loop, so a later entry cannot change it.
		int resultFlag = RESULT_FLAG_GRANTED;
		for (int i = 0; i < permissions.length; i++) {
			LogPrinter.w(TAG, "permission:" + permissions[i] + ", grantResult:" + grantResults[i]);
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				//该权限获取到
				LogPrinter.i(TAG, "权限 " + permissions[i] + " 申请成功");
			} else {
				//该权限没获取到提示出来或作出相应操作
				boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
				if (!shouldShowRequestPermissionRationale) {
					resultFlag = RESULT_FLAG_RATIONAL;
					break;
				}
				resultFlag = RESULT_FLAG_DENIED;
			}
		}
		if (resultFlag == RESULT_FLAG_GRANTED) {
			//权限申请结果
			if (firstLaunch) {
				startFirstLaunch();
			} else {
				startNotFirstLaunch();
			}
		} else if (resultFlag == RESULT_FLAG_DENIED) {
			//再次申请权限
			AlertDialog.Builder notGrantedDialogBuilder = new AlertDialog.Builder(this);
			notGrantedDialogBuilder.setTitle("请授予权限")
					.setMessage("授予相应权限才可以使用我们的app哦")
					.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							if (notGrantedDialog != null && notGrantedDialog.isShowing()) {
								notGrantedDialog.dismiss();
							}
							// Runs the whole check again; any permission still missing triggers a
							// new system request.
							startWork(firstLaunch);
						}
					});
			notGrantedDialog = notGrantedDialogBuilder.create();
			notGrantedDialog.setCanceledOnTouchOutside(false);
			notGrantedDialog.show();
		} else if (resultFlag == RESULT_FLAG_RATIONAL) {
			//跳转设置界面
			AlertDialog.Builder alwaysDeniedDialogBuilder = new AlertDialog.Builder(this);
			alwaysDeniedDialogBuilder.setTitle("请授予权限")
					.setMessage("授予\"存储\"和\"电话\"权限才可以使用我们的app哦\n\n" +
							"  存储权限用于存储图片及文件\n" +
							"  电话权限仅用户读取设备标识\n\n" +
							"承诺不会用于其他任何用途，请放心开启。")
					.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							if (alwaysDeniedDialog != null && alwaysDeniedDialog.isShowing()) {
								alwaysDeniedDialog.dismiss();
							}
							Intent startSettingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							startSettingIntent.setData(Uri.fromParts("package", getPackageName(), null));
							// Opened for a result so that onActivityResult checks the permissions
							// again when the user comes back.
							startActivityForResult(startSettingIntent, REQUESTCODE_START_ACTIVITY_FOR_RESULT);
						}
					});
			alwaysDeniedDialog = alwaysDeniedDialogBuilder.create();
			alwaysDeniedDialog.setCanceledOnTouchOutside(false);
			alwaysDeniedDialog.show();
		} else {
			if (firstLaunch) {
				startFirstLaunch();
			} else {
				startNotFirstLaunch();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUESTCODE_START_ACTIVITY_FOR_RESULT) {
			return;
		}
		LogPrinter.i(TAG, "onActivityResult:requestCode=" + requestCode + ", resultCode=" + resultCode);
		// resultCode is only logged. The decision rests on these fresh checks, because the
		// settings screen is left by pressing back.
		boolean phoneStateHas = hasPermission(this, Manifest.permission.READ_PHONE_STATE);
		boolean externalStorageHas = hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		boolean writeStorageHas = hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (phoneStateHas && externalStorageHas && writeStorageHas) {
			if (firstLaunch) {
				startFirstLaunch();
			} else {
				startNotFirstLaunch();
			}
		} else {
			//权限不够APP不可用
			Toast.makeText(context, "权限不够，暂时无法使用App", Toast.LENGTH_SHORT).show();
			// Leaves the app when the user comes back from settings still without every
			// permission.
			finish();
		}
	}

	/**
	 * Relies on viewPager having been found in FirstLaunchRunnable before startWork(true) runs.
	 */
	private void startFirstLaunch() {
		initViewPager();
	}

	private void startNotFirstLaunch() {
		videoViewAd = (VideoView) findViewById(R.id.videoViewAd);
		img_start = (ImageView) findViewById(R.id.img_start);
		text_start_next=(TextView)findViewById(R.id.text_start_next);
		text_start_next.setVisibility(View.VISIBLE);
		// mCountDown starts at 5, so the button first reads "跳过 5".
		text_start_next.setText("跳过 "+mCountDown);
		text_start_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Zeroing start stops FirstLaunchRunnable from building the guide. redirectFlag
				// keeps the countdown from calling loadmaintab a second time.
				start=0;
				redirectFlag=true;
				loadmaintab();
			}
		});
		// Starts the ad loading on a worker thread and the countdown timer in parallel; the
		// countdown does not wait for the ad.
		initData();
		countDown();
	}
	/**
	 * Drawable ids of the guide pages; initViewPager builds one full-screen FIT_XY ImageView for
	 * each.
	 */
	ArrayList<Integer> list = new ArrayList<>();

	public void initViewPager() {
		list.add(R.drawable.yindao1);
		list.add(R.drawable.yindao2);
		list.add(R.drawable.yindao3);

		arrayviews = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageDrawable(getResources().getDrawable(list.get(i)));
			arrayviews.add(imageView);
		}
		//取得全部频道，第一个单独保存
		channelAllList= ChannelManage.getManage().getAllChannel(shareData);
		origalLength =channelAllList.size();

		channelItemFirst=channelAllList.get(0);
		channelAllList.remove(0);

		listAdapter = new ViewPagerAdapter(arrayviews);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(listAdapter);
		listAdapter = new ViewPagerAdapter(arrayviews);


		// pageListener opens the channel popup once the last guide page is reached.
		viewPager.setOnPageChangeListener(pageListener);
	}

	/**
	 * Fetches the ad, then runs the same user, order and local-server setup as
	 * FirstLaunchRunnable. The closing three-second sleep only holds this worker thread.
	 */
	public void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					System.currentTimeMillis();
					showImage();
					commonUtil.checkType(shareData, context);
					commonUtil.loadUID(mcontext);
					commonUtil.loadOrder(mcontext,  shareData, 0);
					commonUtil.loadOrderMine(mcontext, shareData);
					//加载字体
					loadFonts();
					SystemClock.sleep(3000);
				} catch (Exception e) {
					Logi.e(e);
				}
			}
		}).start();
	}
	/** 启动本地服务，提供assets中的文件 */
	private void loadFonts(){
		// Serves the app's assets over local HTTP on port 8080 with a 10-second timeout. The empty
		// path maps requests to the assets root.
		AssetManager assetManager = getAssets();
		String localPath="";
		AssetsWebsite website = new AssetsWebsite(assetManager, localPath);
		Server server = new AndServer.Build()
				.port(8080)
				.timeout(10 * 1000)
				.website(website)
				.build()
				.createServer();
		server.start();
	}
	private void showImage() {
		// The callback is registered before setActivity and the request, so the AdUtil instance
		// has it when the response is handled.
		adUtil=AdUtil.getInstance();
		adUtil.setAdCallBack(new AdUtil.AdCallBack() {
			@Override
			public void callsucess(final NewInfo info) {

				LogPrinter.i(TAG,"加载图片成功！");
				// The skip button is enabled only once an ad is loaded. If the request fails,
				// callfailure does nothing and the countdown alone moves on.
				text_start_next.setEnabled(true);
				text_start_next.setVisibility(View.VISIBLE);
				// mTimer is passed in so the click listener has the same timer that drives the
				// countdown.
				AdClickListener	listener=new AdClickListener(context,info,mTimer);
				LogPrinter.i(TAG,info.getAdType()+" ad callsucess AdImg>>"+info.getAdImg());
				// adType picks the renderer: "mp4" plays in the VideoView, "gif" is animated by
				// Glide, and any other value is loaded as a plain bitmap.
				if("mp4".equals(info.getAdType())){
					adUtil.setVideoViewOpen(context, info.getAdImg(), videoViewAd);
					videoViewAd.setOnTouchListener(listener);
				}else if("gif".equals(info.getAdType())){
					img_start.setVisibility(View.VISIBLE);
					//获得动画
					GlideApp.with(context.getApplicationContext())
							.asGif()
							.load(info.getAdImg())
							.diskCacheStrategy(DiskCacheStrategy.DATA)
							.into(img_start);
					img_start.setOnClickListener(listener);
				}else{
					LogPrinter.i(TAG,"加载了图片");
					LogPrinter.i(TAG,"-----图片"+info.getAdImg());
					GlideApp.with(context)
							.asBitmap()
							.load(info.getAdImg())
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

									// The image view is revealed only when the bitmap has arrived,
									// so a blank view is never shown.
									img_start.setVisibility(View.VISIBLE);
									img_start.setImageBitmap( resource);
								}
							});
					img_start.setOnClickListener(listener);
				}
			}

			@Override
			public void callfailure(String msg) {

			}

		});
		adUtil.setActivity(this);
		adUtil.http(context, Constants.HTTP_ONE_AD_OPEN);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try{
			// JPush is paired with the activity lifecycle here and in onResume; errors are logged
			// and do not stop the pause.
			JPushInterface.onPause(mcontext);
		}catch(Exception e){
        	Logi.e(e);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		try{
			JPushInterface.onResume(mcontext);
			// Handles coming back after an ad click has set adClick: navigation continues at once.
			if(adClick){
				loadmaintab();
			}
		}catch(Exception e){
        	Logi.e(e);
        }
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Catches any exception thrown while restoring state, logs it and lets the launch go on.
		try{
			super.onRestoreInstanceState(savedInstanceState);
		}catch(Exception e){
        	Logi.e(e);
        }
	}
	/**
	 * 跳转到主页.
	 */
	private synchronized void loadmaintab(){
		// When the launching intent names SetMenuView, the user returns there; otherwise,
		// including when the extra is missing, MainTabView opens. synchronized stops the skip
		// button and the countdown from entering at the same time.
		URLExtra=getIntent().getStringExtra(Constants.URLExtra);
		if(SetMenuView.class.getSimpleName().equals(URLExtra)){
			target=SetMenuView.class;
		}else {
			target=MainTabView.class;
		}
		Intent i = new Intent(this, target);
		startActivity(i);
		redirectFlag=true;
		finish();
	}
	/* 添加滑动事件 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Each time the final page (index 2 of three) is selected, a thread waits one second
			// and then posts to svHandler, so the popup is built on the main thread.
			viewPager.setCurrentItem(arg0);

			if (arg0 == arrayviews.size() - 1) {
				new Thread() {
					public void run() {
						SystemClock.sleep(1000);
						svHandler.sendEmptyMessage(DELAY_SHOW_POPUPWINDOW);
					}
				}.start();
			}
		}
	};	

	/**
	 * Puts channelItemFirst back at index 0, then collects every channel into ja and the ones with
	 * select==1 into jaSelect.
	 */
	private void saveChannel(){
		/* 全部频道与已选中的频道 */
		JSONArray ja = new JSONArray();
		JSONArray jaSelect = new JSONArray();
		try {
			channelAllList.add(0, channelItemFirst);
			for (int i = 0; i < channelAllList.size(); i++) {
				JSONObject jo = new JSONObject();
				jo.put("id", channelAllList.get(i).getId());
				jo.put("name", channelAllList.get(i).getName());
				jo.put("order", channelAllList.get(i).getOrder());
				jo.put("thumbnails",channelAllList.get(i).getThumbnails());
				jo.put("layout", channelAllList.get(i).getLayout());
				jo.put("select", channelAllList.get(i).getSelect());

				if(channelAllList.get(i).getSelect()==1){
					jaSelect.put(jo);
				}
				ja.put(jo);
			}
			// When exactly one channel is selected, a toast is shown and nothing is saved. The
			// re-inserted first item is removed again so that popup positions stay aligned.
			if (jaSelect.length() == 1) {
				Toast.makeText(context, "请至少选中一个", Toast.LENGTH_SHORT).show();
				/* 自定义频道数量至少1个 */
				channelAllList.remove(0);
				return;
			}
		} catch (JSONException e) {
			// After a JSONException, the arrays built so far are still saved and the app moves on.
			e.printStackTrace();
		}

		shareData.putValue(ChannelManage.status_NEW_defaultChannels, jaSelect.toString());
		// The full list is stored under a key suffixed with today's date from
		// DateUtil.DateBeforeNow(0).
		shareData.putValue(Constants.HTTP_ONE_GET_RESULT+DateUtil.DateBeforeNow(0),ja.toString());
		//第一次启动处理完毕，设置不在判断
		shareData.putValue("init","1");
		Intent	intent=new Intent(this, MainTabView.class);
		startActivity(intent);
		this.finish();
	}
	/**
	 * Takes a View so it can serve as a layout onClick handler; it starts saveChannel.
	 */
	public void kaiqi(View view) {
		saveChannel();
	}
	public AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// Position i indexes channelAllList after the first channel was removed, so row 0 is
			// the second channel overall. Selection flips between 1 and 0, and the row's TextView
			// selected state mirrors it.
			TextView tv = (TextView) view.findViewById(R.id.text_item2);
			if (tv.isSelected()) {
				tv.setSelected(false);
				channelAllList.get(i).setSelect(0);
			} else {
				tv.setSelected(true);
				channelAllList.get(i).setSelect(1);
			}
		}
	};




	/**
	 * Setting 0 has the same effect as skipping: FirstLaunchRunnable will not show the guide.
	 */
	public void setStart(long start) {
		this.start = start;
	}
	public void goagreement(View view) {
		Intent intent=new Intent(context,View_UserAgreement.class);
		context.startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		commonUtil.initFontSize(context,shareData);
	}

	public void goprivacy(View view) {
		Intent intent=new Intent(context,View_UserPrivacy.class);
		context.startActivity(intent);
	}
	/**
	 * Shared by countDown, AdClickListener and onDestroy. A cancelled Timer cannot be scheduled
	 * again, so countDown works only once per activity.
	 */
	Timer mTimer = new Timer();
	private static class StartViewHandler extends Handler {
		/**
		 * A weak reference, so a delayed popup message does not keep a closed activity in memory.
		 */
		WeakReference<StartView> mActivity;
		StartViewHandler(StartView activity) {
			mActivity = new WeakReference<>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			StartView activity=mActivity.get();
			if(msg.what==DELAY_SHOW_POPUPWINDOW){
				new FirstLoadPopupWindow(activity,activity.onItemClickListener);
			}
		}
	}

	/** 倒计时*/
	int mCountDown=5;

	/**倒计时 结束时是否请求过*/
	boolean redirectFlag=false;
	/**
	 * 倒计时
	 */
	private void countDown(){
		// Ticks every second after a one-second delay and runs on the UI thread. Trace: 5 becomes
		// 4, 3, 2, 1 and then 0, and at 0 loadmaintab runs unless redirectFlag is set. The next
		// tick reaches -1 and cancels the timer.
		mTimer.schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LogPrinter.i(TAG,"当前的CountDowm"+mCountDown);
						mCountDown--;
						if (mCountDown >= 0) {
							Log.i(TAG, "run: mCountDown="+mCountDown+", redirectFlag="+redirectFlag);
							text_start_next.setText("跳过 "+ mCountDown);
							if(mCountDown==0&&!redirectFlag){
								loadmaintab();
							}
						} else {
							mTimer.cancel();
						}
					}
				});
			}
		}, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Blocks any later countdown redirect, stops the timer and marks the activity so that late
		// network callbacks are ignored.
		redirectFlag=true;
		mTimer.cancel();
		destroy=true;
	}

	public static final int DELAY_SHOW_POPUPWINDOW=1000;

	/**
	 * 获取参数.
	 */
	private void getParas() {
		// Reset to 0 before the request; the response may replace it.
		AppApplication.isBlack = 0;
		// Tagged with this activity so the request can be found by tag.
		OkHttpUtils.get()
				.url(Constants.HTTP_PARAS)
				.tag(this)
				.build()
				.execute(new ParasStringCallback());
	}

	/**
	 * 解析参数中的black状态.
	 */
	class ParasStringCallback extends StringCallback {
		@Override
		public void onResponse(String response, int id) {
			LogPrinter.i(TAG, "ParasStringCallback:onResponse=" + response);
			if (destroy) {
			    return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("paras")) {
                    JSONObject paras = jsonObject.optJSONObject("paras");
                    // When "paras" has no "black" key the value becomes -1, and it is written to
                    // both AppApplication and commonUtil.
                    int black = paras.optInt("black", -1);
                    AppApplication.isBlack = black;
                    commonUtil.isBlack = black;
                    LogPrinter.d(TAG, "ParasStringCallback:onResponse:black=" + black + ", AppApplication.isBlack=" + AppApplication.isBlack);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

		@Override
		public void onError(Call call, Exception e, int id) {
			LogPrinter.e(TAG, "获取数据异常", e);
        }
	}

	/**
	 * 首次启动线程
	 */
	class FirstLaunchRunnable implements Runnable {
		@Override
		public void run() {
			// Does the same setup as initData but shows no ad and does not sleep, so the guide
			// appears as soon as the setup finishes.
			try {
				commonUtil.checkType(shareData, context);
				commonUtil.loadUID(mcontext);
				commonUtil.loadOrder(mcontext, shareData, 0);
				commonUtil.loadOrderMine(mcontext, shareData);
				//加载字体
				loadFonts();
			} catch (Exception e) {
				Logi.e(e);
			}

			// When start is zero the guide layout is never inflated. The view_start_first layout
			// must be set and viewPager found before startWork(true) reaches initViewPager.
			if (start != 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						final View view = View.inflate(StartView.this, R.layout.view_start_first, null);
						setContentView(view);
						viewPager=(android.support.v4.view.ViewPager)view.findViewById(R.id.mViewPager);
						startWork(true);
					}
				});
			} else {
				LogPrinter.i(TAG, "点击了跳过");
			}
		}
	}
}
