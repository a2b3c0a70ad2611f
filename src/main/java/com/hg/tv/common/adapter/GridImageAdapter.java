/*
 * Positions 0 to list.size()-1 map straight to list entries, and position list.size() is the add
 * cell, which exists only while the list is shorter than selectMax. Both cell kinds inflate
 * item_grid_image, and binding toggles tv_add and the thumbnail, so a recycled holder must be
 * fully reset each time. setList and setSelectMax do not refresh the grid themselves.
 */
package com.hg.tv.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture grid of the post editor: one cell per picked picture or video (its thumbnail), followed
 * by an "add" cell while fewer than selectMax are picked. Tapping a thumbnail reports its index to
 * OnItemClickListener; tapping the add cell calls onAddPicClickListener.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private static final int TYPE_PICTURE = 1;
    private static final int TYPE_ADD = 2;

    private Context context;
    /**
     * Starts empty, so the grid shows just the add cell until setList is called.
     */
    private List<LocalMedia> list = new ArrayList<LocalMedia>();
    /**
     * Cap on picked items; once the list holds this many, the add cell is dropped.
     */
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // Keeps the caller's list itself, so later changes to it show on the next refresh.
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, four picked gives five cells (four thumbnails plus add); nine picked
        // gives nine cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the add cell, and only when getItemCount added it.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // A holder may come back from a thumbnail cell, so its old picture is cleared.
            holder.fiv.setImageDrawable(null);
            holder.tv_add.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
            return;
        }
        // Hides the label that a recycled add-cell holder may still show.
        holder.tv_add.setVisibility(View.GONE);
        LocalMedia media = list.get(position);
        // Glide takes a frame for a video file, so the same call serves pictures and videos.
        Glide.with(context)
                .load(media.getPath())
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.icon_img_load))
                .into(holder.fiv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The position is read at click time rather than captured at bind, so it stays
                    // right after items move; it can be RecyclerView.NO_POSITION while the holder
                    // is being removed.
                    mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fiv;
        TextView tv_add;

        ViewHolder(View view) {
            super(view);
            fiv = (ImageView) view.findViewById(R.id.fiv);
            tv_add = (TextView) view.findViewById(R.id.tv_add);
        }
    }
}
