/*
 * Hosts five activities as tabs of a TabHost behind a custom row of tab buttons, and remembers
 * which tab was last chosen. The strings ONE to FIVE tie together the tab specs, the click
 * listeners, setSelected and the value stored in the application data under Constants.SelectedTab.
 * onCreate applies the saved theme, builds the tabs, wires each button to onCheckedChanged and
 * restores the saved selection. onCheckedChanged switches the tab, saves its tag and restyles
 * every button in the row, with a separate look when the shared black mode flag is 1.
 */
package com.hg.tv.view;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.hg.tv.common.SystemBarTintManagerUtil;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.util.Constants;
import com.hg.tv.util.L;
import com.hg.tv.util.Logi;
import com.hg.tv.util.ShareData;
import com.wta.NewCloudApp.jiuwei66271.R;

public class MainTabView extends TabActivity {

    private TabHost mHost;
    LinearLayout li_tabs;
    TextView tab_text1,tab_text2,tab_text3,tab_text4,tab_text5;
    RelativeLayout re_tab_item1,re_tab_item2,re_tab_item3,re_tab_item4,re_tab_item5;
    ColorStateList red;
    ColorStateList cyran;
    ColorStateList orange;
    private ShareData shareData = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareData = new ShareData(this);
        String theme = shareData.getValue(Constants.STATUS_THTEME);
        // setTheme runs before setContentView so that the layout is inflated with the day or night
        // theme.
        if(theme.equals(Constants.STATUS_NIGHT)){
           setTheme(R.style.AppTheme_night);
        }else{
            setTheme(R.style.AppTheme_day);
        }
        setContentView(R.layout.view_tab);
        li_tabs = (LinearLayout) findViewById(R.id.li_tabs);

        mHost = getTabHost();
        // Each tag serves as both spec tag and indicator; setCurrentTabByTag and setSelected rely
        // on these exact strings.
        mHost.addTab(mHost.newTabSpec("ONE").setIndicator("ONE").setContent(new Intent(this,TabOneView.class)));
        mHost.addTab(mHost.newTabSpec("TWO").setIndicator("TWO").setContent(new Intent(this,TabTwoVideoView.class)));
        mHost.addTab(mHost.newTabSpec("THREE").setIndicator("THREE").setContent(new Intent(this,MediaView.class)));
        mHost.addTab(mHost.newTabSpec("FOUR").setIndicator("FOUR").setContent(new Intent(this,TabTalkView.class)));
        mHost.addTab(mHost.newTabSpec("FIVE").setIndicator("FIVE").setContent(new Intent(this,TabFourView.class)));

        re_tab_item5 = (RelativeLayout)findViewById(R.id.re_tab_item5);
        re_tab_item4 = (RelativeLayout)findViewById(R.id.re_tab_item4);
        re_tab_item3 = (RelativeLayout)findViewById(R.id.re_tab_item3);
        re_tab_item2 = (RelativeLayout)findViewById(R.id.re_tab_item2);
        re_tab_item1 = (RelativeLayout)findViewById(R.id.re_tab_item1);
        red = MainTabView.this.getResources().getColorStateList(R.color.app_red);
        // cyran colours the unselected labels, and orange colours the selected label in normal
        // mode.
        cyran = MainTabView.this.getResources().getColorStateList(R.color.tab_item_color);
        orange = MainTabView.this.getResources().getColorStateList(com.luck.picture.lib.R.color.color_orange);
        re_tab_item1.setOnClickListener(new TabClickListener("ONE"));
        re_tab_item2.setOnClickListener(new TabClickListener("TWO"));
        re_tab_item3.setOnClickListener(new TabClickListener("THREE"));
        re_tab_item4.setOnClickListener(new TabClickListener("FOUR"));
        re_tab_item5.setOnClickListener(new TabClickListener("FIVE"));

        initText(li_tabs);

        // The last saved tag is restored; a missing or unknown value falls back to the first tab.
        setSelected(getAppCtx().getAppData(Constants.SelectedTab));
        int bgColor = R.color.new_title_bg;
        // In black mode the status bar uses the black title colour and the tab row turns black.
        if(CommonUtil.getInstance().isBlack == 1){
            bgColor = R.color.new_title_bg_black;
            li_tabs.setBackgroundResource(com.luck.picture.lib.R.color.black);
        }
        SystemBarTintManagerUtil.initSystemBar(this,bgColor);
    }
    private void initText(LinearLayout li_tabs2) {
        int count = li_tabs2.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup ll = (ViewGroup) li_tabs2.getChildAt(i);
            TextView temp_item = (TextView) ll.getChildAt(1);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try{
            // A failure while restoring saved state is logged instead of ending the activity.
            super.onRestoreInstanceState(savedInstanceState);
        }catch (Exception e){
            Logi.e(e);
        }
    }


    private AppApplication getAppCtx() {
        // Requires the application object to be an AppApplication; any other type throws
        // ClassCastException.
        return (AppApplication) (getApplication());
    }

    public void setSelected(String name) {
        // Maps a tag to its button so that onCheckedChanged can restyle the row around it.
        if ("TWO".equals(name)) {
            onCheckedChanged(re_tab_item2,"TWO");
        } else if ("THREE".equals(name)) {
            onCheckedChanged(re_tab_item3,"THREE");
        } else if ("FOUR".equals(name)) {
            onCheckedChanged(re_tab_item4,"FOUR");
        } else if ("FIVE".equals(name)) {
            onCheckedChanged(re_tab_item5,"FIVE");
        } else {
            onCheckedChanged(re_tab_item1,"ONE");
        }
    }

    public void onCheckedChanged(View v, String tag) {
        // v must be a tab button whose parent holds all the buttons, each a ViewGroup with its
        // icon at child 0 and its label at child 1; a layout that breaks this throws inside the
        // try and is only logged, after the tab has already switched.
        mHost.setCurrentTabByTag(tag);

        try{
            getAppCtx().setAppData(Constants.SelectedTab, tag);
            ViewGroup parent = (ViewGroup) v.getParent();
            if(CommonUtil.getInstance().isBlack == 1){


                // All buttons are reset first, so only the clicked one ends highlighted; default
                // icons are restored only for the first four positions.
                for(int i = 0;i<parent.getChildCount();i++){
                    ViewGroup vg = (ViewGroup) parent.getChildAt(i);
                    ImageView iv = (ImageView) vg.getChildAt(0);
                    iv.setSelected(false);
                    TextView tx = (TextView) vg.getChildAt(1);
                    tx.setTextColor(cyran);

                    if(i==0){
                        iv.setBackgroundResource(R.drawable.icon_tab_item1_xml);
                    }
                    if(i==1){
                        iv.setBackgroundResource(R.drawable.icon_tab_item2_xml);
                    }
                    if(i==2){
                        iv.setBackgroundResource(R.drawable.icon_tab_item3_xml);
                    }
                    if(i==3){
                        iv.setBackgroundResource(R.drawable.icon_tab_item4_xml);
                    }
                }

                ViewGroup selectedTab = (ViewGroup) v;
                ImageView iv = (ImageView) selectedTab.getChildAt(0);
                // Only ONE to FOUR get a highlighted icon here; FIVE keeps its current icon and is
                // marked only by the white label.
                if("TWO".equals(tag)){
                    iv.setBackgroundResource(R.drawable.icon_tab_item2_1);

                }
                else if("THREE".equals(tag)){
                    iv.setBackgroundResource(R.drawable.icon_tab_item3_1);
                }
                else if("FOUR".equals(tag)){
                    iv.setBackgroundResource(R.drawable.icon_tab_item4_1);
                }else if("ONE".equals(tag)){
                    iv.setBackgroundResource(R.drawable.icon_tab_item1_1);
                }
                TextView tx = (TextView) selectedTab.getChildAt(1);
                tx.setTextColor(Color.WHITE);
            }else{
                // Normal mode marks the choice through the icon's selected state and the orange
                // label instead of swapping drawables.
                for(int i = 0;i<parent.getChildCount();i++){
                    ViewGroup vg = (ViewGroup) parent.getChildAt(i);
                    ImageView iv = (ImageView) vg.getChildAt(0);
                    iv.setSelected(false);
                    TextView tx = (TextView) vg.getChildAt(1);
                    tx.setTextColor(cyran);
                }
                ViewGroup selectedTab = (ViewGroup) v;
                ImageView iv = (ImageView) selectedTab.getChildAt(0);
                iv.setSelected(true);
                L.setViewUnselectBlack(iv,1);
                TextView tx = (TextView) selectedTab.getChildAt(1);
                tx.setTextColor(orange);
                L.setTextBlackColor(tx,1);
            }

        }catch(Exception e){
            Logi.e(e);
        }

    }

    /**
     * Binds a fixed tag to a button so that a click selects that tab by name.
     */
    class TabClickListener implements View.OnClickListener {
        private String tag;
        public TabClickListener(String tag) {
            this.tag = tag;
        }
        @Override
        public void onClick(View v) {
            onCheckedChanged(v,tag);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logi.i("maintab onDestroy");
    }
}
