/*
 * Builds a bottom-anchored menu popup and shows it as soon as it is constructed, so the caller
 * never calls show itself. The fs mode string decides which rows appear: "0" reveals the guanzhu,
 * heimingdan and jubao rows, "1" reveals only the shanchu row, and any other value leaves just the
 * quxiao row. Every visible row, including quxiao, goes to the one caller-supplied listener, so
 * the caller decides what each click does, including dismissing. A touch released above the panel
 * closes the popup.
 */
package com.hg.tv.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wta.NewCloudApp.jiuwei66271.R;

public class SettingPopupWindow extends PopupWindow {

    private View mMenuView;
    private TextView quxiao, charge, remain;
    private LinearLayout guanzhu;
    LinearLayout selectTx;
    int selectId = R.id.ds1;

    private LinearLayout heimingdan, jubao,shanchu;

    public SettingPopupWindow(Context context, String fs, View.OnClickListener itemsOnClick, String text) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.setting_popupwindow, null);


        // fs must not be null because equals is called on it. A mode other than "0" or "1" reveals
        // no optional rows.
        if (fs.equals("0")) {
            guanzhu = (LinearLayout) mMenuView.findViewById(R.id.guanzhu);
            guanzhu.setVisibility(View.VISIBLE);


            // The literal is compared first, so a null text falls to the else branch and shows
            // "关注". The first child of guanzhu must be a TextView, or the cast throws.
            if ("true".equals(text)){
                TextView guanZhuTV=(TextView) guanzhu.getChildAt(0);
                guanZhuTV.setText("取消关注");
            }else {
                TextView guanZhuTV=(TextView) guanzhu.getChildAt(0);
                guanZhuTV.setText("关注");
            }

            heimingdan = (LinearLayout) mMenuView.findViewById(R.id.heimingdan);
            heimingdan.setVisibility(View.VISIBLE);
            jubao = (LinearLayout) mMenuView.findViewById(R.id.jubao);
            jubao.setVisibility(View.VISIBLE);
            guanzhu.setOnClickListener(itemsOnClick);
            heimingdan.setOnClickListener(itemsOnClick);
            jubao.setOnClickListener(itemsOnClick);
        } else if (fs.equals("1")) {
            shanchu = (LinearLayout) mMenuView.findViewById(R.id.shanchu);
            shanchu.setVisibility(View.VISIBLE);
            shanchu.setOnClickListener(itemsOnClick);
        }


        // quxiao is wired in every mode, so the inflated layout must always contain it.
        quxiao = (TextView) mMenuView.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // getTop of llll and event.getY are both measured in mMenuView's coordinates. An
                // ACTION_UP with y = 50 over a panel whose top is 300 dismisses; a tap at y = 400
                // inside the panel does not.
                int height = mMenuView.findViewById(R.id.llll).getTop();

                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including those that do
                // not dismiss.
                return true;
            }
        });


        // The context must be an Activity; anything else throws ClassCastException here, after the
        // popup is fully configured but before it is shown.
        Activity activity = (Activity) context;
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
