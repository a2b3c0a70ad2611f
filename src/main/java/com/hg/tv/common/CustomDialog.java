/*
 * Shows a list dialog anchored to the screen bottom for an image given as a URL or a data:image
 * Base64 string, offering to save it to the gallery or scan it for a QR code. show(String) starts
 * a worker thread. That thread has Glide fetch the image into a cache file (path) and decodes a
 * bitmap for QR scanning (resultZxing, isQR). Back on the UI thread it builds the save/scan/cancel
 * list and shows the dialog. Choosing scan makes toQRcode swap the rows for actions that open a
 * link or copy the decoded text.
 */
package com.hg.tv.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.Result;
import com.hg.tv.https.GlideApp;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Logi;
import com.hg.tv.util.StringUtil;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomDialog extends Dialog {
	/**
	 * context is cast to Activity in show(String) and saveing(true), so those paths need an
	 * Activity.
	 */
	private Context context;
	/**
	 * Decoded QR result, null when no code was found. It is read only after isQR is true.
	 */
	private Result resultZxing;
	/**
	 * Local cache file of the image as returned by getImagePath, null if the Glide download
	 * failed.
	 */
	String path = "";
	String saveText = "保存到相册";
	String scanText = "识别二维码";
	String cancelText = "取  消";
	String copyText = "复制去粘贴板";
	String gotoText = "跳转至此地址";
	/**
	 * Set by decodeImage; decides whether the scan row rebuilds the list or shows a no-QR toast.
	 */
	boolean isQR = false;
	/**
	 * Image source as given to show(String). decodeImage strips a data:image prefix from it in
	 * place, leaving only the Base64 payload.
	 */
	String img;
	ArrayAdapter<String> adapter;
	ListView mListView;
	LoadProgressbarToast loadProgressbarToast;

	public CustomDialog(Context mContext) {
		super(mContext, R.style.commonDialog);
		context = mContext;
		// The layout is set here so that initAdapter can later find lv_dialog in it.
		setContentView(R.layout.alert_img);
		createDialog();

	}

	public void show(String img) {
		loadProgressbarToast = new LoadProgressbarToast(context);
		loadProgressbarToast.showProgressBar("请稍后...");
		loadProgressbarToast.setCanceledOnTouchOutside(true);
		this.img = img;
		// Glide's blocking get calls run on this worker thread, and the list and dialog are built
		// afterwards on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// getImagePath must run before decodeImage, because decodeImage rewrites img
					// and would leave getImagePath without the data:image prefix it checks for.
					path = getImagePath(CustomDialog.this.img, context);
					decodeImage();
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadProgressbarToast.dismiss();
							initAdapter();
							show();
						}
					});
				} catch (Exception e) {
					Logi.e(e);
				}
			}
		}).start();
	}

	public void setImg(String img) {
		this.img = img;
	}

	private void createDialog() {
		Window mWindow = getWindow();
		LayoutParams params = mWindow.getAttributes();
		// Full width, content height and bottom gravity make the window sit as a sheet along the
		// screen bottom.
		params.width = LayoutParams.MATCH_PARENT;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		params.height = LayoutParams.WRAP_CONTENT;
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setAttributes(params);
		// Without an Activity there is no window token, so the dialog gets the system alert window
		// type instead.
		if (!(context instanceof Activity)) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
	}

	private void initAdapter() {
		// Row order fixes the click indexes below: 0 saves, 1 scans and 2 cancels, which only
		// dismisses.
		adapter = new ArrayAdapter<String>(context, R.layout.item_dialog);
		adapter.add(saveText);
		adapter.add(scanText);
		adapter.add(cancelText);
		mListView = (ListView) findViewById(R.id.lv_dialog);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				// Every row dismisses first. The scan row shows the dialog again with rows swapped
				// by toQRcode.
				dismiss();
				if (index == 0) {
					saveing(true);
				}
				if (index == 1) {
					if (isQR) {
						show();
						toQRcode();
					} else {
						Toast mToast = Toast.makeText(context, "此图片中不包含二维码", Toast.LENGTH_SHORT);
						mToast.setGravity(Gravity.CENTER, 0, 10);
						mToast.show();
					}
				}

			}
		});

	}

	/**
	 * 对二维码进行分类
	 */
	private void toQRcode() {
		try {

			// The three starting rows are removed by value before the result rows are added, so
			// indexes restart at 0.
			adapter.remove(saveText);
			adapter.remove(scanText);
			adapter.remove(cancelText);
			// Decoded text starting with http, such as an https link, is treated as a link, and
			// anything else offers copying.
			if (resultZxing.toString().startsWith("http")) {
				adapter.add(resultZxing.toString());
				adapter.add("" + gotoText);
				adapter.add(cancelText);
				mListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
						dismiss();
						String url = resultZxing.toString();
						// Both the link row and the go-to row open the URL; row 2 only dismisses.
						if (index == 0 || index == 1) {
							if (url.contains("sysexp=1")) {// 在浏览器打开
								StringUtil.gotoBrowser(context, url);
							} else {// 在新的网页加载
								NewInfo info = new NewInfo();
								info.setStaticUrl(url);
								new OnItemClickListenerNew(context).setViewClick(info);
							}
						}
					}
				});
			} else {
				adapter.add(saveText);
				adapter.add("" + copyText);
				adapter.add(cancelText);
				mListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
						dismiss();
						// For text that is not a link, row 0 saves the picture and row 1 copies the decoded text.
						if (index == 0) {
							saveing(true);
						}
						if (index == 1) {
							ClipboardManager clipboard = (ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(resultZxing.toString());
							Toast mToast = Toast.makeText(context, "已复制...", Toast.LENGTH_SHORT);
							mToast.setGravity(Gravity.CENTER, 0, 10);
							mToast.show();
						}
					}
				});

			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			Logi.e(e);
		}
	}

	public void saveing(boolean isSave) {
		try {
			String endName = ".png";
			String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
			// The extension defaults to .png. Because .jpg is tested last, a source containing
			// both, e.g. a.gif?b.jpg, gets .jpg.
			if (img.toLowerCase().contains(".gif")) {
				endName = ".gif";
			}
			if (img.toLowerCase().contains(".jpg")) {
				endName = ".jpg";
			}
			String format = "yyyyMMdd_HHmmss";
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// The name is the current time to the second: 8 digits, an underscore and 6 digits. A
			// second save within the same second reuses the name and overwrites that file.
			String time = sdf.format(new Date());
			String name = "" + time;
			String destFile = sdCardDir + "/Download/" + name + endName;
			// copyFile returns without writing when path does not exist.
			copyFile(path, destFile);
			if (isSave) {
				// With isSave the copy is also inserted into MediaStore, and a scan broadcast is
				// sent so gallery apps list it.
				MediaStore.Images.Media.insertImage(context.getContentResolver(), destFile, name + endName, null);
				context.sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destFile))));
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast mToast = Toast.makeText(context, "已保存至相册", Toast.LENGTH_SHORT);
						mToast.setGravity(Gravity.CENTER, 0, 10);
						mToast.show();
					}
				});
			} else {
				Toast mToast = Toast.makeText(context, "已保存至" + destFile, Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 10);
				mToast.show();
			}
		} catch (Exception e) {
			Logi.e(e);
		}
	}

	// 复制文件
	private void copyFile(String sourceFile, String destFile) throws Exception {
		File fromFile = new File(sourceFile);
		if (!fromFile.exists()) {
			return;
		}
		InputStream in = new FileInputStream(sourceFile);
		FileOutputStream out = new FileOutputStream(destFile);
		// Copies in 1444-byte chunks, printing the running byte total after each chunk.
		byte buffer[] = new byte[1444];
		int c;
		int down = 0;
		while ((c = in.read(buffer)) != -1) {
			down = down + c;
			System.out.println(down);
			out.write(buffer, 0, c);
		}
		in.close();
		out.close();

	}

	private String getImagePath(String img, Context mContext) {
		byte[] byts = null;
		// For a data:image URI the part after the first comma is Base64-decoded and loaded as
		// bytes. Any other string goes to Glide as is, and only the local parameter changes.
		if (img.startsWith("data:image")) {
			img = img.substring(img.indexOf(",") + 1);
			byts = Base64.decode(img, Base64.DEFAULT); // 将字符串转换成Byte数组；
		}
		// downloadOnly at original size yields a cached file of the source image, and get() blocks
		// until that file is ready.
		FutureTarget<File> future = Glide.with(mContext)
				.load(byts == null ? img : byts)
				.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
		String path = null;
		try {
			File cacheFile = future.get();
			path = cacheFile.getAbsolutePath();
		} catch (Exception e) {
			// On failure the returned path stays null.
			Logi.e(e);
		}
		return path;
	}

	/**
	 * Loads the same source as a full-size Bitmap and hands it to
	 * DecodeImage.handleQRCodeFormBitmap, where a null result means no QR code.
	 */
	private boolean decodeImage() {// 将图片加载进来
		byte[] byts = null;
		try {
			// Unlike getImagePath, this rewrites the field img, so later code sees only the Base64
			// payload.
			if (img.startsWith("data:image")) {
				img = img.substring(img.indexOf(",") + 1);
				byts = Base64.decode(img, Base64.DEFAULT); // 将字符串转换成Byte数组；
			}
			Logi.i("----img" + img);
			Bitmap loadedImage = GlideApp.with(context).asBitmap().load(byts == null ? img : byts)
					.into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
			resultZxing = DecodeImage.handleQRCodeFormBitmap(loadedImage);
			Logi.i("zxing result:" + resultZxing);
			// On an exception isQR keeps its earlier value, which starts false.
			if (resultZxing == null) {
				isQR = false;
			} else {
				isQR = true;
			}
		} catch (Exception e) {
			Logi.e(e);
		}
		return isQR;
	}

}
