package com.hg.tv.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;

import com.hg.tv.manage.NewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rolls the titles of a "24h" row (the items in newInfo's list, else its own title) through a
 * TextSwitcher: each title slides in from below every few seconds. A newer animation on the same
 * switcher (a rebound row) replaces the older one.
 */
public class TextSwitcherAnimation implements Runnable {

    private static final int DURATION = 500;
    private static final int DELAY = 3000;

    private TextSwitcher textSwitcher;
    private List<String> texts = new ArrayList<String>();
    private int index = 0;

    public TextSwitcherAnimation(TextSwitcher textSwitcher, NewInfo newInfo, Context context) {
        this.textSwitcher = textSwitcher;
        List<NewInfo> list = newInfo.getList();
        if (list != null) {
            for (NewInfo info : list) {
                texts.add(info.getTitle());
            }
        }
        if (texts.isEmpty()) {
            texts.add(newInfo.getTitle());
        }
    }

    public TextSwitcherAnimation create() {
        textSwitcher.setInAnimation(slide(1, 0));
        textSwitcher.setOutAnimation(slide(0, -1));
        textSwitcher.setTag(this);
        textSwitcher.setCurrentText(texts.get(0));
        if (texts.size() > 1) {
            textSwitcher.postDelayed(this, DELAY);
        }
        return this;
    }

    @Override
    public void run() {
        // Stops once another animation has taken over the switcher.
        if (textSwitcher.getTag() != this) {
            return;
        }
        index = (index + 1) % texts.size();
        textSwitcher.setText(texts.get(index));
        textSwitcher.postDelayed(this, DELAY);
    }

    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
