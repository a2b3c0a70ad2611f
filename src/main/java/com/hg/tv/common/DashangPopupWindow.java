/*
 * Builds the tip sheet in its constructor and shows it. The constructor inflates the layout, wires
 * the eight gift choices, starts the balance request and shows the sheet over the Activity's decor
 * view. Sending posts a JSON body on a worker thread and handles the reply back on the UI thread
 * through runOnUiThread. The fields result and userResponse are written by worker threads and read
 * inside those UI runnables.
 */
package com.hg.tv.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hg.tv.manage.CommonUtil;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.ShareData;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.json.JSONObject;

/**
 * Tip sheet of a talk post: the signed-in user picks one of the gifts ds1..ds8, sees the pearl
 * balance and sends the gift to the author. The sheet shows itself as soon as it is built, so the
 * context must be an Activity. A balance too small is refused by the server (status "17001").
 */
public class DashangPopupWindow extends PopupWindow {

    private View mMenuView;
    private TextView quxiao, remain, send;
    LinearLayout selectTx;
    /**
     * The gift selected by default; it changes together with selectTx, which holds the view of the
     * selected choice.
     */
    int selectId = R.id.ds1;
    Context context;
    String uid, authorUid, aid, userResponse, result;
    LoadProgressbarToast loadProgressbarToast;

    /**
     * Moves the selection to the tapped gift.
     */
    private View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The previous choice is cleared first, so exactly one gift shows as selected.
            selectTx.setSelected(false);
            selectId = v.getId();
            // Each gift view must be a LinearLayout whose first child is a TextView, because
            // sendListener reads the gift name from that child.
            selectTx = (LinearLayout) v;
            selectTx.setSelected(true);
        }
    };

    private View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The gift name is the text of the first child of the selected choice.
            final String name = ((TextView) selectTx.getChildAt(0)).getText() + "";
            final JSONObject obj = new JSONObject();
            try {
                obj.put("uid", uid);
                obj.put("relate", authorUid);
                obj.put("aid", aid);
                obj.put("name", name);
                // One gift is sent per tap.
                obj.put("count", 1);
            } catch (Exception e) {
                // If a put fails, it is only logged, and the request is still sent with the fields
                // put so far.
                Logi.e(e);
            }
            // A new progress toast is made on each tap, and it is dismissed when the reply
            // arrives.
            loadProgressbarToast = new LoadProgressbarToast(context);
            loadProgressbarToast.showProgressBar("打赏中...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The network call runs off the UI thread; the reply is kept in the result
                    // field for the runnable below.
                    result = LoadDataFromServer.dopost(Constants.HTTP_DASHANG_GIVE, obj.toString(), context);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadProgressbarToast.dismiss();
                            try {
                                // A reply that is not valid JSON ends in the catch, which shows
                                // the failure toast.
                                JSONObject json = new JSONObject(result);
                                String status = json.optString("status");
                                // The balance label is refreshed whenever the reply carries
                                // balances, whatever the status is.
                                if (json.has("balances")) {
                                    showRemain(json.optString("balances"));
                                }
                                // Only status "0" closes the sheet; on the other outcomes it stays
                                // open so another gift can be picked.
                                if ("0".equals(status)) {
                                    Toast.makeText(context, "打赏成功", Toast.LENGTH_SHORT).show();
                                    dismiss();
                                } else if ("17001".equals(status)) {
                                    Toast.makeText(context, "珍珠余额不足", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "打赏失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Logi.e(e);
                                Toast.makeText(context, "打赏失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }).start();
        }
    };

    public DashangPopupWindow(Context context, String authorUid, String aid) {
        super(context);
        this.context = context;
        this.authorUid = authorUid;
        this.aid = aid;
        // The sender is the signed-in user as CommonUtil reports it.
        uid = CommonUtil.getInstance().getUid(context, new ShareData(context));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_dashang, null);

        // All eight gift choices share one selection handler.
        int[] ids = {R.id.ds1, R.id.ds2, R.id.ds3, R.id.ds4, R.id.ds5, R.id.ds6, R.id.ds7, R.id.ds8};
        for (int id : ids) {
            mMenuView.findViewById(id).setOnClickListener(selectListener);
        }
        selectTx = (LinearLayout) mMenuView.findViewById(selectId);
        selectTx.setSelected(true);

        remain = (TextView) mMenuView.findViewById(R.id.remain);
        send = (TextView) mMenuView.findViewById(R.id.send);
        send.setOnClickListener(sendListener);
        quxiao = (TextView) mMenuView.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // A focusable popup receives key events such as back while it is shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A touch lifted above the panel closes the sheet.
                int height = mMenuView.findViewById(R.id.llll).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // The balance request starts before the sheet is shown, and the label fills in whenever
        // the reply arrives.
        loadRemain();
        // The cast requires an Activity; the sheet is anchored at the bottom centre of its window.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Reads the user's pearl balance ("balances" of the profile, as ViewAcountDetail shows it).
     */
    private void loadRemain() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The profile is fetched for the user id given as a query parameter.
                userResponse = LoadDataFromServer.doget(Constants.HTTP_USER + "?uid=" + uid, context);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the user object or its balances field is missing, the error is
                            // only logged and the label stays as it was.
                            showRemain(new JSONObject(userResponse).getJSONObject("user").getString("balances"));
                        } catch (Exception e) {
                            Logi.e(e);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The label part is drawn in dark grey and the amount in orange, both through HTML font tags.
     */
    private void showRemain(String balances) {
        remain.setText(Html.fromHtml("<font color=\"#363636\">" + "珍珠余额：" + "</font>"
                + "<font color=\"#FF4300\">" + balances + "</font>"));
    }
}
