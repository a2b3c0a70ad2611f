/*
 * Launches RegView for a result as soon as it is created and relays the outcome. When RegView
 * returns CHANNELRESULT with data, this screen sets the same result code for its own caller and
 * finishes; otherwise it stays on its login layout.
 */
package com.hg.tv.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

public class LoginView extends BaseActivity {
	EditText et_usertel, et_userpwd;
	RelativeLayout btn_login;
	TextView text_reg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent(this, RegView.class);
		// RegView is launched before this screen's layout is set.
		startActivityForResult(intent, Constants.CHANNELREQUEST);
		setContentView(R.layout.view_login);
	}

	public void backView(View view) {
		onBackPressed();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logi.i("requestCode" + requestCode + "   resultCode " + resultCode);

		// Data must be non-null. The intent RegView returned is not forwarded; a new TabFourView
		// intent is sent back instead.
		if (resultCode == Constants.CHANNELRESULT && data != null) {
			Intent intent = new Intent(getApplicationContext(), TabFourView.class);
			setResult(Constants.CHANNELRESULT, intent);
			finish();
		}
	}

}
