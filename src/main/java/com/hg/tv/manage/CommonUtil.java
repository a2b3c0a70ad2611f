/*
 * Holds one shared helper, obtained through getInstance, that screens call for version checks and
 * APK download, building column blocks into layouts, live-show reminders, fetching and caching
 * channel lists in ShareData, choosing a start-up ad, registering a user id and editing the
 * profile. Much of its work runs through instance fields shared across calls. checkVersion stores
 * the context and silence flag that showVersion and download read later. setContext,
 * checkSubscribe or clickSubscribe set the context used by view building and Glide loads. Each
 * show10x method replaces mlistData, which its click listeners read back when tapped. Network
 * results fetched on worker threads come back through runOnUiThread, so the stored contexts must
 * be Activities. The user id is kept both in ShareData and as empty marker files in an hg folder
 * on external storage, so it can be recovered when preferences are empty.
 */
package com.hg.tv.manage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hg.tv.common.AlarmTimer;
import com.hg.tv.common.GlideCircleTransform;
import com.hg.tv.common.GlideGrayTransform;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.LoadProgressbarToast;
import com.hg.tv.common.OnItemClickListenerNew;
import com.hg.tv.common.SlidingNewView;
import com.hg.tv.common.UpdateDialog;
import com.hg.tv.https.GlideApp;
import com.hg.tv.util.Constants;
import com.hg.tv.util.DateUtil;
import com.hg.tv.util.Logi;
import com.hg.tv.util.RandomUtils;
import com.hg.tv.util.ReflectUtil;
import com.hg.tv.util.ShareData;
import com.hg.tv.util.StringUtil;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CommonUtil {

	public static final int BACK = 0x70;
	public static final int SEARCH = 0x1e;
	public static final int ADD = 0x1f;
	public static final String provincecity = "provincecity";
	/**
	 * The lazily created singleton; getInstance is the only place that assigns it.
	 */
	private static CommonUtil commonUtil;
	String tmp = "";
	/**
	 * Set when checkVersion starts, so the UI-thread callback can log how many milliseconds the
	 * version request took.
	 */
	long checkStartTime = 0;
	/**
	 * Progress toast shown while the APK downloads; download dismisses any earlier one before
	 * making a new one, and the UI callback dismisses it when the worker thread finishes.
	 */
	LoadProgressbarToast loadProgressbarToast;
	/**
	 * Block list from the last show103, show104 or show105 call; click listeners look items up in
	 * it at tap time, so a later call with another list changes what views built earlier resolve
	 * to.
	 */
	List<NewInfo> mlistData;
	/**
	 * Kept in a field so both button listeners in showVersion can dismiss the dialog they belong
	 * to.
	 */
	UpdateDialog updateDialog;
	/**
	 * Overwritten by doUserBind with the uid from the server reply.
	 */
	String uid = "";
	String ua = "NetFox";

	/**
	 * Private, so getInstance is the only way to get an instance and all callers share its fields.
	 */
	private CommonUtil() {

	}

	/**
	 * Address taken from the version reply; download fetches it and also builds the local file
	 * name from it by removing every non-word character.
	 */
	String downloadurl = "";
	/**
	 * Result of the last download run, written on the worker thread and read in the UI-thread
	 * callback.
	 */
	boolean downloadFlag = false;
	/**
	 * Value 1 turns on the forced black author text in setAuthor; loadBlack sets it from the
	 * server and falls back to 0.
	 */
	public int isBlack = 0;

	// 检查软件版本

	public void checkVersion(final Context context, boolean isSilence) {
		// Stored in fields because showVersion and download read them later; the context must be
		// an Activity, since results are posted with runOnUiThread.
		_context = context;
		_isSilence = isSilence;
		// 记录检查开始时间
		checkStartTime = System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A silent check waits 3000 ms before requesting; one the user triggers starts
					// at once.
					if (_isSilence) {
						Thread.sleep(3000);
					}
					// Kept in a local, so a live reservation finishing meanwhile cannot replace it.
					final String result = LoadDataFromServer
							.doget(Constants.HTTP_ONE_VERSION, _context);
					((Activity) _context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// Both the server versionCode and the local version code must
								// parse as longs; any failure goes to the catch, which shows a
								// failure toast only when the check is not silent.
								JSONObject ojResult = new JSONObject(result);
								String ver = StringUtil
										.getVersionCode(_context);
								long targetVer = Long.parseLong(ojResult
										.getString("versionCode"));
								long nowver = Long.parseLong(ver);
								Logi.i("checkupdate\tcurrent:" + nowver
										+ "\t target" + targetVer + "是否需要更新."
										+ (nowver < targetVer) + ".."
										+ (System.currentTimeMillis() - checkStartTime));
								// Same as nowver < targetVer: current 12 against target 13 prompts
								// an update, while 13 against 13 or 14 against 13 goes to the
								// up-to-date branch.
								if (nowver <= targetVer
										&& nowver != targetVer) {
									// Without writable external storage the update is abandoned
									// through the catch; checkFilePermission may have requested
									// the permission meanwhile, so the user can retry.
									if (!checkFilePermission((Activity) _context)) {
										throw new Exception("无文件权限...");
									}
									String message = "\n 更新内容:\n 1.优化了界面,数据等。";
									// The default message is kept unless the raw reply text
									// contains the word message anywhere; if it does but the key
									// is missing, getString throws and the catch handles it.
									if (result.contains("message")) {
										message = ojResult.getString("message");
										Logi.i("message" + message);
									}
									// Stored for download, which runs only after the user taps the
									// confirm button.
									downloadurl = ojResult.getString("url");
									showVersion("版本更新", message);
								} else {
									if (!_isSilence) {
										Toast toast = Toast.makeText(_context,
												"当前最新版本", Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 10);
										toast.show();
									}
								}
							} catch (Exception e) {
								if (!_isSilence) {
									Toast toast = Toast.makeText(_context,
											"检查版本失败", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 10);
									toast.show();
								}
								Logi.e(e);
							}
						}
					});
				} catch (Exception e) {
					Logi.e(e);
				}
			}
		}).start();

	}

	// 显示更新版本信息

	public void showVersion(String title, String message) {
		// Uses _context from checkVersion, so it must come after that call.
		updateDialog = new UpdateDialog(_context);
		updateDialog.createDialog(title, message, "立即更新", "以后再说",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirm closes the dialog and starts the download; the cancel listener
						// only closes it.
						if (updateDialog != null) {
							updateDialog.dismiss();
							updateDialog.closeDialog();
						}
						download();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							updateDialog.dismiss();
							updateDialog.closeDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).show();
	}

	// 软件更新线程调用

	public void download() {
		try {
			// Dismissing any earlier toast keeps repeated taps from stacking several progress
			// toasts.
			if (loadProgressbarToast != null) {
				loadProgressbarToast.dismiss();
			}
			loadProgressbarToast = new LoadProgressbarToast(_context);
			loadProgressbarToast.showProgressBar("更新中...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The blocking download(String) runs off the UI thread; its flag is read
						// afterwards in the UI callback.
						downloadFlag = download(downloadurl);
						((Activity) _context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									loadProgressbarToast.dismiss();
									if (downloadFlag) {
										// Rebuilds the same path download(String) wrote: storage
										// root, a slash, and the URL with every non-word character
										// removed, then .apk; for example the text x/a-b.apk
										// becomes xabapk and the file opened is xabapk.apk.
										String location = Environment
												.getExternalStorageDirectory()
												.getAbsolutePath()
												+ "/"
												+ downloadurl.replaceAll(
														"[^\\w]", "");
										StringUtil.openFile(
												new File(location + ".apk"),
												_context);
									} else {
										Toast toast = Toast.makeText(_context,
												"更新版本失败", Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 10);
										toast.show();
									}
								} catch (Exception e) {
									Logi.e(e);
								}
							}
						});
					} catch (Exception e) {
						Logi.e(e);
					}
				}
			}).start();
		} catch (Exception e) {
			Logi.e(e);
		}
	}

	// 检查文件权限

	public boolean checkFilePermission(Activity activity) {
		// Makes sure an hg folder exists under external storage; mkdir's result is not checked, so
		// a failure only shows up when the probe file cannot be created.
		String location = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/";
		String localhg = location + "/hg/";
		File file = new File(localhg);
		if (!file.exists()) {
			file.mkdir();
		}
		Logi.i("VERSION.SDK_INT " + Build.VERSION.SDK_INT
				+ "-----Build.VERSION_CODES.LOLLIPOP_MR1---" + 22);
		// At API level 22 or lower storage permission is granted at install time, so no probe is
		// needed.
		if (Build.VERSION.SDK_INT <= 22) {
			// Build.VERSION_CODES.LOLLIPOP_MR1
			return true;
		}
		try {
			// Clears probe files left by earlier checks; listFiles gives null when the folder
			// cannot be read, and the catch absorbs the resulting exception.
			for (File tmpfile : file.listFiles()) {
				if (tmpfile.getName().contains("checkFilePermission")) {
					tmpfile.delete();
				}
			}
		} catch (Exception e) {
			Logi.e(e);
		}
		try {
			// Creating a fresh timestamped probe file is the real test: if it throws, permission
			// counts as missing, is requested with request code 1, and false returns at once
			// without waiting for the user's answer.
			new File(localhg + "checkFilePermission" + System.currentTimeMillis()).createNewFile();
		} catch (Exception e) {
			Logi.e(e);
			ActivityCompat
					.requestPermissions(
							activity,
							new String[] {
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE },
							1);
			return false;
		}
		return true;
	}

	/**
	 * Synchronized so two threads cannot each create an instance; every caller then shares the
	 * same fields, including the stored contexts.
	 */
	public static synchronized CommonUtil getInstance() {
		if (null == commonUtil) {
			commonUtil = new CommonUtil();
		}
		return commonUtil;
	}

	// 判断字符串是否为null

	public String checknull(String param) {
		// Both null and empty map to the four-letter text null; any other value passes through
		// unchanged.
		if (!TextUtils.isEmpty(param)) {
			return param;
		} else {
			return "null";
		}
	}

	// 处理板块图片点击事件

	public void setClickSlidingNewView(SlidingNewView slidingNewView,
			final NewInfo info) {
		// Also stores the block in the shared newInfo field used by the subscription code.
		newInfo = info;
		slidingNewView.setOnClickInterface(new SlidingNewView.OnClickInterface() {
			@SuppressWarnings("unchecked")
			@Override
			public void click(int position, View v) {
				// Uses the context field rather than a parameter, so setContext must have run; the
				// tapped position indexes the block's list directly.
				OnItemClickListenerNew newitem = new OnItemClickListenerNew(
						context);
				newitem.setViewClick(info.getList().get(position));
			}
		});
	}

	/**
	 * Context for inflating views, Glide loads and click handlers; set by setContext and replaced
	 * by checkSubscribe and clickSubscribe.
	 */
	Context context;

	public void setContext(Context c) {
		this.context = c;
	}

	// 显示单双列

	public void show105(LinearLayout li_container, int isnight, int index,
			List<NewInfo> listData, boolean istall) throws Exception {
		// Replaces the shared list the listeners below look items up in.
		mlistData = listData;
		NewInfo newInfo = listData.get(index);
		View header_li = LayoutInflater.from(context)
				.inflate(R.layout.view_linearlayout_top, null);
		TextView header_text = (TextView) header_li
				.findViewById(R.id.text_title);
		String name = newInfo.getTypeName();
		header_text.setText(name + "");
		View more = header_li.findViewById(R.id.text_more);
		// With no type name the header's parent container is hidden, which hides the more link
		// along with it.
		if (TextUtils.isEmpty(name)) {
			View txt_more_block = (View) more.getParent();
			txt_more_block.setVisibility(View.GONE);
		}
		// Stores the block index as a tag keyed by the view's own id; the listener reads it back
		// and finds the block in mlistData at tap time.
		more.setTag(more.getId(), index + "");
		// findViewById with the view's own id returns that same view, so the listener goes on the
		// more link itself.
		more.findViewById(R.id.text_more).setOnClickListener(
				new View.OnClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(View v) {
						String key = "" + v.getTag(v.getId());
						NewInfo more = mlistData.get(Integer.parseInt("" + key));
						Logi.i("OnItemClickListenerNew" + more.getGid());
						more.setTmpShow("SpecialView");
						OnItemClickListenerNew newitem = new OnItemClickListenerNew(
								context);
						newitem.setViewClick(more);
					}
				});
		li_container.addView(header_li);
		// Two items per row from the size field with integer division: size 5 gives 2 rows, so the
		// fifth item is not shown; the list needs at least 2 × row entries or get throws to the
		// caller.
		int row = Integer.parseInt(newInfo.getSize()) / 2;
		for (int i = 0; i < row; i++) {
			LinearLayout rowLayout = null;
			// istall picks the alternate row layout; both layouts must put the first cell at child
			// 0 and the second at child 2.
			if (istall) {
				rowLayout = (LinearLayout) LayoutInflater.from(context)
						.inflate(R.layout.view_linearlayout_note8, null);
			} else {
				rowLayout = (LinearLayout) LayoutInflater.from(context)
						.inflate(R.layout.view_linearlayout, null);
			}
			rowLayout.getLayoutParams();
			rowLayout.getLayoutParams();
			rowLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			for (int j = 0; j < 2; j++) {
				LinearLayout row_layout = null;
				if (j == 0) {
					row_layout = (LinearLayout) rowLayout.getChildAt(0);
				} else {
					row_layout = (LinearLayout) rowLayout.getChildAt(2);
				}
				// Each cell must hold the image frame at child 0, the title at child 2 and a
				// banner at child 3 with the author and live labels; another layout would make
				// these casts fail.
				FrameLayout image_layout = (FrameLayout) row_layout
						.getChildAt(0);
				TextView title = (TextView) row_layout.getChildAt(2);
				RelativeLayout banner = (RelativeLayout) row_layout
						.getChildAt(3);
				TextView txt_author = (TextView) banner.getChildAt(0);
				TextView live = (TextView) banner.getChildAt(1);
				// Flat index into the block's list: row 1, column 1 gives 1 + 1 × 2 = 3.
				int thisIndex = j + (i * 2);
				NewInfo subInfo = newInfo.getList().get(thisIndex);
				setAuthor(txt_author, subInfo.getFrom());
				subInfo.setIsLive(subInfo.getIsLive());
				setIsLive(live, subInfo);

				title.setText(subInfo.getTitle());
				ImageView img = (ImageView) image_layout.getChildAt(0);
				// The frame's second image is the video marker; isVideo must not be null or equals
				// throws.
				if (subInfo.getIsVideo().equals("1")) {
					((ImageView) image_layout.getChildAt(1))
							.setVisibility(View.VISIBLE);
				} else {
					((ImageView) image_layout.getChildAt(1))
							.setVisibility(View.GONE);
				}
				setImageView(img, NewInfo.checkFirstImg(subInfo.getThumbnails()),
						isnight, R.drawable.icon_img_load);
				// Key is block index, SPLIT_STR, item index, e.g. block 4 item 3 gives 4, the
				// separator, then 3; the listener splits it to find the item again in mlistData.
				String key = "" + index + Constants.SPLIT_STR + thisIndex;
				row_layout.setTag(img.getId(), key);
				row_layout
						.setOnClickListener(new RelativeLayout.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									String key = "" + v.getTag(v.getId());
									NewInfo groupInfo = mlistData.get(Integer
											.parseInt(""
													+ key.split(Constants.SPLIT_STR)[0]));
									NewInfo subinfo = groupInfo.getList().get(
											Integer.parseInt(key
													.split(Constants.SPLIT_STR)[1]));
									Logi.i(subinfo.getTitle()
											+ Constants.SPLIT_STR
											+ subinfo.getIsVideo());
									OnItemClickListenerNew newitem = new OnItemClickListenerNew(
											context);
									newitem.setViewClick(subinfo);
								} catch (Exception e) {
									Logi.e(e);
								}
							}
						});
			}
			li_container.addView(rowLayout);
		}
	}

	Dialog dialog;

	// 显示横向滑动视图

	public void show103(LinearLayout layout_show_double, int isnight,
			List<NewInfo> listData, int index) {
		mlistData = listData;
		NewInfo newInfo = listData.get(index);
		// 顶部添加一个栏目
		RelativeLayout li_title = (RelativeLayout) layout_show_double
				.getChildAt(0);
		TextView title = (TextView) li_title.getChildAt(1);
		String name = newInfo.getTypeName();
		if (TextUtils.isEmpty(name)) {
			View txt_more_block = (View) title.getParent();
			txt_more_block.setVisibility(View.GONE);
		}
		title.setText(name + "");
		// 初始化
		LinearLayout li_content = (LinearLayout) layout_show_double
				.getChildAt(1);
		li_content.removeAllViews();
		// 计算图片大小
		int space = layout_show_double.getChildAt(1).getPaddingLeft();
		int sumWidth = StringUtil.getScreenWidth(context);
		int imgsum = Integer.parseInt(newInfo.getPageSize());
		int imgWidth = (sumWidth - (space * 4) - (space)
				* (imgsum - 1))
				/ imgsum;
		// 宽高一致
		HorizontalScrollView hsv_images = new HorizontalScrollView(context);
		hsv_images.getLayoutParams();
		hsv_images.getLayoutParams();
		hsv_images.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout childs = new LinearLayout(context);
		childs.getLayoutParams();
		childs.getLayoutParams();
		childs.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		childs.setOrientation(LinearLayout.HORIZONTAL);
		// Every item in the list is shown; pageSize only sets how many fit across the screen, and
		// the rest scroll sideways.
		int pageSize = newInfo.getList().size();
		for (int i = 0; i < pageSize; i++) {
			ImageView img = (ImageView) LayoutInflater.from(context)
					.inflate(R.layout.view_imageview, null);
			img.setLayoutParams(new ViewGroup.LayoutParams(imgWidth,
					imgWidth));
			childs.addView(img);
			// A spacer one padding wide goes between images but not after the last.
			if (i != (pageSize - 1)) {
				View gap = new View(context);
				gap.setLayoutParams(new ViewGroup.LayoutParams(space, 2));
				childs.addView(gap);
			}
			setImageView(
					img,
					NewInfo.checkFirstImg(newInfo.getList().get(
							i).getThumbnails()), isnight,
					R.drawable.icon_img_load);
			// Same block and item key scheme as show105, read back by the listener below.
			String key = "" + index + Constants.SPLIT_STR + i;
			img.setTag(img.getId(), key);
			img.setOnClickListener(new ImageView.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						String key = "" + v.getTag(v.getId());
						NewInfo groupInfo = mlistData.get(Integer.parseInt(""
								+ key.split(Constants.SPLIT_STR)[0]));
						NewInfo subinfo = groupInfo.getList().get(
								Integer.parseInt(key
										.split(Constants.SPLIT_STR)[1]));
						OnItemClickListenerNew newitem = new OnItemClickListenerNew(
								context);
						newitem.setViewClick(subinfo);
					} catch (Exception e) {
						Logi.e(e);
					}
				}
			});
		}
		hsv_images.setHorizontalScrollBarEnabled(false);
		hsv_images.addView(childs);
		li_content.addView(hsv_images);
	}

	// 处理显示大图类型

	public void show104(LinearLayout layout_show_three, int isnight,
			List<NewInfo> listData, int index) {
		NewInfo newInfo = listData.get(index);
		mlistData = listData;
		// 顶部添加一个栏目
		RelativeLayout li_title = (RelativeLayout) layout_show_three
				.getChildAt(0);
		TextView title = (TextView) li_title.getChildAt(1);

		String name = newInfo.getTypeName();
		if (TextUtils.isEmpty(name)) {
			View txt_more_block = (View) title.getParent();
			txt_more_block.setVisibility(View.GONE);
		}
		title.setText(name + "");
		// 初始化
		LinearLayout li_content = (LinearLayout) layout_show_three
				.getChildAt(1);
		li_content.setOrientation(LinearLayout.VERTICAL);
		li_content.removeAllViews();
		// Rows are size / pageSize with integer division: size 7 and pageSize 3 give 2 rows,
		// showing items 0 to 5.
		int rows = Integer.parseInt(newInfo.getSize())
				/ Integer.parseInt(newInfo.getPageSize());
		for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
			LinearLayout childs = new LinearLayout(context);
			childs.getLayoutParams();
			childs.getLayoutParams();
			childs.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			childs.setOrientation(LinearLayout.HORIZONTAL);
			{
				// 计算图片宽度
				int space = li_content.getPaddingLeft();
				int sumWidth = StringUtil.getScreenWidth(context);
				int imgsum = Integer.parseInt(newInfo.getPageSize());
				int imgWidth = (sumWidth - (li_content.getPaddingLeft() * 4) - (space)
						* (imgsum - 1))
						/ imgsum;
				for (int i = 0; i < imgsum; i++) {
					ImageView img = (ImageView) LayoutInflater.from(context)
							.inflate(R.layout.view_imageview, null);
					img.setLayoutParams(new ViewGroup.LayoutParams(imgWidth,
							imgWidth));
					childs.addView(img);
					if (i != (imgsum - 1)) {
						View gap = new View(context);
						gap.setLayoutParams(new ViewGroup.LayoutParams(
								space, 2));
						childs.addView(gap);
					}
					// Flat index into the list: pageSize 3, row 1, column 2 gives 3 × 1 + 2 = 5.
					int itemIndex = (imgsum * rowIndex) + i;
					setImageView(
							img,
							NewInfo.checkFirstImg(newInfo.getList()
									.get(itemIndex).getThumbnails()), isnight,
							R.drawable.icon_img_load);
					String key = "" + index + Constants.SPLIT_STR + itemIndex;
					img.setTag(img.getId(), key);
					img.setOnClickListener(new ImageView.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								String key = "" + v.getTag(v.getId());
								NewInfo groupInfo = mlistData.get(Integer
										.parseInt(""
												+ key.split(Constants.SPLIT_STR)[0]));
								NewInfo subinfo = groupInfo.getList().get(
										Integer.parseInt(key
												.split(Constants.SPLIT_STR)[1]));
								OnItemClickListenerNew newitem = new OnItemClickListenerNew(
										context);
								newitem.setViewClick(subinfo);
							} catch (Exception e) {
								Logi.e(e);
							}
						}
					});
				}
			}
			li_content.addView(childs);
			// 行距
			if (rowIndex != rows - 1) {
				int lineSpace = li_content.getPaddingLeft();
				View gap = new View(context);
				gap.setLayoutParams(new ViewGroup.LayoutParams(2, lineSpace));
				li_content.addView(gap);
			}
		}
	}

	// 设置图片

	public void setImageView(ImageView img, String url, int isnight, int loading) {
		// Loads through the application context, so the request is tied to the app rather than to
		// one screen; any failure, such as a null context field, is only logged.
		try {
			// Night mode 1 loads the image through a grey transform.
			if (isnight == 1) {
				RequestOptions options = new RequestOptions()
						.placeholder(loading);
				options = RequestOptions.bitmapTransform(new GlideGrayTransform(
						context.getApplicationContext()));
				GlideApp.with(context.getApplicationContext()).load(url)
						.apply(options).into(img);
			} else {
				GlideApp.with(context.getApplicationContext()).load(url)
						.placeholder(loading).into(img);
			}
		} catch (Exception e) {
			Logi.e(e);
		}
	}

	/**
	 * Item the subscription code works on; set by the subscribe button's click, by clickSubscribe
	 * and by setClickSlidingNewView.
	 */
	public NewInfo newInfo;
	/**
	 * Request address built just before the private clickSubscribe runs; its worker thread reads
	 * it.
	 */
	String subscribeUrl;
	/**
	 * Created on the first subscription and reused after.
	 */
	ShareData shareData;

	// 订阅点击事件

	public void checkSubscribe(Context _context, NewInfo info, TextView txt) {
		try {
			// Overwrites the shared context, which later view building also uses.
			context = _context;
			// Seconds until the show starts: timeToLive minus current Unix seconds, so a value
			// 1000 ahead gives 1000; if timeToLive does not parse, the catch leaves the button as
			// it was.
			long times = Long.parseLong(info.getTimeToLive())
					- ((System.currentTimeMillis()) / 1000);
			// Only waiting shows (isLive 1) that still lie in the future get a visible subscribe
			// button; all others hide it.
			if ("1".equals(info.getIsLive()) && times > 0) {
				txt.setVisibility(View.VISIBLE);
				// The item rides on the view's tag, so the listener uses the item bound here
				// rather than whatever newInfo holds at tap time.
				txt.setTag(info);
				txt.setOnClickListener(new ImageView.OnClickListener() {
					@Override
					public void onClick(View v) {
						newInfo = (NewInfo) v.getTag();
						if (shareData == null) {
							shareData = new ShareData(context);
						}
						subscribeUrl = Constants.HTTP_ONE_SUBSCRIBE + "?uid="
								+ getUid(context, shareData) + "&aid="
								+ newInfo.getAid();
						clickSubscribe();
					}
				});
			} else {
				txt.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Logi.e(e);
		}
	}

	/**
	 * Entry point without a button: sets the same shared fields the button listener sets, then
	 * runs the same request.
	 */
	public void clickSubscribe(Context _context, NewInfo info) {
		context = _context;
		newInfo = info;
		if (shareData == null) {
			shareData = new ShareData(context);
		}
		subscribeUrl = Constants.HTTP_ONE_SUBSCRIBE + "?uid="
				+ getUid(context, shareData) + "&aid=" + newInfo.getAid();
		clickSubscribe();
	}

	private void clickSubscribe() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The answer is kept in a local, so a version check finishing meanwhile cannot replace it.
				final String result = LoadDataFromServer.doget(subscribeUrl, context);
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject ojResult = new JSONObject(result);
							// Only status 0 schedules a reminder; any other status does nothing.
							if ("0".equals(ojResult.getString("status"))) {
								// 设置提醒
								long now = (System.currentTimeMillis()) / 1000;
								long times = Long.parseLong(newInfo
										.getTimeToLive()) - now;
								Logi.i("how long  times>>" + times + ">>>>>>>"
										+ newInfo.getTimeToLive() + ">system>"
										+ now);
								// Shows that have already started give a negative delay, which
								// becomes 0.
								times = (times < 0) ? (0) : (times);
								Toast.makeText(context, "我们将在直播开始前提醒您收看直播",
										Toast.LENGTH_SHORT).show();
								// Schedules the reminder after that many seconds through
								// AlarmTimer, passing the item; a parse failure here shows the
								// failure toast instead.
								AlarmTimer.setAlarmTimer(context,
										Constants.TIMER_ACTION, 0, times,
										newInfo);
							}
						} catch (Exception e) {
							Toast.makeText(context, "操作失败...",
									Toast.LENGTH_SHORT).show();
							Logi.e(e);
						}
					}
				});
			}
		}).start();
	}

	// 设置时间

	public String setTime(String aidTime) {
		// Rebuilds the input from fixed offsets: characters 0–3, 5–6, 8–9, 12–13 and 15–16 become
		// yyyy-MM-dd HH:mm:00, skipping positions 4, 7, 10, 11 and 14, so the input needs at least
		// 17 characters in that shape or substring throws.
		String date = aidTime.substring(0, 4) + "-";
		date += aidTime.substring(5, 7) + "-";
		date += aidTime.substring(8, 10) + " ";
		date += aidTime.substring(12, 14) + ":";
		date += aidTime.substring(15, 17) + ":00";
		// 规定时间格式
		Date curDate = new Date();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			Date aidDate = sDateFormat.parse(date);
			// 文章发布至今的秒数
			Long aidT = (System.currentTimeMillis() / 1000)
					- (aidDate.getTime() / 1000);
			// Future times give a negative age and so count as just published; the minute text
			// needs a minute count strictly between 1 and 60, and the hour text one strictly
			// between 60 and 1440.
			if (aidT < 60) {
				date = "刚刚发布";
			} else if (((aidT / 60) > 1) && ((aidT / 60) < 60)) {
				date = (aidT / 60) + "分钟前发布";
			} else if (((aidT / 60) > 60) && ((aidT / 60) < 60 * 24)) {
				date = (aidT / 3600) + "小时前发布";
			} else {
				// Fallback keeps the first 11 raw characters: the date part and the separator
				// after it.
				date = aidTime.substring(0, 11) + "";
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return date;
	}

	// 检查发布者

	public void setAuthor(TextView txt_author, String text) {
		try {
			// The label is selected only when the source contains one fixed name, and cleared
			// otherwise.
			if (text.contains("海广网")) {
				txt_author.setSelected(true);
			} else {
				txt_author.setSelected(false);
			}
			// Black text is forced only when loadBlack has set isBlack to 1 and the source
			// contains another fixed name; the single & evaluates both sides.
			boolean blackMode = (isBlack == 1);
			if (text.contains("央视财经") & blackMode) {
				txt_author.setTextColor(Color.BLACK);
			}
			// A null source throws at contains, which is only logged, leaving the label unchanged.
			txt_author.setText(text);
		} catch (Exception e) {
			Logi.e(e);
		}
	}

	// 设置直播状态

	public void setIsLive(TextView live, NewInfo newInfo) {
		try {
			// Status 0 hides the label and makes it transparent and disabled; 1, 2 and 3 pick the
			// waiting, live and replay badges; any other value leaves it visible with its previous
			// text.
			String status = newInfo.getIsLive();
			live.setVisibility(View.VISIBLE);
			if (live == null || status == null) {
				return;
			}
			if (status.equals("0")) {
				live.setVisibility(View.GONE);
				live.setText("");
				live.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				live.setEnabled(false);
			} else if (status.equals("1")) {
				live.setBackgroundResource(R.drawable.icon_islive_text_2);
				live.setText("等待");
			} else if (status.equals("2")) {
				live.setBackgroundResource(R.drawable.icon_islive_text_3);
				live.setText("直播");
			} else if (status.equals("3")) {
				live.setBackgroundResource(R.drawable.icon_islive_text_1);
				live.setText("回放");
			}
		} catch (Exception e) {
			Logi.e(e);
		}

	}

	public void showToast(Context context, String msg) {
		// Centred, shifted 10 pixels down, like the other toasts here.
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 10);
		toast.show();
	}

	public void checkType(ShareData shareData, Context context) {
		try {
			String oldResult = shareData.getValue(Constants.HTTP_ONE_GET_RESULT
					+ DateUtil.DateBeforeNow(0));
			String tmp_channel = shareData.getValue(Constants.HTTP_ORDER);
			Logi.i("------------->>" + oldResult + "tmp_channel:" + tmp_channel);
			// Fetches the top-level groups, then makes one sub-request for each recognised group
			// name; each branch rebuilds its list and writes it to ShareData, mostly under a key
			// with DateUtil.DateBeforeNow(0) appended.
			String resultGroup = LoadDataFromServer.doget(
					Constants.HTTP_ONE_GET_GROUP + "?version=1.1", context);
			Logi.i("----------result" + resultGroup);
			JSONArray ojGroup = new JSONObject(resultGroup).getJSONArray("list");
			// 订阅
			JSONArray arrorder = new JSONArray();
			// 电视
			JSONArray arrTv = new JSONArray();
			// 聊吧
			JSONArray arrTalk = new JSONArray();
			for (int i = 0; i < ojGroup.length(); i++) {
				String name = ojGroup.getJSONObject(i).getString("name");// 分组名称
				String gid = ojGroup.getJSONObject(i).getString("gid");
				// arrorder is not cleared in this branch, so entries already in it from an earlier
				// matching group stay.
				if ("内容".equals(name) || "新闻".equals(name)) {
					// 获取二级栏目列表
					String oldGroup = LoadDataFromServer.doget(
							Constants.HTTP_ONE_GET_GROUP + "?version=1.1"
									+ "&gid=" + gid, context);
					JSONArray oldListOjb = new JSONObject(oldGroup)
							.getJSONArray("list");
					int temsize = oldListOjb.length();
					for (int j = 0; j < oldListOjb.length(); j++) {
						JSONObject temOjb = new JSONObject();
						String group = oldListOjb.getJSONObject(j).getString(
								"name");
						temOjb.put("id", "" + oldListOjb.getJSONObject(j)
								.getString("gid"));// 分组id
						// order is the server position plus one, counted before carousel groups
						// are skipped, so skipped groups leave gaps in the numbering.
						temOjb.put("order", "" + (j + 1));// 选中顺序
						temOjb.put("name", group);
						temOjb.put("layout", oldListOjb.getJSONObject(j)
								.getString("layout"));
						temOjb.put("thumbnails", oldListOjb.getJSONObject(j)
								.getString("thumbnails"));
						// Four fixed group names start selected; all others start unselected.
						if ("推荐".equals(group) || "要闻".equals(group)
								|| "时政".equals(group) || "海口".equals(group)) {
							// 默认选中
							temOjb.put("select", "1");
						} else {
							temOjb.put("select", "0");
						}
						// Groups whose name contains the carousel word are dropped after their
						// object is built.
						if (group.contains("轮播")) {
							// 本地轮播不需要展示
							continue;
						}
						arrorder.put(temOjb);
					}
					// 订阅 全部订阅
					JSONObject gov = new JSONObject();
					// A fixed subscription entry follows with order temsize + 1, after every
					// server group including skipped ones, and starts selected.
					gov.put("id", "4630399706332135424");
					gov.put("order", temsize + 1 + "");
					gov.put("name", "订阅");
					gov.put("layout", "");
					gov.put("thumbnails", "");
					gov.put("select", "1");// 订阅标签默认选中
					arrorder.put(gov);
					// Then one randomly chosen unselected channel is also switched on, if one
					// exists.
					randomSelect(arrorder);
					shareData.putValue(Constants.HTTP_ONE_GET_RESULT
							+ DateUtil.DateBeforeNow(0), arrorder.toString());
					Logi.i("arr.toString" + arrorder.toString());
				}
				// The subscription group replaces arrorder with a fresh list of its children, all
				// unselected, and saves it under HTTP_ORDER with no date suffix.
				if ("订阅".equals(name)) {
					String oldGroup = LoadDataFromServer.doget(
							Constants.HTTP_ONE_GET_GROUP + "?version=1.1"
									+ "&gid=" + gid, context);
					JSONArray oldListOjb = new JSONObject(oldGroup)
							.getJSONArray("list");
					arrorder = new JSONArray();
					for (int j = 0; j < oldListOjb.length(); j++) {
						JSONObject temOjb = new JSONObject();
						String group = oldListOjb.getJSONObject(j).getString(
								"name");
						temOjb.put("id", "" + oldListOjb.getJSONObject(j)
								.getString("gid"));// 分组id 	
						temOjb.put("select", "0");
						temOjb.put("name", group);
						temOjb.put("layout", oldListOjb.getJSONObject(j)
								.getString("layout"));
						temOjb.put("brief", oldListOjb.getJSONObject(j)
								.getString("brief"));
						temOjb.put("thumbnails", oldListOjb.getJSONObject(j)
								.getString("thumbnails"));
						arrorder.put(temOjb);
						Logi.i("layout--"
								+ oldListOjb.getJSONObject(j).getString(
										"layout"));
					}
					shareData.putValue(Constants.HTTP_ORDER,
							arrorder.toString());
					Logi.i("------------订阅" + arrorder.toString());
				}
				// The TV and chat lists are saved with every entry selected and orders from 1,
				// each under its own dated key.
				if ("电视".equals(name)) {
					// 电视
					String oldGroup = LoadDataFromServer.doget(
							Constants.HTTP_ONE_GET_GROUP + "?version=1.1"
									+ "&gid=" + gid, context);
					Logi.i("---------电视" + oldGroup);
					JSONArray oldListOjb = new JSONObject(oldGroup)
							.getJSONArray("list");
					arrTv = new JSONArray();
					for (int j = 0; j < oldListOjb.length(); j++) {
						JSONObject temOjb = new JSONObject();
						String group = oldListOjb.getJSONObject(j).getString(
								"name");
						temOjb.put("id", "" + oldListOjb.getJSONObject(j)
								.getString("gid"));// 分组id 	
						temOjb.put("order", "" + (j + 1));// 选中顺序
						temOjb.put("select", "1");// 电视频道默认全部选中
						temOjb.put("name", group);
						temOjb.put("layout", oldListOjb.getJSONObject(j)
								.getString("layout"));
						temOjb.put("thumbnails", oldListOjb.getJSONObject(j)
								.getString("thumbnails"));
						arrTv.put(temOjb);
					}
					shareData.putValue(Constants.HTTP_TV
							+ DateUtil.DateBeforeNow(0), arrTv.toString());
				}
				// 聊吧
				if ("聊吧".equals(name)) {
					String oldGroup = LoadDataFromServer.doget(
							Constants.HTTP_ONE_GET_GROUP + "?version=1.1"
									+ "&gid=" + gid, context);
					JSONArray oldListOjb = new JSONObject(oldGroup)
							.getJSONArray("list");
					arrTalk = new JSONArray();
					for (int j = 0; j < oldListOjb.length(); j++) {
						JSONObject temOjb = new JSONObject();
						String group = oldListOjb.getJSONObject(j).getString(
								"name");
						temOjb.put("id", "" + oldListOjb.getJSONObject(j)
								.getString("gid"));// 分组id 	
						temOjb.put("order", "" + (j + 1));// 选中顺序
						temOjb.put("select", "1");// 频道默认全部选中
						temOjb.put("name", group);
						temOjb.put("layout", oldListOjb.getJSONObject(j)
								.getString("layout"));
						temOjb.put("thumbnails", oldListOjb.getJSONObject(j)
								.getString("thumbnails"));
						arrTalk.put(temOjb);
					}
					shareData.putValue(Constants.HTTP_TALK
							+ DateUtil.DateBeforeNow(0), arrTalk.toString());
				}
			}
		} catch (Exception e) {
			Logi.e(e);
		}
	}

	// 加载全部订阅号
	public void loadOrder(Context context, ShareData shareData, int pagesize) {
		try {
			// Builds one subscription list from three group requests; only the third passes
			// pagesize, as its page parameter.
			JSONArray arrorder = new JSONArray();
			List<String> urls = new ArrayList<String>();
			// 全部订阅 政务， 媒体， 自媒体
			urls.add(Constants.HTTP_ONE_GET_GROUP + "?version=1.1"
					+ "&gid=" + Constants.GID_GOVERMENT);
			urls.add(Constants.HTTP_ONE_GET_GROUP + "?version=1.1" + "&gid="
					+ Constants.GID_MEDIA);
			urls.add(Constants.HTTP_ONE_GET_GROUP + "?version=1.1" + "&gid="
					+ Constants.GID_PERSONAL + "&page=" + pagesize);
			for (int index = 0; index < urls.size(); index++) {
				String urladdress = urls.get(index);
				String oldGroup = LoadDataFromServer.doget(urladdress, context);
				// A bad reply for one group is skipped, so the other groups are still saved.
				try {
					JSONArray oldListOjb = new JSONObject(oldGroup)
							.getJSONArray("list");
					for (int j = 0; j < oldListOjb.length(); j++) {
						JSONObject temOjb = new JSONObject();
						temOjb.put("id", "" + oldListOjb.getJSONObject(j)
								.getString("gid"));// 分组id 	
						temOjb.put("select", "0");
						temOjb.put("name",
								oldListOjb.getJSONObject(j).getString("name"));
						temOjb.put("layout", oldListOjb.getJSONObject(j)
								.getString("layout"));
						temOjb.put("brief", oldListOjb.getJSONObject(j)
								.getString("brief"));
						temOjb.put("thumbnails", oldListOjb.getJSONObject(j)
								.getString("thumbnails"));
						arrorder.put(temOjb);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Overwrites the same HTTP_ORDER value that checkType's subscription branch writes.
			shareData.putValue(Constants.HTTP_ORDER, arrorder.toString());
			Logi.i("所有的订阅号---" + arrorder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initFontSize(Context context, ShareData shareData) {
		// A throwaway WebView is made only to read its default text zoom percentage and store it;
		// WebView must be created on the UI thread.
		WebView wv = new WebView(context);
		shareData.putInt("WEB_FONT_SIZE", wv.getSettings()
				.getTextZoom());
	}

	// 加载我的订阅
	public void loadOrderMine(Context context, ShareData shareData) {
		String resoult = "";
		// commonUtil is this same object, since the constructor is private and only getInstance
		// creates one; the request asks for up to 200 subscribed groups.
		resoult = LoadDataFromServer.doget(Constants.HTTP_ONE_GROUP_SUBSCRIBED
				+ "?uid=" + commonUtil.getUid(context, shareData) + "&pageSize="
				+ 200, context);
		try {
			JSONArray ojGroup = new JSONObject(resoult).getJSONArray("list");
			JSONArray arrorder = new JSONArray();
			for (int i = 0; i < ojGroup.length(); i++) {
				JSONObject temOjb = new JSONObject();
				temOjb.put("id", "" + ojGroup.getJSONObject(i).getString("gid"));// 分组id
				// Every subscribed group is saved as selected, under HTTP_ORDER_SELECT.
				temOjb.put("select", "1");
				temOjb.put("name", ojGroup.getJSONObject(i).getString("name"));
				temOjb.put("layout",
						"" + ojGroup.getJSONObject(i).getString("layout"));
				temOjb.put("brief",
						"" + ojGroup.getJSONObject(i).getString("brief"));
				temOjb.put(
						"thumbnails",
						"" + ojGroup.getJSONObject(i).getString("thumbnails"));
				arrorder.put(temOjb);
				Logi.i("layout--" + ojGroup.getJSONObject(i).getString("layout"));
			}
			shareData.putValue(Constants.HTTP_ORDER_SELECT, arrorder.toString());
			Logi.i("------------我的订阅" + arrorder.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 检测是否连接了调试器
	public boolean isCon2Monitor(Context context) {
		try {
			// Reports only whether a debugger is attached at this moment; any exception yields
			// false.
			boolean flag = Debug.isDebuggerConnected();
			if (flag) {
				Logi.i("com.droider.antidebug检测到测试器");
				return true;
			}
		} catch (Exception e) {
			Logi.e(e);
		}
		return false;
	}

	// 检测是否模拟器
	public boolean isRunningInEmualtor() {
		boolean result = false;
		Process process = null;
		DataOutputStream os = null;
		try {
			// Runs getprop for ro.kernel.qemu and reads the first output line; only the value 1
			// counts as true.
			String kernelQemu = "getprop ro.kernel.qemu";
			process = Runtime.getRuntime().exec(kernelQemu);
			os = new DataOutputStream(process.getOutputStream());
			BufferedReader in = new BufferedReader(new InputStreamReader(
					process.getInputStream(), "GBK"));
			// The exit line goes to the child's standard input, and waitFor blocks until the
			// process ends.
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
			// An empty, null or non-numeric first line throws, and the empty catch leaves result
			// false.
			result = (Integer.valueOf(in.readLine()).intValue() == 1);
			Logi.i("com.droider.checkqemu检测到模拟器:" + result);
		} catch (Exception e) {
			// 读取失败时按非模拟器处理
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				// If exec failed, process is null; the inner catch absorbs the exception from
				// destroy.
				process.destroy();
			} catch (Exception e) {
			}
			Log.d("com.droider.checkqemu", "run finally");
		}
		return result;
	}

	/**
	 * Context and flag from the last checkVersion call; showVersion, download and the first avatar
	 * row in buildChooce read _context.
	 */
	Context _context;
	boolean _isSilence;

	public String getDefaultHead(String gender) {
		String img;
		// Random number 1 to 3, since Math.random is below 1: 0.7 gives (int) 2.1 = 2, plus 1 is
		// 3.
		int headIndex = (int) (Math.random() * 3) + 1;
		// Gender 1 picks from the first image set; anything else, null included, from the second.
		if ("1".equals(gender)) {
			// 男
			img = "http://static.example/img/m0" + headIndex + ".png";
		} else {
			img = "http://static.example/img/f0" + headIndex + ".png";
		}
		return img;
	}

	// 获取启动广告

	public String loadAd(Context context) {
		String loading = "";
		try {
			String result = LoadDataFromServer.doget(Constants.HTTP_ONE_OPEN,
					context);
			JSONObject ojResult = new JSONObject(result);
			JSONArray listOpen = ojResult.getJSONArray("list");
			// 获取有效的广告
			long timeNow = System.currentTimeMillis();
			for (int i = 0; i < listOpen.length(); i++) {
				long begin = Long.parseLong(listOpen.getJSONObject(i)
						.getString("begin"));
				long end = Long.parseLong(listOpen.getJSONObject(i)
						.getString("end"));
				if (timeNow > begin && timeNow < end) {
					ojResult = listOpen.getJSONObject(i);
					break;
				}
			}
			// If no entry matched, ojResult is still the whole reply, so its own android object is
			// tried; if that is missing, the catch falls back to loadDefault.
			JSONObject android = ojResult.getJSONObject("android");
			loading = checkScreen(context, android);
		} catch (Exception e) {
			// The fallback gives the default ad address, or empty text if that also fails.
			loading = loadDefault(context) + "";
		}
		return loading;
	}

	// 获取默认启动广告
	public String loadDefault(Context context) {
		String loading = "";
		try {
			String result = LoadDataFromServer.doget(
					Constants.HTTP_ONE_DEFAUT, context);
			JSONArray ojResult = new JSONObject(result).getJSONArray("list");
			// Takes the last list entry; an empty list makes the index −1 and throws, so an empty
			// string returns.
			JSONObject sub = ojResult.getJSONObject(ojResult.length() - 1);
			loading = checkScreen(context, sub.getJSONObject("android"));
		} catch (Exception e) {
		}
		return loading;
	}

	/**
	 * Reads the screen size from StringUtil and delegates to the overload below.
	 */
	public String checkScreen(Context context, JSONObject android)
			throws Exception {
		int w = StringUtil.getScreenWidth(context);
		int h = StringUtil.getScreenHeight(context);
		return checkScreen(android, w, h);
	}

	public String checkScreen(JSONObject android, int w, int h)
			throws Exception {
		String loading = "";
		// Picks the largest size key the width reaches: widths 1440, 1080 and 800 decide alone,
		// while at 720 and 480 the height picks the taller key, so 720×1280 uses the 720x1280 key
		// and 720×1184 the 720x1184 key. Widths under 480 throw, as does a missing key.
		if (w >= 1440) {
			loading = android.getString("1440x2560");
		} else if (w >= 1080) {
			loading = android.getString("1080x1920");
		} else if (w >= 800) {
			loading = android.getString("800x1280");
		} else if (w >= 720 && h >= 1280) {
			loading = android.getString("720x1280");
		} else if (w >= 720) {
			loading = android.getString("720x1184");
		} else if (w >= 540) {
			loading = android.getString("540x960");
		} else if (w >= 480 && h >= 854) {
			loading = android.getString("480x854");
		} else if (w >= 480) {
			loading = android.getString("480x800");
		} else {
			throw new Exception("not check");
		}
		Logi.i("w:" + w + " h" + h + " >>" + loading);
		return loading;
	}

	public void loadBlack(Context context) {
		try {
			String result = LoadDataFromServer.doget(
					Constants.HTTP_ONE_BLACK, context);
			// Any failure, a missing key included, resets to normal mode 0.
			isBlack = Integer.parseInt(new JSONObject(result)
					.getString("isBlack"));
		} catch (Exception e) {
			isBlack = 0;
			Logi.e(e);
		}
		Logi.i("current result black:" + isBlack + " [0 正常    1 黑白]");
	}

	// 是否正在直播
	public boolean loadLiveStatus(Context context, String aid) {
		boolean liveStatus = false;
		try {
			// aid is appended directly to the address; isLive 2 in the article counts as live, and
			// any failure counts as not live.
			String result = LoadDataFromServer.doget(
					Constants.HTTP_ONE_GET_LOAD + aid, context);
			JSONObject ojResult = new JSONObject(result);
			JSONObject article = ojResult.getJSONObject("article");
			liveStatus = "2".equals(article.getString("isLive"));
		} catch (Exception e) {
			Logi.e(e);
		}
		Logi.i("current loadLiveStatus " + liveStatus + " [true正在直播]");
		return liveStatus;
	}

	// 加载UID用户ID
	public void loadUID(Context context) {
		try {
			ShareData sharedata = new ShareData(context);
			// The id is first recovered from ShareData or the marker file; registration runs only
			// when both are empty.
			String uid = getUid(context, sharedata);// 本地的id
			Logi.i("----------当前UID1" + uid);
			if (TextUtils.isEmpty(uid)) { // 如果本地保存的id为空那么就是新用户
				Logi.i("当前uid2" + uid);
				// Device details and the vendor meta-data, with every letter v removed (v12
				// becomes 12), go into the registration post.
				String info = "" + getInstance().getDevice(context);
				String vendor = getInstance().getMetaData(context, "vendor")
						.replace("v", "");
				Logi.i("loadUID" + info + vendor);
				String result = LoadDataFromServer.dopostUSER(
						Constants.HTTP_USER, "", info, vendor);
				// A reply without the text uid is ignored, leaving the user unregistered until the
				// next call.
				if (result.contains("uid")) {
					JSONObject ojResult = new JSONObject(result);
					JSONObject user = new JSONObject(ojResult.getString("user"));
					String nick = user.getString("nick");
					uid = user.getString("uid");
					String gender = user.getString("gender");
					String headUrl = getDefaultHead(gender);
					// A random default avatar matching the returned gender is stored before the id
					// is saved.
					sharedata.putValue(Constants.LOGIN_HEAD_URL, headUrl);
					updateUid(sharedata, uid, nick, gender);
				}
			}
			Logi.i("loadUID -------------------------" + uid);
		} catch (Exception e) {
			Logi.e(e);
		}

	}

	public void doUserBind(final Context context, final String post) {
		// Same registration post as loadUID but with the caller's post body, on its own thread;
		// the returned uid also lands in the uid field.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String info = "" + getInstance().getDevice(context);
					String vendor = getInstance().getMetaData(context, "vendor")
							.replace("v", "");
					Logi.i("loadUID" + info + vendor);
					String result = LoadDataFromServer.dopostUSER(
							Constants.HTTP_USER, post, info, vendor);
					if (result.contains("uid")) {
						JSONObject ojResult = new JSONObject(result);
						JSONObject user = new JSONObject(
								ojResult.getString("user"));
						String nick = user.getString("nick");
						uid = user.getString("uid");
						String gender = user.getString("gender");
						ShareData local = new ShareData(context);
						updateUid(local, uid, nick, gender);
					}
				} catch (Exception e) {
					Logi.e(e);
				}
			}
		}).start();
	}

	// 更新本地uid
	public void updateUid(ShareData sharedata, final String uid,
			final String nick, final String gender) {
		try {
			// Saves to preferences first, then mirrors each value as an empty file named key plus
			// value in the hg folder, which getUid reads back if preferences are lost.
			sharedata.putValue(Constants.LOGIN_USERID, uid);
			sharedata.putValue(Constants.LOGIN_NICK, nick);
			sharedata.putValue(Constants.LOGIN_GENDER, gender);
			String location = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/";
			String localhg = location + "/hg/";
			File file = new File(localhg);
			if (!file.exists()) {
				file.mkdir();
			}
			try {
				// Old marker files for all three keys are removed first, so stale values do not
				// remain.
				for (File tmp : file.listFiles()) {
					if (tmp.getName().contains(Constants.LOGIN_NICK)
							|| tmp.getName().contains(Constants.LOGIN_GENDER)
							|| tmp.getName().contains(Constants.LOGIN_USERID)) {
						tmp.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A value holding a path separator makes createNewFile fail; the outer catch only logs
			// it, the preferences are already saved and the files after it are not created.
			new File(localhg + Constants.LOGIN_USERID + uid).createNewFile();
			new File(localhg + Constants.LOGIN_NICK + nick).createNewFile();
			new File(localhg + Constants.LOGIN_GENDER + gender).createNewFile();
		} catch (Exception e) {
			Logi.e(e);
		}
	}

	// 获取当前UID
	public String getUid(Context context, ShareData sharedata) {
		String uid = "";
		try {
			// Preferences take priority; the hg folder is scanned only when they hold no id.
			uid = sharedata.getValue(Constants.LOGIN_USERID);
			if (TextUtils.isEmpty(uid)) {
				String location = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/";
				String localuid = location + "/hg/";
				File file = new File(localuid);
				if (file.exists()) {
					for (int i = 0; i < file.listFiles().length; i++) {
						File tmp = file.listFiles()[i];
						// The first file whose name contains the id key gives the id as the rest
						// of its name, so the key followed by 123 yields 123, which is copied back
						// to preferences.
						if (tmp.getName().contains(Constants.LOGIN_USERID)) {
							uid = tmp.getName().replace(Constants.LOGIN_USERID,
									"");
							sharedata.putValue(Constants.LOGIN_USERID, uid);
							break;
						}
					}
				}
			} else {
				String local = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/";
				File file = new File(local + "/hg/");
				// With an id in preferences the marker file is recreated on every call;
				// createNewFile does nothing when it already exists, and a null listFiles throws,
				// is logged, and the preference id still returns.
				for (int i = 0; i < file.listFiles().length; i++) {
					if (file.listFiles()[i].getName().contains(
							Constants.LOGIN_USERID)) {
						break;
					}
				}
				new File(local + "/hg/" + Constants.LOGIN_USERID + uid)
						.createNewFile();
			}
		} catch (Exception e) {
			Logi.e(e);
		}
		return uid;
	}

	// 获取机器设备信息

	public JSONObject getDevice(Context context) {
		JSONObject json = new JSONObject();
		try {
			String serviceName = Context.TELEPHONY_SERVICE;
			// System services and telephony getters are reached by reflection through ReflectUtil;
			// any exception ends collection and returns the fields added so far.
			Object obj = ReflectUtil.invoke(Context.class, context,
					"getSystemService", serviceName);
			if (obj != null) {
				json.put("imei", StringUtil.getPhoneIME(context));
				String imsi = (String) ReflectUtil
						.invoke(TelephonyManager.class, obj, "getSubscriberId");
				json.put("imsi", imsi);
				String iccid = (String) ReflectUtil.invoke(
						TelephonyManager.class, obj, "getSimSerialNumber");
				json.put("iccid", iccid);
				Integer networkType = (Integer) ReflectUtil.invoke(
						TelephonyManager.class, obj, "getNetworkType");
			}
			serviceName = Context.WIFI_SERVICE;
			obj = ReflectUtil.invoke(Context.class, context,
					"getSystemService", serviceName);
			if (obj != null) {
				Object connectionInfo = ReflectUtil.invoke(WifiManager.class, obj,
						"getConnectionInfo");
				if (connectionInfo != null) {
					String mac = (String) ReflectUtil.invoke(WifiInfo.class,
							connectionInfo, "getMacAddress");
					// Only a non-empty MAC address is added.
					if (!TextUtils.isEmpty(mac)) {
						json.put("wifimac", mac);
					}
				}
			}
			// Build values are always added unless an earlier step threw.
			json.put("androidsdk", Build.VERSION.SDK_INT);
			json.put("model", Build.MODEL);
			json.put("manufacturer", Build.MANUFACTURER);
			json.put("fingerprint", Build.FINGERPRINT);
		} catch (Exception e) {
			Logi.e(e);
		}
		return json;
	}

	public String getMetaData(Context context, String tag) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing key yields the text null through the concatenation; a missing metaData
			// bundle throws and returns an empty string.
			String vendor = "" + appInfo.metaData.getString(tag);
			return vendor + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public boolean download(String downloadurl) throws Exception {
		String location = "";
		boolean flag = false;
		// An empty address returns false without touching storage.
		if (TextUtils.isEmpty(downloadurl)) {
			return flag;
		}
		Logi.i("down..." + downloadurl);
		// The local name is the address with every non-word character removed; the partial
		// download uses that name and becomes .apk only after success.
		location = downloadurl.replaceAll("[^\\w]", "");
		location = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + location;
		// Redirects are resolved first, so the size check below asks the final host.
		String realAddress = redirectUrl(downloadurl);
		URL url = new URL(realAddress);
		File apk = new File(location + ".apk");
		// An existing .apk whose size equals the server Content-Length is reused without
		// downloading; an unknown length is −1, which never equals a file size.
		if (apk.exists()) {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			int contentLength = conn.getContentLength();
			Logi.i("___url length____" + contentLength);
			if ((new File(location + ".apk")).length() == contentLength) {
				flag = true;
				return flag;
			}
		}
		// An earlier partial file is deleted because RandomAccessFile does not truncate, so new
		// writes start on an empty file.
		File efile = new File(location);
		if (efile.exists()) {
			efile.delete();
		}
		// The built-in agent text is replaced by the http.agent system property when reading it
		// does not throw.
		String userAgent = "Mozilla/5.0 (Linux; U; Android 4.4.4; zh-CN; MI 3W Build/KTU84P) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 UCBrowser/10.0.0.488 U3/0.8.0 Mobile Safari/534.30"
				+ System.currentTimeMillis();
		try {
			userAgent = System.getProperty("http.agent");
		} catch (Exception e) {
		}
		try {
			realAddress = redirectUrl(downloadurl);
			HttpURLConnection conn = (HttpURLConnection) (new URL(realAddress))
					.openConnection();
			// Mode rwd writes every content update to storage synchronously.
			RandomAccessFile output = new RandomAccessFile(location, "rwd");
			// 连接网站,模拟一个浏览器，并且添加一个头信息，使之成为在线下载模式
			conn.setRequestProperty("User-Agent", userAgent);
			InputStream is = conn.getInputStream();
			byte[] temp = new byte[1024 * 4];
			int len = 0;
			int count = 0;
			// count counts reads, not bytes: fewer than five reads is treated as an empty file,
			// and since a read can return less than 4096 bytes this is only a rough size floor.
			while ((len = is.read(temp)) != -1) {
				count++;
				output.write(temp, 0, len);
			}
			Logi.i("file" + count);
			if (count < 5) {
				throw new Exception("空文件 null file" + count);
			}
			output.close();
			File efile2 = new File(location);
			File apk2 = new File(location + ".apk");
			// Renaming to .apk marks the download complete; download then opens that path.
			efile2.renameTo(apk2);
			Logi.i("finsh..." + location + ".apk");
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return flag;
	}

	public static String redirectUrl(String rawUri) {
		HttpURLConnection conn = null;
		String url = rawUri;
		String newUrl = null;
		// retryCount-- >= 0 runs the loop up to 11 times: tests pass for 10 down to 0, then −1
		// ends it.
		int retryCount = 10;
		String userAgent = "Mozilla/5.0 (Linux; U; Android 4.4.4; zh-CN; MI 3W Build/KTU84P) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 UCBrowser/10.0.0.488 U3/0.8.0 Mobile Safari/534.30"
				+ System.currentTimeMillis();
		try {
			userAgent = System.getProperty("http.agent");
		} catch (Exception e) {
		}
		while (retryCount-- >= 0) {
			try {
				Logi.i("retryCount " + retryCount);
				// The address is percent-encoded except for the listed reserved characters and %,
				// so parts already encoded are kept.
				URL requestUrl = new URL(Uri.encode(url,
						"@#&=*+-_.,:!?()/~'%"));
				conn = (HttpURLConnection) requestUrl.openConnection();
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(10 * 1000);
				conn.setRequestProperty("User-Agent", userAgent);
				// With redirects on, HttpURLConnection follows same-protocol 301 and 302 itself;
				// only those it does not follow, such as http to https, reach the manual branch.
				conn.setInstanceFollowRedirects(true);
				int code = conn.getResponseCode();
				if (code == 301 || code == 302) {
					// Location is resolved against the current address, so relative redirects
					// work; the loop then requests the new address.
					URL u = new URL(conn.getURL(), conn.getHeaderField("Location"));
					url = u.toString();
					continue;
				} else {
					// Any other code returns conn.getURL(), the final address after automatic
					// redirects.
					URL u = conn.getURL();
					newUrl = u.toString();
					return newUrl;
				}
			} catch (Exception e) {
				Logi.e(e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		// If retries run out, the last address tried is returned, or rawUri when that is empty or
		// null.
		Logi.i("finally redirectUrl " + url);
		if (!TextUtils.isEmpty(url)) {
			return url;
		} else {
			return rawUri;
		}
	}

	public static String md5(String string) {
		// Null or empty input gives an empty string rather than a digest.
		if (TextUtils.isEmpty(string)) {
			return "";
		}
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			byte[] bytes = md5.digest(string.getBytes());
			String result = "";
			for (byte b : bytes) {
				// Each byte becomes two lowercase hex digits: 0x0a gives a, padded to 0a, so a
				// digest is always 32 characters.
				String temp = Integer.toHexString(b & 0xff);
				if (temp.length() == 1) {
					temp = "0" + temp;
				}
				result += temp;
			}
			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}

	// 提交申请响应码
	public void showOrderStatus(Context context, String status) {
		// Only status 0 finishes the screen, which needs context to be an Activity; unknown codes
		// show nothing, and a null status throws at the switch.
		switch (status) {
		case "0":
			Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
			((Activity) context).finish();
			break;
		case "10102":
			Toast.makeText(context, "uid为空", Toast.LENGTH_SHORT).show();
			break;
		case "16001":
			Toast.makeText(context, "type", Toast.LENGTH_SHORT).show();
			break;
		case "16002":
			Toast.makeText(context, "IDcard为空", Toast.LENGTH_SHORT).show();
			break;
		case "16003":
			Toast.makeText(context, "officalName为空", Toast.LENGTH_SHORT).show();
			break;
		case "16004":
			Toast.makeText(context, "password为空", Toast.LENGTH_SHORT).show();
			break;
		case "16005":
			Toast.makeText(context, "contactMan", Toast.LENGTH_SHORT).show();
			break;
		case "16006":
			Toast.makeText(context, "IDCardPerson", Toast.LENGTH_SHORT).show();
			break;
		case "16007":
			Toast.makeText(context, "IDCardFront为空", Toast.LENGTH_SHORT).show();
			break;
		case "16008":
			Toast.makeText(context, "IDCardBack为空", Toast.LENGTH_SHORT).show();
			break;
		case "16009":
			Toast.makeText(context, "license为空", Toast.LENGTH_SHORT).show();
			break;
		case "16010":
			Toast.makeText(context, "type不合法", Toast.LENGTH_SHORT).show();
			break;
		case "16011":
			Toast.makeText(context, "身份证号不合法", Toast.LENGTH_SHORT).show();
			break;
		case "16014":
			Toast.makeText(context, "请勿重复提交", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	public Bitmap decodeFile(File f, int REQUIRED_SIZE) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// inSampleSize is file bytes divided by REQUIRED_SIZE kilobytes: a 600 KB file with
			// REQUIRED_SIZE 100 gives 6, which the decoder rounds down to a power of two, 4.
			o.inJustDecodeBounds = false;
			// 按文件大小计算采样率

			int actualsize = REQUIRED_SIZE * 1024;// K
			// REQUIRED_SIZE 0 makes actualsize 0, so the division below throws and the method
			// returns null.
			if (f.length() < actualsize) {
				o.inSampleSize = 1;
			} else {
				int Scale = (int) (f.length() / actualsize);
				o.inSampleSize = Scale;
			}
			// decode with inSampleSize
			BitmapFactory.Options o2 = o;
			o2.inSampleSize = o.inSampleSize;
			// Returns null on any failure, a missing file included.
			return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Nick field from the last editDialog; the confirm listener and its thread read it.
	 */
	EditText edit_nick;

	public Dialog editDialog(final Context context,
			final ShareData sharedata, int style, int layout,
			final TextView nick) {
		// Stored in the shared dialog field, so building another dialog here or in buildChooce
		// replaces the one the listeners dismiss.
		dialog = new Dialog(context, style);
		dialog.setCancelable(true);
		View inflate = LayoutInflater.from(context)
				.inflate(layout, null);
		edit_nick = (EditText) inflate.findViewById(R.id.edit_nick);
		// Pre-filled with the saved user name.
		edit_nick.setText(sharedata.getValue(Constants.LOGIN_USERNAME));
		inflate.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout confirm = (LinearLayout) inflate
				.findViewById(R.id.li_chooce_conform);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logi.i("" + edit_nick.getText());
				// Empty input shows a prompt and keeps the dialog open.
				if (TextUtils.isEmpty("" + edit_nick.getText())) {
					Toast.makeText(context, "多输入点吧", Toast.LENGTH_LONG).show();
					return;
				}
				// The saved name and the label change before the server call, so they change even
				// if the post fails.
				sharedata.putValue(Constants.LOGIN_USERNAME, edit_nick
						.getText() + "");
				nick.setText(edit_nick.getText() + "");
				dialog.dismiss();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Posts mobile and nick as JSON on a worker thread; the result is only
						// logged.
						String mobile = sharedata
								.getValue(Constants.LOGIN_HEAD_FOR_MOBILE);
						String nick = edit_nick.getText() + "";
						JSONObject json = new JSONObject();
						try {
							json.put("mobile", mobile);
							json.put("nick", nick);
							String result = LoadDataFromServer.dopost(
									Constants.HTTP_USER, "" + json, context);
							Logi.i("update.result." + result);
							if (result.contains("nick")) {
							}
						} catch (Exception e) {
							Logi.e(e);
						}
					}
				}).start();
			}
		});
		dialog.setContentView(inflate);
		return dialog;
	}

	// 头像选择对话框

	public Dialog buildChooce(final ShareData sharedata,
			final ImageView head, final Context context, int style, int layout) {
		dialog = new Dialog(context, style);
		dialog.setCancelable(true);
		// One listener serves all six avatar images.
		chooceImage chooceImg = new chooceImage(sharedata, head, context);
		View inflate = LayoutInflater.from(context)
				.inflate(layout, null);
		LinearLayout chooce1 = (LinearLayout) inflate
				.findViewById(R.id.li_chooce1);
		inflate.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Three first-set addresses fill the first three items of the first row, so that row must
		// have at least three children.
		String imgs_man = "http://static.example/img/m01.png,http://static.example/img/m02.png,http://static.example/img/m03.png";
		String urls[] = imgs_man.split(",");
		for (int i = 0; i < urls.length; i++) {
			LinearLayout item = (LinearLayout) chooce1.getChildAt(i);
			ImageView img_head = (ImageView) item.getChildAt(0);
			img_head.setOnClickListener(chooceImg);
			// The circle transform here takes _context, set by checkVersion, while the second
			// row's takes the context parameter.
			RequestOptions options = new RequestOptions()
					.transform(new GlideCircleTransform(_context))
					.placeholder(R.drawable.icon_my_head);
			Glide.with(context.getApplicationContext()).load(urls[i])
					.apply(options).into(img_head);
			// Image ids 0–2 in the first row and 3–5 in the second; the address sits on the parent
			// item's tag, where the listener reads it.
			img_head.setId(i);
			item.setTag("" + urls[i]);
		}
		LinearLayout chooce2 = (LinearLayout) inflate
				.findViewById(R.id.li_chooce2);
		String imgs_gl = "http://static.example/img/f01.png,http://static.example/img/f02.png,http://static.example/img/f03.png";
		String urls_gl[] = imgs_gl.split(",");
		for (int i = 0; i < urls_gl.length; i++) {
			LinearLayout item = (LinearLayout) chooce2.getChildAt(i);
			ImageView img_head = (ImageView) item.getChildAt(0);
			img_head.setOnClickListener(chooceImg);
			GlideApp.with(context).load(urls_gl[i])
					.transform(new GlideCircleTransform(context))
					.placeholder(R.drawable.icon_my_head).into(img_head);
			img_head.setId(i + 3);
			item.setTag("" + urls_gl[i]);
		}
		inflate.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setContentView(inflate);
		return dialog;
	}

	/**
	 * Inner rather than static, so it can cancel the outer dialog field after a pick.
	 */
	class chooceImage implements View.OnClickListener {
		ImageView head;
		Context context;
		ShareData sharedata;

		public chooceImage(ShareData sharedata, ImageView head, Context context) {
			this.sharedata = sharedata;
			this.head = head;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// The address comes from the parent item's tag set in buildChooce.
			String imgUrl = "" + ((View) v.getParent()).getTag();
			// Saved first, then loaded back from preferences into the head view.
			sharedata.putValue(Constants.LOGIN_HEAD_URL, imgUrl);
			RequestOptions options = new RequestOptions()
					.transform(new GlideCircleTransform(context))
					.placeholder(R.drawable.icon_my_head);
			Glide.with(context)
					.load(sharedata.getValue(Constants.LOGIN_HEAD_URL))
					.apply(options).into(head);
			// Cancels whichever dialog the shared field holds at click time.
			dialog.cancel();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Posts mobile and the new head address on a worker thread; the result is only
					// logged.
					String mobile = sharedata
							.getValue(Constants.LOGIN_HEAD_FOR_MOBILE);
					String head = sharedata.getValue(Constants.LOGIN_HEAD_URL);
					JSONObject json = new JSONObject();
					try {
						json.put("mobile", mobile);
						json.put("head", head);
						String result = LoadDataFromServer.dopost(
								Constants.HTTP_USER, "" + json, context);
						Logi.i("update.result." + result);
						if (result.contains("nick")) {
						}
					} catch (Exception e) {
						Logi.e(e);
					}
				}
			}).start();
		}
	}

	// 设置发布者

	public void setAuthor(TextView txt_author, String source, boolean flag)
			throws Exception {
		// A null view or empty source only logs; otherwise one exact fixed name gets the red
		// colour pair and every other source the white pair, each switched by the night flag.
		if (txt_author != null && !TextUtils.isEmpty(source)) {
			Logi.i("curent text " + source + " night:" + flag);
			if (source.equals("央视财经")) {
				Logi.i("curent text ");
				txt_author.setTextColor(txt_author.getResources().getColor(getNightRedColor(flag)));
			} else {
				Logi.i("author......null" + source);
				txt_author.setTextColor(txt_author.getResources().getColor(getNightWhiteColor(flag)));
			}
			txt_author.setText(source);
		} else {
			Logi.e("author......null");
		}
	}

	public static String hideId(String uid) {
		// Replaces characters 4 to 13 with four stars: a 16-character id keeps its first 4 and
		// last 2, giving 4 + 4 + 2 = 10 characters. Up to 14 characters everything from index 4 on
		// becomes the stars; under 4 characters replace throws.
		StringBuilder sb = new StringBuilder(uid);
		sb.replace(4, 14, "****");
		return sb.toString();
	}

	private int getNightRedColor(boolean night) {
		// Returns a colour resource id, not a colour; setAuthor resolves it through getColor.
		if (!night) {
			return R.color.containerApp_color;
		}
		return R.color.containerApp_color_night;
	}

	private int getNightWhiteColor(boolean night) {
		// Same day/night switch as getNightRedColor, for the ordinary author colour.
		if (!night) {
			return R.color.containerfont_color_week;
		}
		return R.color.containerfont_color_week_night;
	}

	/**
	 * 选择展示的栏目
	 * 
	 * @param arrorder
	 */
	private void randomSelect(JSONArray arrorder) {
		try {
			JSONObject obj;
			String orderName;
			boolean unselected = false;
			// First checks that some entry is unselected, because the loop below ends only when it
			// draws one; with none it would never stop.
			for (int i = 0; i < arrorder.length(); i++) {
				if (arrorder.getJSONObject(i).optString("select", "0").equals("0")) {
					unselected = true;
				}
			}
			if (!unselected) {
				return;
			}
			while (true) {
				// Draws positions until an unselected entry turns up.
				int position = RandomUtils.randomInt(0, arrorder.length() - 1);
				obj = arrorder.getJSONObject(position);
				orderName = obj.optString("name", "");
				if (obj.optString("select", "0").equals("0")) {
					break;
				}
			}
			// Exactly one more entry is switched on per call that gets this far.
			obj.put("select", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveBitmapFile(Bitmap bitmap) {
		// Always writes the same file at the storage root, replacing any earlier picture.
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/videopic.jpg");
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			// JPEG at quality 100; an IOException, such as a missing storage permission, is only
			// printed.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
