package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for PlayerBase's BaseCover (not the real library): a receiver with a view, which the
 * video view lays over the picture (full size, in the order the covers were added).
 */
public abstract class BaseCover extends BaseReceiver {

    private View view;

    public BaseCover(Context context) {
        super(context);
    }

    protected abstract View onCreateCoverView(Context context);

    public final View getView() {
        if (view == null) {
            view = onCreateCoverView(getContext());
        }
        return view;
    }

    public void setCoverVisibility(int visibility) {
        getView().setVisibility(visibility);
    }

    public <T extends View> T findViewById(int id) {
        return (T) getView().findViewById(id);
    }
}
