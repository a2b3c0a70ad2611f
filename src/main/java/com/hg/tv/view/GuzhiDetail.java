/*
 * Detail screen for one quote item passed in the Intent. show() puts the GuzhiItem as a
 * Serializable extra under "guzhi", and onCreate binds the views in initUI before initData fills
 * them from that item. Price, change and change percent share one colour, chosen by isPriceUp. The
 * four optional prices fall back to "-" when they are null.
 */
package com.hg.tv.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hg.tv.manage.GuzhiItem;
import com.wta.NewCloudApp.jiuwei66271.R;

public class GuzhiDetail extends BaseActivity{



    private GuzhiItem guzhi;

    private TextView tv_name;
    private TextView tv_code;
    private TextView tv_price;//最新价
    private TextView tv_priceChange;//涨跌额
    private TextView tv_priceChangePercent;//涨跌幅
    private TextView tv_pclose;//昨日收盘价
    private TextView tv_open;//开盘价
    private TextView tv_high;//最高
    private TextView tv_low;//最低
    private LinearLayout layout_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guzhi_detail);
        initUI();
        initData();
    }

    public void backView(View view){
        onBackPressed();
    }

    /**
     * Must run before initData, which writes into these views.
     */
    private void initUI(){
        if (commonUtil.isBlack == 1) {
            findViewById(R.id.layout_guzhi_detail_title).setBackgroundResource(com.luck.picture.lib.R.color.black);
        }
        setHead();
        tv_name=findViewById(R.id.tv_guzhi_detail_name);
        tv_code=findViewById(R.id.tv_guzhi_detail_code);
        tv_price=findViewById(R.id.tv_guzhi_detail_price);
        tv_priceChange=findViewById(R.id.tv_guzhi_detail_priceChange);
        tv_priceChangePercent=findViewById(R.id.tv_guzhi_detail_priceChangePercent);
        tv_pclose=findViewById(R.id.tv_guzhi_detail_pclose);
        tv_open=findViewById(R.id.tv_guzhi_detail_open);
        tv_high=findViewById(R.id.tv_guzhi_detail_high);
        tv_low=findViewById(R.id.tv_guzhi_detail_low);
    }
    private void initData(){
        // The activity expects the "guzhi" extra; if it is started without it, guzhi is null and
        // the calls below throw.
        guzhi= (GuzhiItem) getIntent().getSerializableExtra("guzhi");
        tv_name.setText(guzhi.getName());
        tv_code.setText(guzhi.getCode());
        tv_price.setText(guzhi.getPriceStr());
        tv_priceChange.setText(guzhi.getPriceChangeStr());
        tv_priceChangePercent.setText(guzhi.getPriceChangePercentStr());
        tv_price.setTextColor(getPriceColor());
        tv_priceChange.setTextColor(getPriceColor());
        tv_priceChangePercent.setTextColor(getPriceColor());


        // Each getter may return null, which is shown as "-"; otherwise the value's string form is
        // displayed.
        tv_pclose.setText(guzhi.getPclose()==null ? "-" : guzhi.getPclose()+"");
        tv_open.setText(guzhi.getOpen()==null ? "-" : guzhi.getOpen()+"");
        tv_high.setText(guzhi.getHigh()==null ? "-" : guzhi.getHigh()+"");
        tv_low.setText(guzhi.getLow()==null ? "-" : guzhi.getLow()+"");
    }

    /**
     * Red when isPriceUp is true, green otherwise; the colour is looked up on each call, three
     * times per screen.
     */
    private int getPriceColor(){
        int color;
        if(guzhi.isPriceUp()){
            color=getResources().getColor(R.color.red);
        }else{
            color=getResources().getColor(R.color.green);
        }
        return color;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 跳转到详情页面
     */
    public static void show(Context context, GuzhiItem guzhi){
        // GuzhiItem must be Serializable to travel in the Intent under the "guzhi" key that
        // initData reads.
        Intent intent=new Intent(context,GuzhiDetail.class);
        intent.putExtra("guzhi",guzhi);
        context.startActivity(intent);
    }
}
