/*
 * Commodity tab that reuses StockBaseFragment's view and supplies only its own data and title.
 * processJson ignores its argument, even null, and each time refills tmpStocks with the same
 * eleven entries, so every refresh shows identical values. The lifecycle overrides only call
 * through to the superclass.
 */
package com.hg.tv.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hg.tv.manage.StockItem;

import org.json.JSONObject;

/**
 * 商品、外汇、期货、债券
 *
 */
public class StockShangPinFragment extends StockBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void processJson(JSONObject jb) {
        // Clearing first makes each call replace the entries rather than append another eleven.
        tmpStocks.clear();
        tmpStocks.add(new StockItem("黄金", 1283.05, -5.05, -0.39));
        tmpStocks.add(new StockItem("布伦特原油", 47.67, 0.48, 1.02));
        tmpStocks.add(new StockItem("WTI原油", 46.53, -1.96, -4.04));
        tmpStocks.add(new StockItem("白银", 17.3200, -0.1040, -0.60));
        tmpStocks.add(new StockItem("铜", 2.0640, 0.0230, 1.13));
        tmpStocks.add(new StockItem("天然气", 2.5880, -0.0160, -0.61));
        tmpStocks.add(new StockItem("铂金", 979.35, 7.45, 0.77));
        tmpStocks.add(new StockItem("钯金", 540.08, 4.33, 0.81));
        tmpStocks.add(new StockItem("玉米", 4.2850, -0.0770, -1.77));
        tmpStocks.add(new StockItem("大豆", 11.4538, -0.2422, -2.07));
        tmpStocks.add(new StockItem("小麦", 4.7675, -0.0825, -1.70));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getTitle() {
        return "商品";
    }


}
