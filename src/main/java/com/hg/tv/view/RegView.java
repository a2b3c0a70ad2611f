/*
 * Runs a two-step phone sign-in screen. The first press of next posts the number to the user
 * endpoint on a worker thread and shows the code row. When that reply contains "10308",
 * isVisibility becomes false, so later presses post the number with the typed code instead. A
 * second reply that is neither empty nor contains "10306" is parsed for a user object. That user
 * is stored through shareData and commonUtil, and the screen closes with result CHANNELRESULT.
 * Both requests rebuild the shared dataBody field and write the shared reply field.
 */
package com.hg.tv.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.StringUtil;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.json.JSONObject;

public class RegView extends BaseActivity {
	
	EditText et_usertel,et_userpwd,et_valid;
	TextView text_reg_submit;
	String tmp="";
	RelativeLayout re_secret,re_valid;
	/**
	 * Starts true and turns false only after a reply containing "10308"; while it is true, next
	 * requests a code rather than checking one.
	 */
	boolean isVisibility=true;
	JSONObject dataBody = new JSONObject();
	String reply="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_reg);
		setHead();
		et_usertel=(EditText) findViewById(R.id.et_usertel);
		et_userpwd=(EditText) findViewById(R.id.et_userpwd);
		et_valid=(EditText) findViewById(R.id.edit_reg_valid);
		text_reg_submit=(TextView) findViewById(R.id.text_reg_submit);
		re_secret=(RelativeLayout) findViewById(R.id.re_secret);
		re_valid=(RelativeLayout) findViewById(R.id.re_valid);
		// Both rows start hidden; only the code row is shown later, as soon as either request is
		// sent.
		re_secret.setVisibility(View.GONE);
		re_valid.setVisibility(View.GONE);
	}
	/**
	 * 下一步 提交
	 */
	public void next(View v){
		String mobile=et_usertel.getText().toString().trim();
		String verify =et_valid.getText().toString().trim();
		if(!StringUtil.isMobile(mobile))
        {
			
			Toast toast =Toast.makeText(RegView.this, "请输入正确手机号码哟", Toast.LENGTH_SHORT);	
			toast.setGravity(Gravity.CENTER,0, 10);
			toast.show();
			return ;
        }
		
		// An invalid number never reaches either request. With the code step active and the code
		// field empty, a press does nothing.
		if(isVisibility)
		{
			sendValid(mobile);
		}
		else
		{
			if(!TextUtils.isEmpty(verify))
				sendValidMobile(mobile, verify);
		}
		
	}
	
	//根据手机号码获取验证码
	public void sendValid(final String mobile)
	{	
		try {	
			
			dataBody = new JSONObject();
			dataBody.put("uid", uid);
			dataBody.put("mobile", mobile);	
			// Shown before any reply arrives, so the code row appears even if the request later
			// fails.
			re_valid.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Device id and vendor metadata are read on the worker thread; every "v" is
					// removed from the vendor value, so "v12" becomes "12".
					String imei=""+commonUtil.getDevice(mcontext);
					String vendorCode=commonUtil.getMetaData(mcontext,"vendor");
					vendorCode=vendorCode.replace("v","");
					
					// reply is written on this worker thread and read only inside the
					// runOnUiThread block queued after it.
					reply = LoadDataFromServer.dopostUSER(Constants.HTTP_USER, dataBody.toString(), imei,vendorCode);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {	
							// Any other reply leaves isVisibility true, so the next press requests
							// a code again.
							if(reply.contains("10308"))
							{
								isVisibility=false;
								return ;
							}
							
						}
					});
					
					
				}
			}).start();
			
								
		} catch (Exception e) {
			Logi.e(e);
		}		
	}
	
	//验证码
	public void sendValidMobile(final String mobile,final String verify) {
		try {
			dataBody = new JSONObject();
			dataBody.put("uid", uid);
			dataBody.put("mobile", mobile);
			dataBody.put("verify", verify);
			re_valid.setVisibility(View.VISIBLE);
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					String imei=""+commonUtil.getDevice(mcontext);
					String vendorCode=commonUtil.getMetaData(mcontext,"vendor");
					vendorCode=vendorCode.replace("v","");
					reply = LoadDataFromServer.dopostUSER(Constants.HTTP_USER, dataBody.toString(), imei,vendorCode);
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {	
							Logi.i("验证码处理结果"+reply);
							// An empty reply or one containing "10306" takes the else branch below
							// and counts as a wrong code.
							if(!reply.contains("10306") && !reply.equals(""))
							{
								try {
									JSONObject jb=new JSONObject(reply);
									JSONObject userJson=new JSONObject(jb.getString("user"));
									String userId=userJson.getString("uid");
									String userName="";
									// With an empty nick the name is built from characters 7 to 10
									// of the number, the last four of an 11-digit number. A
									// shorter number makes substring throw, and the catch below
									// handles it.
									if(!TextUtils.isEmpty(userJson.getString("nick")))
										userName=userJson.getString("nick");
									else
										userName="手机用户"+mobile.substring(7, 11);
									
									//存储手机号码及用户信息
									shareData.putValue(Constants.LOGIN_HEAD_FOR_MOBILE, mobile);
									shareData.putValue(Constants.LOGIN_USERID, userId+"");
									shareData.putValue(Constants.LOGIN_USERNAME, userName);
									
									String gender=userJson.getString("gender");
									commonUtil.updateUid(shareData, userId, userName,gender);
									
								} catch (Exception e) {
									e.printStackTrace();
									// A reply without the user is a failed sign-in: the screen stays open.
									Toast.makeText(RegView.this, "登录失败", Toast.LENGTH_SHORT).show();
									return;
								}
						
								// Reached only once the user is stored, so the caller gets CHANNELRESULT
								// only for a real sign-in.
								Intent returnIntent = new Intent();
								RegView.this.setResult(Constants.CHANNELRESULT, returnIntent);
								
								RegView.this.backView(null);
							}else{
								// The field is cleared for a fresh code; isVisibility stays false,
								// so the next press checks a code again.
								et_valid.setText("");
								Toast toast =Toast.makeText(RegView.this, "验证码错误..", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER,0, 10);
								toast.show();
							}
																			
						}
					});
					
					
				}
			}).start();
			

		} catch (Exception e) {
			Logi.e(e);			
		}
	}
	
	public void backView(View v)
	{
		finish();
	}
	
	//服务协议
	public void agreeView(View v)
	{
		// Opens Web_View with the agreement address passed as the "url" extra.
		String url=Constants.WEB_USER_AGREE;
		startActivity(new Intent(RegView.this,Web_View.class).putExtra("url", url));
	}
}
