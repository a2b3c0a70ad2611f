/*
 * Complaint form that sends the text fields together with up to five gallery pictures. Each picked
 * picture is previewed in the next child of picct, and an open InputStream for it is kept in list.
 * submit joins the fields with <br> separators and hands that text and the streams to
 * LoadDataFromServer.doSSL2 on a background thread. The screen closes right after the upload
 * starts, without waiting for it to finish.
 */
package com.hg.tv.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.SystemBarTintManagerUtil;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MailTo315 extends BaseActivity {
	EditText et_usertel, name, phone, address, title;
	Button removepic, addpic;
	LinearLayout picct;
	private Uri imageUri;
	/**
	 * One open stream per shown picture, in the same order as the picct children; its size always
	 * equals pic_num.
	 */
	List<InputStream> list;
	Map<String, File> pic;
	File outputImage;
	/**
	 * Counts the pictures and is also the index of the next free preview slot in picct.
	 */
	int pic_num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_feedback315);
		list = new ArrayList<InputStream>();

		et_usertel = findViewById(R.id.et_usertel);
		name = findViewById(R.id.name);
		phone = findViewById(R.id.phone);
		address = findViewById(R.id.address);
		title = findViewById(android.support.v4.R.id.title);
		addpic = findViewById(R.id.addpic);

		removepic = findViewById(R.id.removepic);
		picct = findViewById(R.id.imgct);

		addpic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logi.i("add当前的child" + pic_num);
				// The cap of five relies on picct having at least five ImageView children.
				if (pic_num >= 5) {
					Toast.makeText(MailTo315.this, "最多只能添加5张图片", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// onActivityResult checks only the result code, not this request code 1.
					startActivityForResult(intent, 1);
				}
			}
		});
		removepic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logi.i("remove当前的child" + pic_num);

				// Removes the last picture added. Example: with pic_num 3, child 2 is hidden, list
				// element 2 is dropped, and pic_num becomes 2; the hidden view keeps its old
				// bitmap until a later pick replaces it.
				if (pic_num <= 0) {
					Toast.makeText(MailTo315.this, "无图片可删除", Toast.LENGTH_LONG).show();
				} else {
					(picct.getChildAt(pic_num - 1)).setVisibility(View.INVISIBLE);
					list.remove(list.size() - 1);
					pic_num--;
				}
			}
		});
		if (CommonUtil.getInstance().isBlack == 1) {
			View parent = (View) findViewById(R.id.text_title).getParent();
			parent.setBackgroundResource(com.luck.picture.lib.R.color.black);
			findViewById(R.id.btn_login).setBackgroundResource(R.drawable.black_border_bg);
		}
		setHead();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			try {
				Logi.i("添加成功!");
				Uri uri = data.getData();
				// Two streams are opened on the same Uri: one is decoded for the preview, and this
				// one stays unread for the upload.
				InputStream tempInputStream = getContentResolver().openInputStream(uri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 2 decodes at half the width and height for the preview only; the
				// uploaded stream is the full image.
				options.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory
						.decodeStream(getContentResolver().openInputStream(uri), null, options);
				// The picture goes into the slot at pic_num, the first one not yet used.
				ImageView imageView = (ImageView) picct.getChildAt(pic_num);
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(bitmap);

				list.add(tempInputStream);
				pic_num++;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Overrides setHead so only the system bar color follows the saved theme; any exception is
	 * logged and ignored.
	 */
	public void setHead() {

		try {
			if (shareData.getValue(Constants.STATUS_THTEME).equals(Constants.STATUS_NIGHT)) {
				SystemBarTintManagerUtil.initSystemBar(this, R.color.containerApp_color_night);
			} else {
				SystemBarTintManagerUtil.initSystemBar(this, R.color.containerApp_color);
			}
		} catch (Exception e) {
			Logi.e(e);
		}

	}

	public void submit(View v) {

		final String feedback = et_usertel.getText() + "";
		String nameText = name.getText() + "";
		String phoneText = phone.getText() + "";
		String titleText = title.getText() + "";
		String addressText = address.getText() + "";
		// The text ends with the content label; the feedback itself is appended when the request
		// is sent.
		final String content = "姓名：" + nameText + "<br>电话：" + phoneText + "<br>标题：" + titleText + "<br>地址：" + addressText
				+ "<br>内容：";
		// Checks run in order: feedback, name, phone, then at least one picture. The first one
		// that fails shows a toast and stops; title and address may be empty.
		if (feedback.equals("")) {

			Toast.makeText(mcontext, "输入的意见内容不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if ("".equals(nameText)) {
			Toast.makeText(mcontext, "名字不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if ("".equals(phoneText)) {
			Toast.makeText(mcontext, "电话不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if (list.size() == 0) {
			Toast.makeText(mcontext, "请添加至少一张图", Toast.LENGTH_LONG).show();
			return;
		}
		// Android forbids network calls on the main thread, so the upload runs on a new thread.
		// Its exceptions are swallowed and the user is never told.
		new Thread(new Runnable() {
			public void run() {
				String url = "https://feedback.example/server/send/mail";
				try {
					LoadDataFromServer.doSSL2(url, MailTo315.this, "post", content + feedback, list);
				} catch (Exception e) {
				}
			}
		}).start();
		// The thanks toast and the close happen right away, whatever the upload's outcome.
		Toast toast = Toast.makeText(this, "谢谢您的反馈", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 10);
		toast.show();
		onback(v);
	}

	public void onback(View v) {
		onBackPressed();
	}
}
