/*
 * Shows a full-screen popup for reporting an item, identified by the aid passed in, as soon as it
 * is constructed. The user toggles any of nine tag TextViews, whose texts are collected in list,
 * and can type extra text. The submit button builds a JSON body from the uid, aid, the tag list
 * and the typed text. It posts that body on a background thread, then returns to the UI thread to
 * toast the outcome and close the popup. The context must be an Activity, because it is cast to
 * one for showing the popup and for runOnUiThread.
 */
package com.hg.tv.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hg.tv.manage.CommonUtil;
import com.hg.tv.util.Constants;
import com.hg.tv.util.ShareData;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JuBaoPopupWindow extends PopupWindow {
    private View mMenuView;
    int selectId = R.id.ds1;
    String response;
    JSONObject obj;
    EditText editText;
    TextView tijiao, tx1, tx2, tx3, tx4, tx5, tx6, tx7, tx8, tx9;
    LoadProgressbarToast loadProgressbarToast;
    String aid;
    Context context;
    /**
     * Holds the texts of the selected tags in the order they were tapped, for example [A, C] after
     * tapping A then C; deselecting removes the first equal entry.
     */
    List<String> list = new ArrayList<String>();

    private View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Looks the clicked view up by its id in the inflated layout, so every view using this
            // listener must be a TextView in mMenuView.
            TextView item = (TextView) mMenuView.findViewById(v.getId());;
            String text = item.getText() + "";
            // The view's selected flag decides whether this tap adds or removes; list mirrors
            // those flags only while all changes go through this listener.
            if (item.isSelected()) {
                item.setSelected(false);
                list.remove(text);
            } else {
                item.setSelected(true);
                list.add(text);
            }

        }
    };

    private View.OnClickListener submitListener = new View.OnClickListener() {
        public void onClick(View v) {
            loadProgressbarToast = new LoadProgressbarToast(context);
            loadProgressbarToast.showProgressBar("提交中...");
            String text = editText.getText() + "";
            // The body prefixes the typed text with the list's toString, so tags [A, B] and text
            // "xyz" give "[A, B]xyz", and no tags give "[]xyz".
            String content = list.toString() + text;
            //提交举报
            obj = new JSONObject();
            try {
                obj.put("uid", CommonUtil.getInstance().getUid(context, new ShareData(context)));
                obj.put("aid", aid);
                obj.put("title", list.toString());
                obj.put("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
                loadProgressbarToast.dismiss();
            }
            // The post runs off the UI thread; its reply goes through the response field to the
            // runnable posted back below.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    response = LoadDataFromServer.dopost(Constants.HTTP_JUBAO, obj.toString(), context);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject result = new JSONObject(response);
                                // Only a status of "0" counts as success; any other status, or a
                                // reply that cannot be parsed, shows the failure toast. Every
                                // branch closes both the progress dialog and the popup.
                                if ("0".equals(result.getString("status"))) {
                                    loadProgressbarToast.dismiss();
                                    Toast.makeText(context, "提交成功", Toast.LENGTH_LONG).show();
                                    dismiss();
                                } else {
                                    loadProgressbarToast.dismiss();
                                    Toast.makeText(context, "提交失败", Toast.LENGTH_LONG).show();
                                    dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadProgressbarToast.dismiss();
                                Toast.makeText(context, "提交失败", Toast.LENGTH_LONG).show();
                                dismiss();
                            }
                        }
                    });

                }
            }).start();


        }

    };

    public JuBaoPopupWindow(Context context, String aid) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the popup's own width and height are set on the window below.
        mMenuView = inflater.inflate(R.layout.popupwindow_jubao, null);

        editText = (EditText) mMenuView.findViewById(R.id.edittext);
        tijiao = (TextView) mMenuView.findViewById(R.id.tijiao);
        tijiao.setOnClickListener(submitListener);

        tx1 = (TextView) mMenuView.findViewById(R.id.tx1);
        tx2 = (TextView) mMenuView.findViewById(R.id.tx2);
        tx3 = (TextView) mMenuView.findViewById(R.id.tx3);
        tx4 = (TextView) mMenuView.findViewById(R.id.tx4);
        tx5 = (TextView) mMenuView.findViewById(R.id.tx5);
        tx6 = (TextView) mMenuView.findViewById(R.id.tx6);
        tx7 = (TextView) mMenuView.findViewById(R.id.tx7);
        tx8 = (TextView) mMenuView.findViewById(R.id.tx8);
        tx9 = (TextView) mMenuView.findViewById(R.id.tx9);
        tx1.setOnClickListener(tagClickListener);
        tx2.setOnClickListener(tagClickListener);
        tx3.setOnClickListener(tagClickListener);
        tx4.setOnClickListener(tagClickListener);
        tx5.setOnClickListener(tagClickListener);
        tx6.setOnClickListener(tagClickListener);
        tx7.setOnClickListener(tagClickListener);
        tx8.setOnClickListener(tagClickListener);
        tx9.setOnClickListener(tagClickListener);

        this.aid = aid;
        this.context = context;
        this.setContentView(mMenuView);
        // Both dimensions fill the parent, so the popup covers the whole window and the 0xb0000000
        // background dims everything behind its content.
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // The constructor shows the popup itself, anchored at the bottom of the activity's decor
        // view, so callers only need to construct it.
        this.showAtLocation(((Activity) context).getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
