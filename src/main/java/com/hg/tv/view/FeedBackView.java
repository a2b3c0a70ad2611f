/*
 * Feedback screen with one text field; submit shows a thank-you toast and closes the screen only
 * when the field is not empty. setHead overrides the base no-op and tints the system bar by the
 * stored theme. When isBlack is 1, the title bar and the button get dark backgrounds.
 */
package com.hg.tv.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hg.tv.common.SystemBarTintManagerUtil;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

/**
 * 反馈
 */
public class FeedBackView extends BaseActivity {
    EditText et_usertel;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_feedback);
        et_usertel = (EditText) findViewById(R.id.et_usertel);
        if (CommonUtil.getInstance().isBlack == 1) {
            View view = (View) findViewById(R.id.text_title).getParent();
            view.setBackgroundResource(com.luck.picture.lib.R.color.black);
            findViewById(R.id.btn_login).setBackgroundResource(R.drawable.black_border_bg);
        }
        setHead();

    }

    public void setHead() {
        try {
            // The night theme gets the night container colour and any other value gets the normal
            // one; exceptions are logged, so a failed bar tint does not stop the screen.
            if (shareData.getValue(Constants.STATUS_THTEME).equals(Constants.STATUS_NIGHT)) {
                SystemBarTintManagerUtil.initSystemBar(this, R.color.containerApp_color_night);
            } else {
                SystemBarTintManagerUtil.initSystemBar(this, R.color.containerApp_color);
            }
        } catch (Exception e) {
            Logi.e(e);
        }
    }

    public void submit(View view) {

        // Concatenating with an empty string turns the Editable into a String; an empty field
        // returns with no toast and no navigation.
        String et_usertelStr = et_usertel.getText() + "";
        if (et_usertelStr.equals(""))
            return;
        Toast toast = Toast.makeText(this, "谢谢您的反馈", Toast.LENGTH_SHORT);
        // The toast is centred and shifted 10 pixels down on the y axis.
        toast.setGravity(Gravity.CENTER, 0, 10);
        toast.show();
        onback(view);
    }

    public void onback(View view) {
        onBackPressed();
    }
}
