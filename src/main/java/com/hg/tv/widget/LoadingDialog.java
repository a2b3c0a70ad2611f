package com.hg.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wta.NewCloudApp.jiuwei66271.R;

/**
 * Spinner with an optional line of text under it, made through Builder. The caller shows and
 * dismisses it around its requests.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String message;
        private boolean isCancelable = false;
        private boolean isCancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Text under the spinner; none is shown when it is empty.
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Whether Back closes the dialog.
         */
        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * Whether a tap outside the dialog closes it.
         */
        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        public LoadingDialog create() {
            View view = LayoutInflater.from(context).inflate(R.layout.hg_dialog_loading, null);
            TextView text = (TextView) view.findViewById(R.id.hg_dialog_loading_text);
            if (TextUtils.isEmpty(message)) {
                text.setVisibility(View.GONE);
            } else {
                text.setText(message);
            }
            LoadingDialog dialog = new LoadingDialog(context, R.style.commontoastDialog);
            dialog.setContentView(view);
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelOutside);
            return dialog;
        }
    }
}
