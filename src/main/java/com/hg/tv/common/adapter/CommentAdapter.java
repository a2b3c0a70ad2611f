/*
 * Binds a list of comment entries into list rows, each showing the author's avatar, nickname,
 * formatted time and text. The list comes in through setMlistData and is read at bind time, so it
 * must be set before the list asks for a count. Avatars load asynchronously through Glide, while
 * the text fields are set directly.
 */
package com.hg.tv.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hg.tv.common.ShareCommon;
import com.hg.tv.lib.CircleImageView;
import com.hg.tv.manage.CommentItem;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.DateUtil;
import com.hg.tv.util.Logi;
import com.hg.tv.util.StringUtil;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context mcontext;
	private List<CommentItem> mlist;
	String uid;
	private CommentItem commentItem;// 某一条评论信息
	int focusBtn = 0;

	CommonUtil commonUtil;
	ShareCommon shareCommon;

	/**
	 * Replaces the backing list by reference; rows already on screen only pick up the change after
	 * notifyDataSetChanged is called.
	 */
	public void setMlistData(List<CommentItem> list) {
		this.mlist = list;
	}

	public CommentAdapter(Context context) {
		this.mcontext = context;

	}

	@Override
	public int getCount() {
		// Throws if no list has been set yet, so setMlistData has to run before the adapter is
		// attached.
		return mlist.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewholder;
		 
		// 获取listview中指定位置上的评论信息
		commentItem = mlist.get(position);

		// Only a freshly inflated row looks up its views; a recycled row reuses the holder stored
		// in its tag, so every field below must be rewritten on each bind.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.comment_item, null);

			viewholder.user_img = (CircleImageView) convertView.findViewById(R.id.user_img);
			viewholder.name = (TextView) convertView.findViewById(R.id.name);
			viewholder.time = (TextView) convertView.findViewById(R.id.time);
			viewholder.brief = (TextView) convertView.findViewById(R.id.brief);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// 内容
		String content = commentItem.getContent();

		int screenWidth = StringUtil.getScreenWidth(mcontext);
		int itemWidth = screenWidth;
		int itemHeight = itemWidth * 9 / 16;
		 
		// The avatar URL passes through NewInfo.checkFirstImg before loading, and the loading icon
		// is shown as the placeholder.
		setImageView(viewholder.user_img, NewInfo.checkFirstImg(commentItem.getHead()),R.drawable.icon_img_load);
 
		viewholder.name.setText(commentItem.getNick());
		viewholder.time.setText(DateUtil.stampToDate(commentItem.getLasTime()));
		viewholder.brief.setText(content);
 
		return convertView;

	}

	/**
	 * Uses the application context for the request, and logs the error instead of failing the bind
	 * if the request throws.
	 */
	public void setImageView(ImageView view, String url,int resid) {
		try {
			RequestOptions options = new RequestOptions().placeholder(resid);
			Glide.with(mcontext.getApplicationContext()).load(url).apply(options).into(view);

		} catch (Exception e) {
			Logi.e(e);
		}
	}

	class ViewHolder {
		TextView name;
		CircleImageView user_img;
		TextView time;
		TextView brief;  
	}
}
