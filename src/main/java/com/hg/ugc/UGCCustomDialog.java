package com.hg.ugc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wta.NewCloudApp.jiuwei66271.R;

/**
 * Alert with a title, a message and one or two buttons, made through Builder. The negative button
 * sits on the left and the positive one on the right; a button that was not set is not shown.
 */
public class UGCCustomDialog extends Dialog {

    public UGCCustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Without a title (never set, or empty) the title line is hidden.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The listener gets the dialog and BUTTON_POSITIVE and closes the dialog itself; a null
         * listener just closes it.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * As setPositiveButton, with BUTTON_NEGATIVE.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public UGCCustomDialog create() {
            final UGCCustomDialog dialog = new UGCCustomDialog(context, R.style.commonDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.ugc_custom_dialog, null);

            TextView titleView = (TextView) view.findViewById(R.id.ugc_dialog_title);
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            ((TextView) view.findViewById(R.id.ugc_dialog_message)).setText(message);

            TextView positive = (TextView) view.findViewById(R.id.ugc_dialog_positive);
            TextView negative = (TextView) view.findViewById(R.id.ugc_dialog_negative);
            setButton(dialog, positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // The line between the buttons only stands between two of them.
            if (positive.getVisibility() != View.VISIBLE || negative.getVisibility() != View.VISIBLE) {
                view.findViewById(R.id.ugc_dialog_button_divider).setVisibility(View.GONE);
            }

            dialog.setContentView(view);
            return dialog;
        }

        private void setButton(final UGCCustomDialog dialog, TextView button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
