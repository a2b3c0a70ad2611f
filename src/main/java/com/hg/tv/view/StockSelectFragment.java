/*
 * Shows the user's saved stock picks. initData loads the saved items into list and switches
 * between the empty prompt and the scrollable list. getUrl builds a quote request from those
 * codes, processJson replaces list with the quoted items, and showStockViews renders one row per
 * item. The list field is the state these methods share, so initData must have run before getUrl
 * or showStockViews reads it. Tapping the empty prompt opens the picker with a request code, and
 * onActivityResult reloads the saved items when it returns.
 */
package com.hg.tv.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hg.tv.manage.HushenItem;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.StringUtil;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人，自选
 */
public class StockSelectFragment extends StockBaseFragment {

    private LinearLayout layout_priceUp;
    private List<HushenItem> individualStocks;
    private Context context;
    /**
     * Holds the saved items after initData and the quoted items after processJson; getUrl and
     * showStockViews both read it.
     */
    List<HushenItem> list;

    private ScrollView sc_stock_select;
    private RelativeLayout re_stock_select;

    @Override
    protected String getUrl() {
        // Codes are appended after an @ separator, each followed by a comma, so codes 600000 and
        // 000001 give the base URL plus @600000,000001, with a trailing comma. An empty list
        // yields just the base URL and @.
        String url = Constants.URL_STOCK_INDIVIDUAL + "@";
        String stockCode = "";
        for (HushenItem hushenItem : list) {
            stockCode += hushenItem.getCode() + ",";
        }
        return url + stockCode;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_select, container, false);
        // The context is captured before initUI and initData because the prompt's click listener
        // and HushenItem.query both use it.
        context = getActivity();
        initUI(view);
        initData();
        return view;
    }

    private void initUI(View view) {
        layout_priceUp = (LinearLayout) view.findViewById(R.id.layout_stock_hushen_priceup);
        sc_stock_select = (ScrollView) view.findViewById(R.id.sc_stock_select);
        re_stock_select = (RelativeLayout) view.findViewById(R.id.re_stock_select);
        re_stock_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectDetail.show(context, Constants.CHANNELREQUEST);
            }
        });
    }

    public void initData() {
        // *****************************自选
        list = HushenItem.query(context);
        // With no saved items the tap-to-add prompt is shown in place of the scroll view.
        if (list.size() > 0) {
            re_stock_select.setVisibility(View.GONE);
            sc_stock_select.setVisibility(View.VISIBLE);
        } else {
            re_stock_select.setVisibility(View.VISIBLE);
            sc_stock_select.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processJson(JSONObject jb) {
        if (jb == null) {
            return;
        }
        try {
            // The list is cleared first, so if parsing throws partway, list holds only the items
            // parsed before the error, and the exception is logged.
            list.clear();
            JSONArray jsonArr = jb.getJSONArray("stock");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                String code = jsonObj.getString("code");
                String name = jsonObj.getString("name");
                // The name read from the item is set on a fresh HushenItem, which fromJson then
                // receives together with the same JSON object.
                HushenItem hushen = new HushenItem();
                hushen.setName(name);
                list.add(HushenItem.fromJson(hushen, jsonArr.getJSONObject(i)));
            }
        } catch (Exception e) {
            Logi.e(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logi.i(requestCode + "onActiviffffffftyResult" + resultCode);
        // Any return from the picker reloads the saved list, whatever its request or result code,
        // so the prompt and list visibility match the current saved items.
        initData();
    }

    @Override
    protected void showStockViews() {
        // Existing rows are removed first so repeated calls do not stack duplicate rows.
        layout_priceUp.removeAllViews();

        for (HushenItem item : list) {
            layout_priceUp.addView(getStockView(item));
        }
    }

    /**
     * 个股涨幅榜、跌幅榜的每个股票项
     */
    private View getStockView(final HushenItem stock) {
        View view = LayoutInflater.from(context).inflate(R.layout.stock_item, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_stock_item_name);
        TextView tv_code = (TextView) view.findViewById(R.id.tv_stock_item_code);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_stock_item_price);
        TextView tv_pricechange = (TextView) view.findViewById(R.id.tv_stock_item_pricechange);
        tv_name.setText(stock.getName());
        tv_code.setText(StringUtil.getStockStr(stock.getCode()));
        tv_price.setText(StringUtil.getStockStr(stock.getPrice() + ""));
        boolean priceup = stock.isPriceUp();
        // A missing price change shows a dash. The badge is red when isPriceUp is true and green
        // otherwise, including when the change is missing.
        String pricechange = stock.getPriceChange() == null ? "-" : stock.getPriceChangePercentStr1();
        tv_pricechange.setText(pricechange);
        tv_pricechange.setBackgroundResource(priceup ? R.drawable.stock_item_pricechange_bg_red : R.drawable.stock_item_pricechange_bg_green);
        tv_pricechange.setTag(stock);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row opens the detail screen for that item.
                HushenDetail.show(context, stock);
            }
        });
        return view;
    }

    @Override
    public String getTitle() {
        return "自选";
    }

}
