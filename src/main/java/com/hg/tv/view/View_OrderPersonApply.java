/*
 * Lets a user apply for a subscription account of the kind given by the "type" extra, or see the
 * state of an application already made. onCreate fetches the user's accounts on a worker thread
 * and, back on the UI thread, shows either the audit view for an account whose type matches or the
 * application form. In the form, tapping an image slot opens the gallery, and onActivityResult
 * stores the chosen URI against that slot and shows a downsampled preview. submit checks the
 * fields and required images for the type, builds a JSON body, and hands it with the image URIs to
 * LoadDataFromServer.doOrder on a new thread.
 */
package com.hg.tv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.LoadProgressbarToast;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.OrderInfo;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.zlive.utils.LogPrinter;
import com.wta.NewCloudApp.jiuwei66271.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅号申请页面
 */
public class View_OrderPersonApply extends BaseActivity {
	/**
	 * Form inputs bound by initViewApply; phone and orgName exist only in the layout for types "2"
	 * and "3", so they stay null for type "1".
	 */
	EditText contactMan, id_card, confirm_name, content, email, password,
			phone, orgName;
	Context context;
	/**
	 * type comes from the intent extra and selects both the layouts and the fields submit sends;
	 * uid identifies the user in the account list request.
	 */
	String type, uid;


	TextView t_phone, t_orgName;
	TextView t_content, t_contactMan, t_confirm_name;
	TextView t_id_card, t_mail;
	TextView text_status;
	ImageView img_status;
	String tmp, accountsResult;
	JSONObject obj, accountsJson;
	/**
	 * One stream and one URI per image slot (front, back, hand-held, side), set in
	 * onActivityResult; submit treats a null URI as a missing image.
	 */
	InputStream input_id_f, input_id_b, input_id_h, input_id_s;
	Uri input_id_f_uri, input_id_b_uri, input_id_h_uri, input_id_s_uri;
	/**
	 * selectImg remembers which slot was tapped, so onActivityResult knows where the picked image
	 * belongs.
	 */
	ImageView idCardFrontImage, idCardBackImage, idCardHandImage,
			idCardSideImage, selectImg;
	List<InputStream> list;
	/**
	 * Image URIs in upload order, rebuilt on each submit: front, back, hand-held for type "1";
	 * hand-held, side for types "2" and "3".
	 */
	List<Uri> listUri;
	List<String> listType = new ArrayList<String>();
	OrderInfo orderInfo;
	LoadProgressbarToast loadProgressbarToast;
	public static final String TAG = "View_OrderPersonApply";
	@SuppressLint("WrongViewCast")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		uid = commonUtil.getUid(context, shareData);
		if (getIntent().getStringExtra("type") != null) {
			type = getIntent().getStringExtra("type");// 1,个人， 2，媒体，3，政务
		}
		// The network read runs off the UI thread, and views are created only after the result is
		// posted back with runOnUiThread, so the screen has no layout until the request returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Logi.i("订阅号UID---uid--" + uid);
				accountsResult = LoadDataFromServer.doget(
						Constants.URL_OFFICIAL_ACCOUNT_LIST + uid, context);
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// The response must be a JSON object holding a "list" array; anything
							// else throws JSONException and falls into the catch.
							accountsJson = new JSONObject(accountsResult);
							JSONArray array = accountsJson.getJSONArray("list");
							LogPrinter.i(TAG, "查询订阅号：" + accountsJson.toString());
							if (array.length() == 0) {
								initViewApply();
							} else {
								for (int i = 0; i < array.length(); i++) {
									String type = array.getJSONObject(i)
											.getString("type");
									// The local type shadows the field, hence the qualified
									// View_OrderPersonApply.this.type; the first account whose
									// type matches switches to the audit view and returns, ending
									// the loop.
									if (View_OrderPersonApply.this.type
											.equals(type)) {
										orderInfo = new OrderInfo();
										JSONObject obj = array
												.getJSONObject(i);
										orderInfo = OrderInfo.setBasicAttr(obj,
												orderInfo);
										initViewAudit(orderInfo);
										return;

									} else {
										initViewApply();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// The accounts could not be read (no answer, an error body or no list),
							// so the form is shown; the server refuses a second application.
							initViewApply();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 审核界面
	 */
	private void initViewAudit(OrderInfo info) {

		// Any status other than "2" shows the submitted details read-only; the badge text and icon
		// change only when the status is "1".
		if ("2".equals(info.getStatus())) {// 审核不通过
			setContentView(R.layout.view_order_status);
			TextView reason = (TextView) findViewById(R.id.reason);
			reason.setText(info.getRejectReason());

		} else {
			// Types "2" and "3" share one layout that adds phone and organisation rows; the
			// remaining views are looked up in whichever layout was set, so both audit layouts
			// need those ids.
			if ("1".equals(type)) {
				setContentView(R.layout.view_person_audit);
			} else if ("2".equals(type) || "3".equals(type)) {
				setContentView(R.layout.view_com_audit);
				t_phone = (TextView) findViewById(R.id.t_phone);
				t_phone.setText(info.getMobile());
				t_orgName = (TextView) findViewById(R.id.t_orgname);
				t_orgName.setText(info.getOrgName());
			}
			t_contactMan = (TextView) findViewById(R.id.t_contactMan);
			t_contactMan.setText(info.getContactMan());
			t_id_card = (TextView) findViewById(R.id.t_id_card);
			// The ID number is shown through CommonUtil.hideId rather than as stored.
			t_id_card.setText(CommonUtil.hideId(info.getIDCard()));
			t_confirm_name = (TextView) findViewById(R.id.t_confirm_name);
			t_confirm_name.setText(info.getOfficialName());
			t_content = (TextView) findViewById(R.id.t_content);
			t_content.setText(info.getDescription());
			t_mail = (TextView) findViewById(R.id.t_email);
			t_mail.setText(info.getEmail());
			text_status = (TextView) findViewById(R.id.text_status);
			img_status = (ImageView) findViewById(R.id.img_status);
			if ("1".equals(type) && "1".equals(info.getStatus())) {
				text_status.setText("个人号");
				img_status.setImageDrawable(getResources().getDrawable(
						R.drawable.order_person_2));
			}
			if ("2".equals(type) && "1".equals(info.getStatus())) {
				text_status.setText("媒体号");
				img_status.setImageDrawable(getResources().getDrawable(
						R.drawable.order_meida_2));
			}
			if ("3".equals(type) && "1".equals(info.getStatus())) {
				text_status.setText("政务号");
				img_status.setImageDrawable(getResources().getDrawable(
						R.drawable.order_com_1));
			}
		}
	}

	/**
	 * 申请界面
	 */
	private void initViewApply() {
		// Type "1" gets the front and back ID slots; types "2" and "3" get a side slot plus phone
		// and organisation inputs. Every form has the hand-held slot and the shared text fields,
		// which are looked up after setContentView so they bind to the new layout.
		if ("1".equals(type)) {
			setContentView(R.layout.view_person_apply);
			idCardFrontImage = (ImageView) findViewById(R.id.id_card_f);
			idCardBackImage = (ImageView) findViewById(R.id.id_card_b);
			idCardFrontImage.setOnClickListener(itemClick);
			idCardBackImage.setOnClickListener(itemClick);
		}
		if ("2".equals(type) || "3".equals(type)) {
			setContentView(R.layout.view_media_apply);
			idCardSideImage = (ImageView) findViewById(R.id.id_card_s);
			idCardSideImage.setOnClickListener(itemClick);
			phone = (EditText) findViewById(R.id.phone);
			orgName = (EditText) findViewById(R.id.org_name);
		}
		idCardHandImage = (ImageView) findViewById(R.id.id_card_h);
		idCardHandImage.setOnClickListener(itemClick);
		contactMan = (EditText) findViewById(R.id.contactMan);
		id_card = (EditText) findViewById(R.id.id_card);
		confirm_name = (EditText) findViewById(R.id.confirm_name);
		password = (EditText) findViewById(R.id.password);
		// The content field's id comes from the ijkplayer library's R class, so the form layouts
		// must use that same id.
		content = (EditText) findViewById(com.kk.taurus.ijkplayer.R.id.content);
		email = (EditText) findViewById(R.id.email);

	}

	/**
	 * 上传图片
	 */
	@SuppressLint("WrongViewCast")
	private View.OnClickListener itemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cast relies on this listener being attached only to ImageViews, as initViewApply
			// does.
			selectImg = (ImageView) v;
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 1 is used, but onActivityResult does not check it and acts on any
			// RESULT_OK result.
			startActivityForResult(intent, 1);// 转到系统的图库
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			try {
				Logi.i("添加成功!");
				// The URI is opened twice: this stream is kept in the slot's field, and a second
				// stream is opened below for the preview, so BitmapFactory does not consume the
				// kept one.
				Uri uri = data.getData();
				InputStream is = getContentResolver().openInputStream(uri);
				// The tapped view's id picks the slot; an unknown id keeps nothing but still shows
				// the preview.
				switch (selectImg.getId()) {
				case R.id.id_card_f:
					input_id_f_uri = uri;
					input_id_f = is;
					break;
				case R.id.id_card_b:
					input_id_b_uri = uri;
					input_id_b = is;
					break;
				case R.id.id_card_h:
					input_id_h_uri = uri;
					input_id_h = is;
					break;
				case R.id.id_card_s:
					input_id_s_uri = uri;
					input_id_s = is;
					break;

				default:
					break;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// An inSampleSize of 2 decodes at half width and half height; for example, a
				// 4000x3000 photo becomes a 2000x1500 bitmap, a quarter of the pixels.
				options.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(uri), null, options);// 显示
				selectImg.setSelected(true);
				selectImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				selectImg.setImageBitmap(bitmap);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 提交申请
	 */
	public void submit(View view) {
		// Appending "" turns each Editable into a String; an empty field gives "", which
		// TextUtils.isEmpty rejects.
		String str_contactMan = contactMan.getText() + "";
		String str_id_card = id_card.getText() + "";
		String str_confirm_name = confirm_name.getText() + "";
		String str_password = password.getText() + "";
		String str_content = content.getText() + "";
		String str_email = email.getText() + "";

		// Type "1" requires the contact, ID number, account name and password, plus the front,
		// back and hand-held images; the description and email may be empty.
		if ("1".equals(type)) {
			if (TextUtils.isEmpty(str_contactMan)
					|| TextUtils.isEmpty(str_id_card)
					|| TextUtils.isEmpty(str_confirm_name)
					|| TextUtils.isEmpty(str_password)) {
				Toast.makeText(context, "内容请填写完整！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (input_id_f_uri == null || input_id_b_uri == null
					|| input_id_h_uri == null) {
				Toast.makeText(context, "请把身份证信息补充完整!", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			list = new ArrayList<InputStream>();
			list.add(input_id_f);
			list.add(input_id_b);
			list.add(input_id_h);
			listUri = new ArrayList<Uri>();
			listUri.add(input_id_f_uri);
			listUri.add(input_id_b_uri);
			listUri.add(input_id_h_uri);
			obj = new JSONObject();
			try {
				obj.put("uid", commonUtil.getUid(context, shareData));
				obj.put("type", type);
				obj.put("contactMan", str_contactMan);
				obj.put("IDCard", str_id_card);
				obj.put("officialName", str_confirm_name);
				// The password is sent only after CommonUtil.md5 is applied, never as typed.
				obj.put("password", CommonUtil.md5(str_password));
				obj.put("description", str_content);
				obj.put("email", str_email);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Types "2" and "3" also require the organisation name (the phone may be empty) and the
		// hand-held and side images.
		if ("2".equals(type) || "3".equals(type)) {
			String str_phone = phone.getText() + "";
			String str_orgName = orgName.getText() + "";
			if (TextUtils.isEmpty(str_contactMan)
					|| TextUtils.isEmpty(str_id_card)
					|| TextUtils.isEmpty(str_confirm_name)
					|| TextUtils.isEmpty(str_password)
					|| TextUtils.isEmpty(str_orgName)) {
				Toast.makeText(context, "内容请填写完整！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (input_id_h_uri == null || input_id_s_uri == null) {
				Toast.makeText(context, "请把身份证信息补充完整!", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			list = new ArrayList<InputStream>();
			list.add(input_id_h);
			list.add(input_id_s);
			listUri = new ArrayList<Uri>();
			listUri.add(input_id_h_uri);
			listUri.add(input_id_s_uri);
			obj = new JSONObject();
			try {
				obj.put("uid", commonUtil.getUid(context, shareData));
				obj.put("type", type);
				obj.put("contactMan", str_contactMan);
				obj.put("IDCard", str_id_card);
				obj.put("officialName", str_confirm_name);
				obj.put("password", CommonUtil.md5(str_password));
				obj.put("description", str_content);
				obj.put("email", str_email);
				obj.put("mobile", str_phone);
				obj.put("orgName", str_orgName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// This point is reached only after validation passes; the dialog stays up until doOrder
		// reports an error or a response.
		loadProgressbarToast = new LoadProgressbarToast(context);
		loadProgressbarToast.showProgressBar("上传中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only the JSON text and the URI list are passed, together with type.
				LoadDataFromServer.doOrder(context, obj.toString(), listUri,
						type, new StringCallback() {

							@Override
							public void onError(Call call, Exception e, int id) {
								loadProgressbarToast.dismiss();
								Toast.makeText(context, "发送失败，请稍后重试",
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}

							@Override
							public void onResponse(String response, int id) {
								loadProgressbarToast.dismiss();
								try {
									// The "status" string of the reply goes to
									// commonUtil.showOrderStatus; a reply without it is only
									// logged.
									JSONObject obj = new JSONObject(response);
									commonUtil.showOrderStatus(context,obj
											.getString("status"));
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						});

			}
		}).start();
	}

	public void back(View view) {
		finish();
	}
	/**
	 * Rebuilds the empty form; images picked earlier stay in their fields and still count in
	 * submit's checks.
	 */
	public void rewrite(View view) {
		initViewApply();
	}
}
