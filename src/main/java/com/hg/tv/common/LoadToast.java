package com.hg.tv.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

/**
 * Text-only dialog. The context must be an Activity for the same casts as in the progress dialog.
 */
public class LoadToast extends Dialog {
    TextView text_alert_content;
    Context context;

    public LoadToast(Context context) {
        super(context, R.style.commontoastDialog);
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setCancelable(true);
        View mView = mInflater.inflate(R.layout.view_toast_show,
                (ViewGroup) (((Activity)context).findViewById(com.yalantis.ucrop.R.id.parentPanel)));
        mView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        text_alert_content = (TextView) mView.findViewById(R.id.text_alert_content);
        this.setContentView(mView);
    }

    /**
     * 弹出款提示内容
     *
     * @param msg
     */
    public void show(String msg) {
        // Unlike show(msg, ms), the dialog stays until it is dismissed.
        if (text_alert_content != null)
            text_alert_content.setText(msg);
        this.show();
    }

    /**
     * Dismisses on the UI thread after ms milliseconds, unless the activity is gone by then (its
     * windows went with it). A negative ms throws in sleep; the exception is logged and the dialog
     * stays up.
     */
    public void show(String msg, final int ms) {
        if (text_alert_content != null)
            text_alert_content.setText(msg);
        this.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(ms);
                    ((Activity)context).runOnUiThread(new Runnable() {
                        public void run() {
                            if (!((Activity) context).isDestroyed()) {
                                dismiss();
                            }
                        }
                    });
                } catch (Exception e) {
                    Logi.e(e);
                }
            }
        }).start();
    }
}
