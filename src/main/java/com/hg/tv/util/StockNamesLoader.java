/*
 * Keeps a code-to-name table of stocks in a properties file on external storage and in the static
 * stockProperties. loadNames downloads a fresh table from the server when the last download is
 * over a week old. It then reloads the file into memory on every call. getName answers from that
 * in-memory copy and returns null until loadNames has finished. loadStockNamesInThread runs the
 * same work on a new thread and returns at once.
 */
package com.hg.tv.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.hg.tv.common.LoadDataFromServer;

import java.io.File;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockNamesLoader {

    private static final String KEY_LAST_UPDATE_TIME = "lastUpdateStockNamesTime";
    public static String mRootFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hg/stocks/";
    public static Properties stockProperties;
    public static String stockName = "stockName.properties";

    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000 ms.
     */
    private static final long ONE_WEEK = 7 * 24 * 3600 * 1000l;

    public static void loadStockNamesInThread(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StockNamesLoader.loadNames(context);
            }
        }).start();
    }

    public static void loadNames(Context context) {
        ShareData share = new ShareData(context);
        long lastUpdateTime = share.getLong(KEY_LAST_UPDATE_TIME);
        // For example, if the last update was 8 days ago, the elapsed time is 691,200,000 ms,
        // which is greater than 604,800,000, so the table is downloaded again.
        if (lastUpdateTime == 0 || (System.currentTimeMillis() - lastUpdateTime) > ONE_WEEK) {
            // 如果上次更新时间超过了七天或从未更新，则重新下载
            if (loadNamesFromServer(Constants.URL_STOCK_NAME, stockName, "", "stockName", context)) {
                // The time is saved only after a successful download, so a failed download is
                // retried on the next call.
                share.putLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis());
            }
        }

        // 加载股票名字
        stockProperties = loadPropertiesFromFile(stockName);
    }

    /**
     * Expects a JSON array of objects with "c" for code and "n" for name. Each key is the code
     * plus appendText; the caller passes "", so keys are bare codes as getName and querrStock look
     * them up. A failure before storing returns false and leaves the existing file unchanged.
     */
    private static boolean loadNamesFromServer(String url, String fileName, String appendText, String comment, Context context) {
        try {
            String body = LoadDataFromServer.doget(url, context);
            File file = PropertiesUtils.getInstance().getPropertiesFile(mRootFilePath, fileName);
            Properties names = new Properties();
            JSONArray array = new JSONArray(body);
            int N = array.length();
            for (int i = 0; i < N; i++) {
                JSONObject obj = array.getJSONObject(i);
                // If a code appears twice, the later name replaces the earlier one.
                names.setProperty(obj.getString("c") + appendText, obj.getString("n"));
            }
            // storeProperties prints and swallows its own write errors, so true can be returned
            // even when nothing was written.
            PropertiesUtils.getInstance().storeProperties(file, names, comment);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * getPropertiesFile creates an empty file when none exists, so a first run without a download
     * gives an empty Properties rather than null.
     */
    private static Properties loadPropertiesFromFile(String fileName) {
        File file = PropertiesUtils.getInstance().getPropertiesFile(mRootFilePath, fileName);
        return PropertiesUtils.getInstance().getProperties(file);
    }

    public static String getName(String stockCode) {

        // Returns null for an empty code, before loading, or for a code not in the table.
        if (TextUtils.isEmpty(stockCode))
            return null;

        if (stockProperties != null && stockProperties.containsKey(stockCode))
            return stockProperties.getProperty(stockCode);

        return null;
    }
}
