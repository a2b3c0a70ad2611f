/*
 * Shows a list of users, each with avatar, nickname, a placeholder introduction and a remove
 * button, and lets the current user drop one of them. A click on remove shows a progress toast,
 * sends a GET on a background thread, then returns to the UI thread to parse the reply. When the
 * reply's status is "0", it removes that user from the backing list and refreshes. The context
 * passed in must be an Activity, since the reply is posted through runOnUiThread, and the list
 * must be set before the adapter is attached.
 */
package com.hg.tv.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.LoadProgressbarToast;
import com.hg.tv.lib.CircleImageView;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.manage.UserItem;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.ShareData;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HeiMingDanAdapter extends BaseAdapter{
    Context context;
    ViewHolder viewHolder;
    UserItem userItem;
    List<UserItem> list;
    /**
     * Holds the progress indicator of the most recent click; each click replaces it with a new
     * one.
     */
    LoadProgressbarToast loadProgressbarToast;
    public HeiMingDanAdapter(Context context) {
        this.context = context;
    }
    public void setMlistData(List<UserItem> list){
        this.list=list;
    }
    @Override
    public int getCount() {
        // Requires setMlistData to have run first; a null list throws here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        userItem=list.get(position);
        // Captured as a final local so the click listener below keeps the user of this bind, even
        // after the shared userItem field moves on to other rows.
        final UserItem item = list.get(position);
        if (convertView == null) {
            viewHolder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.include_personinfo,null);
            viewHolder.personinfo_img= (CircleImageView) convertView.findViewById(R.id.personinfo_img);
            viewHolder.personinfo_name= (TextView) convertView.findViewById(R.id.personinfo_name);
            viewHolder.personinfo_focus= (TextView) convertView.findViewById(R.id.personinfo_focus);
            viewHolder.guanzhufensi= (TextView) convertView.findViewById(R.id.guanzhufensi);
            convertView.setTag(viewHolder);
        } else {
            viewHolder= (ViewHolder) convertView.getTag();
        }

        setImageView(viewHolder.personinfo_img, NewInfo.checkFirstImg(userItem.getHead()),R.drawable.icon_img_load);
        viewHolder.personinfo_name.setText(item.getNick());
        viewHolder.guanzhufensi.setText("简介："+"暂无");
        viewHolder.personinfo_focus.setText("移除");
        // The button text and selection are reset on every bind because a recycled row may carry
        // state from the row it showed before.
        viewHolder.personinfo_focus.setSelected(false);

        // A new listener is installed on each bind, replacing the one from the row this view
        // showed earlier.
        viewHolder.personinfo_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProgressbarToast=new LoadProgressbarToast(context);
                loadProgressbarToast.showProgressBar("移除中..");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Use the clicked row's user, not the last bound one
                        String url = Constants.HTTP_QUXIAOGUANZHU+"?uid="+CommonUtil.getInstance().getUid(context,new ShareData(context))+"&relate="+item.getUid();
                        // Blocking network call, which is why it runs off the UI thread; its
                        // result is handed to the UI thread as a final local.
                        final String response= LoadDataFromServer.doget(url,context);
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A reply that is not a JSON object, or that lacks status,
                                    // raises JSONException and only prints a stack trace, leaving
                                    // the row in place.
                                    JSONObject  jsonObject=new JSONObject(response);
                                    String status=jsonObject.getString("status");
                                    if ("0".equals(status)){
                                        Toast.makeText(context,"移除成功！",Toast.LENGTH_SHORT).show();
                                        // The clicked row's user is removed, not the one at
                                        // its bind-time position, which an earlier removal
                                        // may have shifted. notifyDataSetChanged rebinds every
                                        // row, so the rows after it get their shifted positions.
                                        list.remove(item);
                                        HeiMingDanAdapter.this.notifyDataSetChanged();
                                    }else {
                                        Toast.makeText(context,"移除失败！",Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }finally {
                                    // Dismissed whatever the outcome of handling the reply,
                                    // whether success, failure status or parse error.
                                    loadProgressbarToast.dismiss();
                                }

                            }
                        });

                    }
                }).start();

            }
        });

        return convertView;
    }

    /**
     * Shows the placeholder while Glide fetches the image, and logs errors rather than throwing
     * them.
     */
    public void setImageView(ImageView view, String url,int resid) {
        try {
            RequestOptions options = new RequestOptions().placeholder(resid);
            Glide.with(context.getApplicationContext()).load(url).apply(options).into(view);

        } catch (Exception e) {
            Logi.e(e);
        }
    }

    class ViewHolder{
        CircleImageView personinfo_img;
        TextView personinfo_name;
        TextView personinfo_focus;
        TextView guanzhufensi;
    }
}
