/*
 * Provides a toast-styled dialog that can show a spinner, a line of text, or both, from one
 * inflated layout. Each show variant sets the visibility of those two views and then calls
 * Dialog.show(). showText also starts a thread that sleeps for the given time and then posts
 * dismissal to the UI thread. The context must be an Activity, because the constructor and the
 * delayed dismissal both cast it.
 */
package com.hg.tv.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

public class LoadProgressbarToast extends Dialog {
    TextView text_alert_content;
    ProgressBar progressBar;
    private String toast;
    Context context;

    public LoadProgressbarToast(Context context) {
        super(context, R.style.commontoastDialog);
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Lets the back key dismiss the dialog.
        setCancelable(true);
        View mView = mInflater.inflate(R.layout.view_toast_progressbar_show,
                (ViewGroup) (((Activity)context).findViewById(com.yalantis.ucrop.R.id.parentPanel)));
        mView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        text_alert_content = (TextView) mView.findViewById(R.id.text_alert_content);
        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        this.setContentView(mView);
    }

    /**
     * 弹出款提示内容
     *
     * @param msg
     */
    public void show(String msg) {
        // Text only: this hides the spinner and shows the text, also after showProgressBar().
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (text_alert_content != null) {
            text_alert_content.setVisibility(View.VISIBLE);
            text_alert_content.setText(msg);
        }
        this.show();
    }

    /**
     * Spinner only; any text set earlier stays in the hidden view.
     */
    public void showProgressBar() {
        if (text_alert_content != null) {
            text_alert_content.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        this.show();
    }

    /**
     * Hides the spinner and clears the text but leaves the dialog showing; dismiss() must still be
     * called to close it.
     */
    public void close() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (text_alert_content != null)
            text_alert_content.setText("");
    }


    /**
     * Spinner and message together; JuBaoPopupWindow uses this while its report is being
     * submitted.
     */
    public void showProgressBar(String msg) {
        if (text_alert_content != null) {
            text_alert_content.setVisibility(View.VISIBLE);
            text_alert_content.setText(msg);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        this.show();
    }

    /**
     * Shows msg without the spinner and dismisses after ms milliseconds, unless the activity is
     * gone by then (its windows went with it). A negative ms makes sleep throw; the exception is
     * logged and the dialog stays open.
     */
    public void showText(String msg, final int ms) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (text_alert_content != null) {
            text_alert_content.setVisibility(View.VISIBLE);
            text_alert_content.setText(msg);
        }
        this.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Sleeps on a plain thread so the UI thread is not blocked, then posts the
                    // dismissal back to it.
                    Thread.sleep(ms);
                    ((Activity)context).runOnUiThread(new Runnable() {
                        public void run() {
                            // Checks the activity when the delay ends; if it has been destroyed,
                            // no dismissal is attempted.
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
