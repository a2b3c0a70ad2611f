/*
 * Static helpers that build and show UGCCustomDialog instances through its Builder. The first two
 * cast the context to Activity and skip showing when it is null or finishing. showNewDoubleDialog
 * does no such check, makes the dialog non-cancelable and returns it to the caller.
 */
package com.hg.ugc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;

public class UGCDialogUtils {

    public static void showSingleDialog(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
        if (context != null && !((Activity) context).isFinishing()) {
            UGCCustomDialog.Builder builder = new UGCCustomDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(msg);
            // The single button is labelled 确定 and reports clicks to the given listener.
            builder.setPositiveButton("确定", listener);
            UGCCustomDialog dialog = builder.create();
            dialog.show();
        }
    }

    public static void showDoubleDialog(Context context, String title, String msg, String positiveText, String negativeText, DialogInterface.OnClickListener listener) {
        if (context != null && !((Activity) context).isFinishing()) {
            UGCCustomDialog.Builder builder = new UGCCustomDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(msg);
            // Only the negative button receives the caller's listener.
            builder.setPositiveButton(positiveText, null);
            builder.setNegativeButton(negativeText, listener);
            UGCCustomDialog dialog = builder.create();
            dialog.show();
        }
    }

    public static UGCCustomDialog showNewDoubleDialog(Context context, String title, String msg, String positiveText, String negativeText, DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener) {
        UGCCustomDialog.Builder builder = new UGCCustomDialog.Builder(context);
        // A null or empty title leaves the builder's title unset.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setPositiveButton(Html.fromHtml("<b>" + positiveText + "</b>").toString(), posListener);
        builder.setNegativeButton(negativeText, negListener);
        UGCCustomDialog dialog = builder.create();
        // Back presses and outside touches cannot dismiss it, so the user has to choose a button.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
