/*
 * Static helpers for an Android app: blank and null-text checks on strings, truncation to fixed
 * lengths, URL query editing, decimal and date formatting, and dp/px conversion from display
 * density. Other helpers look things up through PackageManager and ConnectivityManager and build
 * and start view or install intents. Most methods are independent and take their Context or value
 * per call. The static fields connectivityManager and info are overwritten by getNetState, and
 * percentPart and percentWhole by getPercent, on every call and are shared by all callers. Several
 * string helpers use their argument without a null check, so null input there throws
 * NullPointerException unless the method catches it.
 */
package com.hg.tv.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtil {
    public static Typeface typeface;
    /**
     * Written on each getNetState call; no other method here reads these two static fields.
     */
    private static ConnectivityManager connectivityManager;
    private static NetworkInfo info;
    /**
     * Scratch operands for getPercent, held as long so that progress * 100 is computed without int
     * overflow.
     */
    private static long percentPart, percentWhole;

    /**
     * Patterns passed to SimpleDateFormat by DatetimetoStr, DatetoStr and getCurrentHour(Date).
     */
    private static final String Y_M_D_H_M_S_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String Y_M_D_FORMAT = "yyyy-MM-dd";
    private static final String H_M_FORMAT = "HH:mm";

    public static float getDensity(Context context) {
        DisplayMetrics dm = getDisplay(context);
        return dm.density;
    }

    public static String addUrl(String url, String paramName, String paramValue) {
        if (url == null) {
            Logi.i("url为null");
            return "";
        }
        // A plain substring test over the whole URL, so any occurrence of the name in the path,
        // another key or a value leaves the URL unchanged; a null name is tested as the text null.
        if (url.contains("" + paramName)) {
            Logi.i("url为null");
            return url;
        }
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }
        url += paramName + "=" + paramValue;
        return url;
    }

    /**
     * The context is cast to Activity, so any other Context type throws ClassCastException, which
     * is not caught here.
     */
    public static void gotodefaultBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        ((Activity) context).startActivity(intent);
    }

    /**
     * Returns false for a null context, for an empty URL, or when starting the intent throws; the
     * intent is pinned to getBestBrowser's package unless that returns null or empty.
     */
    public static boolean gotoBrowser(Context context, String url) {

        if (null == context || TextUtils.isEmpty(url)) return false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Needed when context is not an Activity, because starting an activity from such a
            // context without a new task is rejected.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String browserPackage = getBestBrowser(context, url);
            if (!TextUtils.isEmpty(browserPackage)) {
                intent.setPackage(browserPackage);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logi.e(e);
            return false;
        }
    }

    /**
     * Chooses in three steps: the system default handler if it has a launch intent, else the first
     * installed entry of a fixed preference list, else a random handler. Returns null when no
     * activity can view the URL or any step throws.
     */
    private static String getBestBrowser(Context context, String url) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            PackageManager packageManager = context.getPackageManager();
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

            String defaultPackageName = null;
            if (resolveInfo != null && resolveInfo.activityInfo != null)
                defaultPackageName = resolveInfo.activityInfo.packageName;

            if (!TextUtils.isEmpty(defaultPackageName)) {
                // A default handler without a launcher entry is skipped, so the fallback search
                // below runs instead.
                Intent startIntent = packageManager.getLaunchIntentForPackage(defaultPackageName);
                if (startIntent != null) {
                    Logi.i("<工具>当前默认浏览器为: " + defaultPackageName);
                    return resolveInfo.activityInfo.packageName;
                }
            }

            List<String> browsers = new ArrayList<String>();

            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
            for (ResolveInfo info : resolveInfos) {
                browsers.add(info.activityInfo.packageName);
            }

            if (browsers.isEmpty()) {
                return null;
            }

            // Array order is priority: the first entry found in browsers wins, wherever it sits in
            // the installed list.
            String[] preBrowsers = { "com.UCMobile.yunos", "com.UCMobile", "com.tencent.mtt", "com.browser_llqhz",
                    "com.qihoo.browser", "com.baidu.browser.apps", "sogou.mobile.explorer", "com.funnylemon.browser",
                    "com.baidu.browser.apps_mr", "com.ijinshan.browser_fast", "com.browser2345", "com.uc.browser.hd",
                    "com.lenovo.browser", "com.android.chrome", "org.mozilla.firefox", "com.oupeng.browser", "com.android.browser", };

            for (String pre : preBrowsers) {
                if (browsers.contains(pre)) {
                    Logi.i("<工具>当前预设浏览器为: " + pre);
                    return pre;
                }
            }

            // Uniform pick over all handlers; e.g. with three entries nextInt(3) yields index 0, 1
            // or 2.
            return browsers.get(new Random().nextInt(browsers.size()));

        } catch (Exception e) {
            Logi.i("<工具>选择默认浏览器异常, url:[ " + url + "]");
            Logi.e(e);
            return null;
        }
    }

    /**
     * Adding 0.5 before truncating rounds non-negative input to the nearest pixel; e.g. 3 dp at
     * density 1.5 is 4.5 + 0.5 = 5.0, which gives 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Any input that isBlankString treats as empty (null, whitespace, null/NULL, [] or {}) is
     * shown as a dash.
     */
    public static String getStockStr(String text) {
        if (isBlankString(text)) {
            return "-";
        }

        else {
            return text;
        }

    }

    /**
     * Rounds to two decimals by formatting and parsing back, e.g. 1.234f gives 1.23; US symbols
     * keep the separator a dot, so parseFloat does not fail in comma locales.
     */
    public static float float2(float value) {
        DecimalFormat format = new DecimalFormat("#####0.00", new DecimalFormatSymbols(Locale.US));
        return Float.parseFloat(format.format(value));
    }

    public static String getFilePath(String url) {
        final String AVERAGE_FILENAME_REGEX = "[^\\w]";
        String fileName = url.replaceAll(AVERAGE_FILENAME_REGEX, "");
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hgdownload";
        File path = new File(dirPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        return path.getAbsolutePath() + File.separator + fileName;
    }

    public static String substring(String s, int length) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        if (s.length() > length) {
            return s.substring(0, length);
        } else {
            return s;
        }
    }

    /**
     * Same pattern as float2, but with the default locale's symbols, so the separator follows the
     * device locale; e.g. 1.5 gives 1.50 where the separator is a dot.
     */
    public static String float2String(float value) {
        DecimalFormat format = new DecimalFormat("#####0.00");
        return format.format(value);
    }

    /**
     * Returns an empty string for null, empty or the exact text null; any other input is returned
     * as is.
     */
    public static String isEmpty(String s) {
        String str = "";
        if (!TextUtils.isEmpty(s) && !s.equals("null")) {
            str = s;
        }
        return str;
    }

	/**
	 * Replaces ?uid= and then any remaining uid= with #; e.g. a?uid=7 becomes a#7 and a?x=1&uid=7
	 * becomes a?x=1&#7. A null url throws inside the try and is returned as null.
	 */
	public static String cuturl_uid(String url) {
		try {
			if (url.contains("?uid=")) {
				url = url.replace("?uid=", "#");
			}
			if (url.contains("uid=")) {
				url = url.replace("uid=", "#");
			}
		} catch (Exception e) {
			Logi.e(e);
		}
		return url;
	}

    /**
     * Inverse of dip2px with the same rounding; e.g. 45 px at density 3.0 is 15.0 + 0.5, which
     * gives 15.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = getDisplay(context);
        return dm.widthPixels;
    }

    private static DisplayMetrics getDisplay(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        Resources resources = context.getResources();
        dm = resources.getDisplayMetrics();
        return dm;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = getDisplay(context);
        return dm.heightPixels;
    }

    /**
     * A null or empty name returns false without a lookup; NameNotFoundException is how a missing
     * package is detected.
     */
    public static boolean isInstalled(Context context, String packageName) {
        if ((packageName == null) || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Both keys present gives "P C", only the province gives "P " with a trailing space, and a
     * blank province gives a single space even when a city exists.
     */
    public static String addProvinceCity(JSONObject jsonObject) throws Exception {
        String addr = "";
        String province = "";
        String city = "";
        // Presence is tested on the serialised JSON text, so a key name that appears only as a
        // value still reaches getString, which then throws JSONException to the caller.
        String s = jsonObject.toString();
        if (s.contains("PRONAME")) {
            province = jsonObject.getString("PRONAME");
        }
        if (s.contains("CITYNAME")) {
            city = jsonObject.getString("CITYNAME");
        }
        if (!isBlank(province)) {
            addr += province;
            if (!isBlank(city)) {
                addr += " " + city;
            } else {
                addr += " ";
            }
        } else {
            addr += " ";
        }
        return addr;

    }

    /**
     * Returns an empty string when the key text is absent anywhere in the JSON; otherwise returns
     * getString's result or passes on its exception.
     */
    public static String getJsonValue(JSONObject jsonObject, String key) throws Exception {
        String s = jsonObject.toString();
        String value = "";
        if (s.contains(key)) {
            value = jsonObject.getString(key);
        }
        return value;
    }

    /**
     * Keeps at most {@code docount} digits after the decimal point.
     */
    public static String getxiaoshudian(String value, int docount) {
        try {
            String str = value;
            if (str.contains(".")) {
                // Keeps exactly docount characters after the point, without rounding; e.g.
                // ("3.14159", 2) gives 3.14.
                str = str.substring(0, str.indexOf(".") + docount + 1);
            }
            return str;
        } catch (Exception e) {
            // Input with fewer digits than docount, e.g. ("3.1", 2), overruns the end and lands
            // here, so it is returned unchanged; null input also comes back as null.
            return value;
        }
    }

    /**
     * Removes every 市 character; null gives an empty string.
     */
    public static String setCity(String city) {
        String locCity = "";
        if (city == null)
            return "";
        if (city.contains("市")) {
            locCity = city.replace("市", "");
        } else {
            locCity = city;
        }
        return locCity;
    }

    public static boolean isMobile(String cellPhone) {
        if (TextUtils.isEmpty(cellPhone)) {
            return false;
        }
        // Matches eleven characters: a leading 1, one character from the class, then nine digits;
        // e.g. 13812345678 matches.
        return Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$").matcher(cellPhone).matches();
    }

    public static String getEdit(EditText editText) {
        if (editText == null) {
            return "";
        }
        Editable editable = editText.getText();
        if (editable == null) {
            return "";
        }
        return editable.toString().trim();
    }

    public static String changeAssets(String s) {
        if (s.contains("../js/jquery.mobile-1.4.5.css")) {
            s = s.replace("../js/jquery.mobile-1.4.5.css", "file:///android_asset/jquery.mobile-1.4.5.css");// jquery.mobile-1.4.5.css
        }
        s = s.replace("../js/highcharts.js", "file:///android_asset/highcharts.js");// highcharts.js
        s = s.replace("../js/jquery.min.js", "file:///android_asset/jquery.min.js");// jquery.min.js
        s = s.replace("../js/jquery.mobile-1.4.5.js", "file:///android_asset/jquery.mobile-1.4.5.js");
        s = s.replace("../js/jquery.mobile-1.4.5.min.js", "file:///android_asset/jquery.mobile-1.4.5.min.js");
        s = s.replace("js/jquery-1.7.1.min.js", "file:///android_asset/jquery-1.6.3.min.js");
        s = s.replace("js/jquery.event.drag-1.5.min.js", "file:///android_asset/jquery.event.drag-1.5.min.js");
        s = s.replace("js/jquery.touchSlider.js", "file:///android_asset/jquery.touchSlider.js");

        return s;
    }

    public static boolean isOdd(int value) {

        return value % 2 == 1;
    }

    /**
     * Caps the text at 40 characters with no marker; null input throws.
     */
    public static String getHomeStr(String s) {
        String str = "";
        if (s.length() > 40) {
            s = s.substring(0, 40);
            str = s;
        } else {
            str = s;
        }
        return str;
    }

    /**
     * Text longer than 20 characters is cut to 20 and gets ... appended, 23 characters in all.
     */
    public static String getHomeTitleStr(String s) {
        String str = "";
        if (s.length() > 20) {
            s = s.substring(0, 20);
            str = s + "...";
        } else {
            str = s;
        }
        return str;
    }

    public static String getHomeTitle(String s) {
        if (s.length() > 20) {
            s = s.substring(0, 20);
        }
        return s;
    }

    public static String replaceLine(String s) {
        return s.replace("|", "\n");
    }

    /**
     * For i up to 10 the result is 1..i: Math.random()*10 truncates to 0..9, the remainder by i is
     * 0..i-1, then 1 is added; e.g. 7.4 with i = 3 gives 7 % 3 + 1 = 2. For i above 10 the result
     * never exceeds 10, and i = 0 throws ArithmeticException.
     */
    public static int getRandom(int i) {
        double random = Math.random() * 10;
        int rand = 0;
        rand = ((int) random) % i;
        return rand + 1;
    }

    /**
     * Returns true for blank text or exactly [], so [] with surrounding spaces is not matched
     * here, unlike isBlankString.
     */
    public static boolean isJsonBlank(String s) {
        if (isBlank(s)) {
            return true;
        }
        if ("[]".equals(s))
            return true;
        return false;
    }

    public static boolean isBlank(String text) {
        if ((text == null) || ("".equals(text.trim()))) {
            return true;
        }
        return false;
    }


    /**
     * After trimming, empty text, null or NULL, [] and {} all count as blank, which covers missing
     * values and empty JSON containers.
     */
    public static boolean isBlankString(String text) {
        boolean result = false;
        if (text == null) {
            result = true;
            return result;
        }
        result = ("".equals(text.trim()));
        if ("null".equals(text.trim()) || "NULL".equals(text.trim())) {
            result = true;
            return result;
        }

        if ("[]".equals(text.trim()) || "{}".equals(text.trim())) {
            result = true;
            return result;
        }

        return result;
    }

    /**
     * Returns false for a null first string; a null second string still throws from
     * String.contains.
     */
    public static boolean iscontain(String string1, String string2) {
        if (string1 == null)
            return false;

        return string1.contains(string2);
    }

    /**
     * Current hour in the default time zone without zero padding, e.g. 9 rather than 09.
     */
    public static String getCurrentHour() {
        Time t = new Time();
        t.setToNow(); // 取得系统时间。

        return t.hour + "";
    }

    /**
     * Zero-padded hour, e.g. 09, taken as the first two characters of the HH:mm text.
     */
    public static String getCurrentHour(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(H_M_FORMAT);
        return sdf.format(date).substring(0, 2);
    }

    /**
     * Returns an empty string when the package lookup throws.
     */
    public static String getVersionName(Context context) {
        String str = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            str = info.versionName;
            return str;
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Unlike getVersionName, lookup failures propagate to the caller.
     */
    public static String getVersionCode(Context context) throws Exception {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
        return info.versionCode + "";
    }

    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;

    }

    public static String cutString(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        if (text.length() > maxLength) {
            return text.substring(0, maxLength);
        }

        return text;
    }

    public static void openFile(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //provider authorities

            Uri apkUri = FileProvider.getUriForFile(context, "com.wta.NewCloudApp.jiuwei66271.fileProvider", file);
            //Granting Temporary Permissions to a URI
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Returns the text after the last slash, e.g. /sdcard/a/b.apk gives b.apk; with no slash
     * lastIndexOf is -1, so the whole string is returned.
     */
    public static String getSDcardName(String path) {
        path = path.substring(path.lastIndexOf("/") + 1);
        return path;
    }

    /**
     * Integer percentage rounded down, e.g. 50 of 200 gives 5000 / 200 = 25; zero progress or zero
     * size returns 0 before dividing.
     */
    public static int getPercent(int progress, int size) {
        if (progress == 0 || size == 0) {
            return 0;
        }
        percentPart = Long.parseLong(progress + "");

        percentWhole = Long.parseLong(size + "");
        return (int) (percentPart * 100 / percentWhole);
    }

    /**
     * Does nothing unless the layout params support margins; requestLayout makes the new margins
     * take effect.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Tries getDeviceId first; if that throws, for example SecurityException without the
     * phone-state permission, ANDROID_ID is used; if both throw, the initial literal is returned.
     * A null from getDeviceId is returned as null.
     */
    public static String getPhoneIME(Context context) {
        String imei = "861729036325477";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            try {
                ContentResolver cr = context.getApplicationContext().getContentResolver();
                imei = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
            } catch (Exception e1) {
                Logi.e(e);
            }
        }

        return imei;
    }

    public static void loadApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        context.startActivity(intent);
    }

    /**
     * Returns MOBILE when cellular is connected or connecting, else WIFI under the same test, else
     * an empty string, also when no active network is available. Cellular is checked first, so it
     * wins when both report connected.
     */
    public static String getNetState(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            // A device without a cellular (or Wi-Fi) radio has no NetworkInfo of that type.
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
            NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
            if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
                return "MOBILE";
            } else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                return "WIFI";
            }
        }
        return "";
    }

    /**
     * Returns true only for a package with this exact name that lacks FLAG_SYSTEM; matching system
     * packages are skipped.
     */
    public static boolean isExit(String name, Context context) {
        boolean exit = false;
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
        for (PackageInfo info : installedPackages) {
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && name.equals(info.applicationInfo.packageName)) {
                exit = true;
                break;
            }
        }
        return exit;
    }

    /**
     * Returns the label of the matching package only when it lacks FLAG_SYSTEM, as in isExit;
     * otherwise an empty string.
     */
    public static String getSystemAppName(String name, Context context) {
        String appName = "";
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
        for (PackageInfo info : installedPackages) {
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && name.equals(info.applicationInfo.packageName)) {
                appName = (String) info.applicationInfo.loadLabel(manager);
                break;
            }
        }
        return appName;
    }

    /**
     * Returns null when the package is not found.
     */
    private Drawable getAppIcon(String name, Context context) {
        Drawable icon = null;
        PackageManager manager = context.getPackageManager();
        try {
            icon = manager.getApplicationIcon(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指 定精度，以后的数字四舍五入。
     * @param v1 被除数
     * @param v2 除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(int v1, int v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // For example, div(2, 3, 2) is 0.666... and HALF_UP gives 0.67, while div(10, 4, 1) gives
        // 2.5; a zero divisor makes divide throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Uses a new formatter on each call, so no SimpleDateFormat instance is shared; the default
     * time zone applies.
     */
    public static final String DatetoStr(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(Y_M_D_FORMAT);
        return format.format(date);
    }

    public static final String DatetimetoStr(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(Y_M_D_H_M_S_FORMAT);
        return format.format(date);
    }

    public static final String DateAfterNow(int day) throws Exception {
        Calendar c = Calendar.getInstance();
        Date date = new Date();
        c.setTime(date);
        // Calendar moves across month and year boundaries; a negative day goes back in time.
        c.add(Calendar.DATE, day);
        return DatetoStr(c.getTime());
    }

}
