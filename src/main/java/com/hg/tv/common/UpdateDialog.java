/*
 * Builds a styled two-button alert from the view_alert_show layout, filling the title, message and
 * button captions and wiring a listener to each button area. createDialog reads the context field,
 * which only the single-argument constructor sets, and casts it to Activity. The instance it is
 * called on acts as a factory and remembers the built dialog so closeDialog can cancel it.
 */
package com.hg.tv.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wta.NewCloudApp.jiuwei66271.R;

public class UpdateDialog extends Dialog{
	Context context;
	UpdateDialog commonDialog;
	
	public UpdateDialog(Context context) {
		super(context);
		this.context = context;
	}
	public UpdateDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public void showView(){
	}
	public UpdateDialog createDialog(String title,String content,String left, String right,View.OnClickListener leftListener, View.OnClickListener rightListener) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		UpdateDialog dialog = new UpdateDialog(context, R.style.commonDialog);
		dialog.setCancelable(true);
     	
		// The view is inflated against the activity's view with the given id.
		View contentView = inflater.inflate(R.layout.view_alert_show, (ViewGroup) ((Activity)context).findViewById(com.yalantis.ucrop.R.id.parentPanel));
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		((TextView)contentView.findViewById(R.id.text_alert_title)).setText(title);
		((TextView)contentView.findViewById(R.id.text_alert_content)).setText(content);
		((TextView)contentView.findViewById(R.id.text_alert_left)).setText(left);
		((TextView)contentView.findViewById(R.id.text_alert_right)).setText(right);
		((RelativeLayout)contentView.findViewById(R.id.re_dialog_left)).setOnClickListener(leftListener);
		((RelativeLayout)contentView.findViewById(R.id.re_dialog_right)).setOnClickListener(rightListener);
        dialog.setContentView(contentView);
		// Kept so closeDialog cancels the dialog built last; before any createDialog call,
		// closeDialog does nothing.
		commonDialog = dialog;
		return dialog;
	}
	
	public void closeDialog(){
		if(commonDialog!=null)
			commonDialog.cancel();
	}
  
}
