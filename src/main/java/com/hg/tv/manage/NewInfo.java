/*
 * Holds one news item parsed from server JSON, and also serves as a helper for a reading-history
 * table and for batch unfavourite and unsubscribe requests. Server data enters through
 * parseJsonArray or setBasicAttr, which copy each known key into a field and turn absent keys into
 * empty strings. Reading history lives in a SQLite table reached through SQLHelper. initHistoryDb
 * inserts an item only when queryHistoryexit finds no row with the same aid, queryInfo reads rows
 * back highest id first, and deleteInfo removes the items whose select is "true". The batch
 * request methods need uid, list and callBack set first, usually through the three-argument
 * constructor, and they report through callBack from a worker thread.
 */
package com.hg.tv.manage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hg.tv.common.CallBack;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.SQLHelper;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻资讯相关信息
 */
public class NewInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    String title;

    String brief;

    String date;

    String from;

    /**
     * Item id used as the key of reading-history rows and in the batch request query strings;
     * setBasicAttr replaces it with the said value whenever the JSON has a said key.
     */
    String aid;

    String staticUrl;

    String commentCount;//评论数

    String thumbnails;

    /**
     * Layout code from the server. setBasicAttr maps the values "6", "7" and "8" to tmpShow
     * "SpecialView", and the value is also stored in the history table's show column.
     */
    String show;

    String name;

    String orderTime;

    String videoLength;

    String videoHls;

    String isLive;

    String sf;

    String layout;

    String urlShare;

    /**
     * The two ad fields start as empty strings, while most other fields stay null until set.
     * setBasicAttr never touches them, so a parsed item keeps these defaults unless a setter is
     * called.
     */
    String adType = "";//广告类型
    String adImg = "";//广告图片地址

    String adRedirect;//广告跳转
    String adDuration;//广告时长
    Integer adVolume;//广告声音
    String gid;//频道id
    String typeName;//频道名称
    String timeToLive;//频道列表缓存时间
    String size;//频道每页文章数量
    String pageSize;//每页文章数量
    String tmpLive ;//频道直播
    String tmpVideo;//频道视频
    String userRank;
    String tmpShow;
    /**
     * Compared with the exact text "true" by deleteInfo, uncollectNew and unsubscribeNew; any
     * other value, including null or "TRUE", leaves the item out of the batch.
     */
    String select; //用于验证是否被選中,被选中的是true,不需要解析传递过来的数据-自己赋值
    String param;//资讯详情数据
    String sysexp;

    String videoUrl;//播放地址
    String isVideo;//是否视频

    public String getUserRank() {
        return userRank;
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }

    public String geturlShare() {
        return urlShare;
    }

    public void seturlShare(String urlShare) {
        this.urlShare = urlShare;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getTmpShow() {
        return tmpShow;
    }

    public void setTmpShow(String tmpShow) {
        this.tmpShow = tmpShow;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTmpLive() {
        return tmpLive;
    }

    public void setTmpLive(String tmpLive) {
        this.tmpLive = tmpLive;
    }

    public String getTmpVideo() {
        return tmpVideo;
    }

    public void setTmpVideo(String tmpVideo) {
        this.tmpVideo = tmpVideo;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setTimeToLive(String timeToLive) {
        this.timeToLive = timeToLive;
    }

    public String getTimeToLive() {
        return timeToLive;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public Integer getAdVolume() {
        return adVolume;
    }

    public void setAdVolume(Integer adVolume) {
        this.adVolume = adVolume;
    }

    public String getAdRedirect() {
        return adRedirect;
    }

    public void setAdRedirect(String adRedirect) {
        this.adRedirect = adRedirect;
    }

    public String getAdDuration() {
        return adDuration;
    }

    public void setAdDuration(String adDuration) {
        this.adDuration = adDuration;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getSysexp() {
        return sysexp;
    }

    public void setSysexp(String sysexp) {
        this.sysexp = sysexp;
    }

    public String getAdImg() {
        return adImg;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public List<NewInfo> getList() {
        return list;
    }

    public String getSf() {
        return sf;
    }

    public void setSf(String sf) {
        this.sf = sf;
    }

    public void setList(List<NewInfo> list) {
        this.list = list;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public String getIsLive() {
        return isLive;
    }

    public void setCommentCount(String data) {
        commentCount = data;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public NewInfo() {
    }

    /**
     * Builds the batch-operation form. uid goes into each request, list is the very List object
     * the caller passed, and callBack is called once after every selected item has been tried.
     */
    public NewInfo(String uid, List<NewInfo> list, CallBack callBack) {
        this.uid = uid;
        this.list = list;
        this.callBack = callBack;
    }

    /**
     * Sent as the uid query parameter by both batch request methods; a null uid is sent as the
     * text "null" by string concatenation.
     */
    String uid;//登录后获取的用户id

    public void setIsLive(String data) {
        isLive = data;
    }

    String videoUrls;//直播多码率

    public String getVideoUrls() {
        return videoUrls;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setVideoUrls(String videoUrls) {
        this.videoUrls = videoUrls;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getVideoHls() {
        return videoHls;
    }

    public void setVideoHls(String videoHls) {
        this.videoHls = videoHls;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setDate(String data) {
        date = data;
    }

    public String getDate() {
        return date;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(String isVideo) {
        this.isVideo = isVideo;
    }

    String access;

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    /**
     * Items scanned by the batch request methods. It must be non-null before they run, because
     * both iterate it and unsubscribeNew reads its size on the calling thread.
     */
    List<NewInfo> list;

    CallBack callBack;

    /**
     * 从阅读历史中删除所有选中的条目
     */
    public static boolean deleteInfo(Context context, List<NewInfo> list) {
        SQLHelper dbHelper = new SQLHelper(context);
        SQLiteDatabase mDB = null;
        int count = 0;
        boolean isSucess = true;
        try {
            mDB = dbHelper.getWritableDatabase();
            // Items are deleted one at a time without a transaction. If a later delete throws,
            // rows removed before it stay removed and the method returns false. An empty list just
            // opens and closes the database and returns true.
            for (NewInfo newInfo : list) {
                if ("true".equals(newInfo.getSelect())) {
                    String del_aid = newInfo.getAid();
                    // A null aid is skipped rather than bound. count holds only the latest
                    // delete's row count and is logged, not returned. Example: three items
                    // selected as "true", "false", "true" give two delete calls.
                    count = del_aid == null ? 0
                            : mDB.delete(SQLHelper.read_history_name, " aid=?", new String[]{del_aid});
                    Logi.i("-deleteInfo-" + count);
                }
            }
        } catch (Exception e) {
            isSucess = false;
            Logi.e(e);
        }
        if (mDB != null) {
            mDB.close();
        }
        return isSucess;
    }

    /**
     * Reports whether any reading-history row has the given aid. The limit of 2 only caps the rows
     * read, since the loop just sets the flag per row. Any exception, including a failure to open
     * the database, is logged and yields false, which initHistoryDb reads as "not yet stored".
     */
    public static boolean queryHistoryexit(String aid, Context context) {
        boolean isexit = false;
        SQLHelper dbHelper = new SQLHelper(context);
        SQLiteDatabase mDB = null;
        Cursor cursor = null;
        try {
            mDB = dbHelper.getWritableDatabase();
            String sql = "select id,title,show from " + SQLHelper.read_history_name + " where aid=?"
                    + " limit 2";
            cursor = mDB.rawQuery(sql, new String[]{aid});
            //循环游标，如果不为空，得到值
            while (cursor.moveToNext()) {
                isexit = true;
            }
        } catch (Exception e) {
            Logi.e(e);
        }
        if (mDB != null) {
            mDB.close();
        }
        if (cursor != null) {
            cursor.close();
        }
        return isexit;
    }

    /**
     * Adds one reading-history row, deduplicated by aid: a call with an aid already stored logs
     * and does nothing. An empty or null title or author rejects the call before any database
     * access. staticUrl is stored in the url column and orderTime in postdate; the other values go
     * to same-named columns.
     */
    public static void initHistoryDb(Context context, String show, String title, String aid, String imgurl, String
            author, String staticUrl, String orderTime, String videoUrls, String videoHls) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(author)) {
            Logi.i("title null...");
            return;
        }
        // The existence check opens and closes its own database connection before this branch
        // opens another one for the insert.
        if (!queryHistoryexit(aid, context) && !TextUtils.isEmpty(title)) {
            SQLHelper dbHelper = new SQLHelper(context);
            SQLiteDatabase mDB = null;
            try {
                mDB = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("show", show);
                values.put("title", title);
                values.put("aid", aid);
                values.put("imgurl", imgurl);
                values.put("videoHls", videoHls);
                values.put("videoUrls", videoUrls);
                values.put("url", staticUrl);
                values.put("author", author);
                values.put("postdate", orderTime);
                mDB.insert(SQLHelper.read_history_name, null, values);
            } catch (Exception e) {
                Logi.e(e);
            }
            if (mDB != null) {
                mDB.close();
            }
        } else {
            Logi.i("exit..." + aid + title);
        }
    }

    /**
     * Returns reading history ordered by id descending, as NewInfo objects whose from, thumbnails
     * and staticUrl come from the author, imgurl and url columns. After an exception the rows read
     * so far are still returned. An empty table gives an empty list, never null.
     */
    public static List<NewInfo> queryInfo(Context context) {
        NewInfo info;
        List<NewInfo> list = new ArrayList<NewInfo>();
        SQLHelper dbHelper = new SQLHelper(context);
        SQLiteDatabase mDB = null;
        Cursor cursor = null;
        try {
            mDB = dbHelper.getWritableDatabase();
            String sql = "select id,title,aid,imgurl,url,videoHls,videoUrls,author,show from " + SQLHelper
                    .read_history_name + " order by id desc";
            cursor = mDB.rawQuery(sql, null);
            //循环游标，如果不为空，得到值
            while (cursor.moveToNext()) {
                info = new NewInfo();
                info.setAid(cursor.getString(cursor.getColumnIndex("aid")));
                info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                // Rows whose title is null, empty or the literal text "null" are skipped; that
                // text is what optString returns for a title that was a JSON null.
                if (TextUtils.isEmpty(info.getTitle()) || "null".equals(info.getTitle())) continue;
                info.setShow(cursor.getString(cursor.getColumnIndex("show")));
                info.setFrom(cursor.getString(cursor.getColumnIndex("author")));
                info.setThumbnails(cursor.getString(cursor.getColumnIndex("imgurl")));
                info.setStaticUrl(cursor.getString(cursor.getColumnIndex("url")));
                info.setVideoHls(cursor.getString(cursor.getColumnIndex("videoHls")));
                info.setVideoUrls(cursor.getString(cursor.getColumnIndex("videoUrls")));
                Logi.i("moveToNext.." + info.getShow() + "title>>" + info.getTitle());
                list.add(info);
            }
        } catch (Exception e) {
            Logi.e(e);
        }
        if (mDB != null) {
            mDB.close();
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * 取消收藏所有选中的条目
     */
    public void uncollectNew(Context context) {
        // Stores the context in a field so the worker thread can pass it to
        // LoadDataFromServer.doget. The method returns at once, before any request is sent.
        this._context = context;
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (NewInfo newInfo : list) {
                    try {
                        if ("true".equals(newInfo.getSelect())) {
                            String aid = newInfo.getAid();
                            // Example: uid "u1" and aid "a9" request HTTP_ONE_UNCOLLECT followed
                            // by "?uid=u1&aid=a9". Values are concatenated as they are, so a null
                            // aid becomes the text "null".
                            String result = LoadDataFromServer.doget(Constants.HTTP_ONE_UNCOLLECT +
                                    "?uid=" + uid + "&aid=" + aid, _context);
                            Logi.i("uncollectNew sucess aid:" + aid + " result:" + result);
                        }
                    } catch (Exception e) {
                        // A failing request is logged and the loop moves on to the next item, so
                        // one bad item does not stop the rest.
                        Logi.e(e);
                    }
                }
                // Runs on the worker thread, not the caller's thread, after every item has been
                // tried. The empty string carries no result, so the callback cannot tell which
                // requests succeeded.
                callBack.call("");
            }
        }).start();
    }

    /**
     * Written by each batch method just before its thread starts and read by that thread; a second
     * call on the same object replaces it.
     */
    Context _context;

    /**
     * 取消订阅所有选中的条目
     */
    public void unsubscribeNew(Context context) {
        // Same flow as uncollectNew but against HTTP_ONE_UNSUBSCRIBE. The size log runs on the
        // calling thread, before the worker starts.
        this._context = context;
        Logi.i("unsubscribeNew aid:" + list.size());
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The outer try also covers the loop itself and callBack.call, so an exception
                // there is logged instead of escaping the worker thread.
                try {
                    for (NewInfo newInfo : list) {
                        try {
                            if ("true".equals(newInfo.getSelect())) {
                                String aid = newInfo.getAid();
                                String result = LoadDataFromServer.doget(Constants
                                        .HTTP_ONE_UNSUBSCRIBE + "?uid=" + uid + "&aid=" + aid, _context);
                                Logi.i("unsubscribeNew sucess aid:" + aid + " result:" + result);
                            }
                        } catch (Exception e) {
                            Logi.e(e);
                        }
                    }
                    callBack.call("");
                } catch (Exception e) {
                    Logi.e(e);
                }
            }
        }).start();
    }

    /**
     * Expects a JSON object whose list key holds an array; getString returns the array's JSON
     * text, which is parsed again into a JSONArray. Example:
     * {"list":[{"aid":"1"},{"said":"2","aid":"3"}]} yields two items with aid "1" and "2".
     * Malformed input or a missing list key is logged, and the items built so far are returned,
     * often an empty list.
     */
    public static List<NewInfo> parseJsonArray(String result) {
        List<NewInfo> list = new ArrayList<NewInfo>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject zt = jsonArray.getJSONObject(i);
                NewInfo ztNews = new NewInfo();
                list.add(setBasicAttr(zt, ztNews));
            }

        } catch (Exception e) {
            Logi.e(e);
        }
        return list;
    }

    /**
     * Convenience form that fills a fresh NewInfo.
     */
    public static NewInfo setBasicAttr(JSONObject news) {

        return setBasicAttr(news, new NewInfo());
    }

    /**
     * Overwrites the given object's fields in place and returns that same object. Every key read
     * falls back to "", so those fields are never null after a call. select, the ad fields,
     * tmpLive and tmpVideo keep whatever they held. The catch is required because containString
     * declares throws Exception.
     */
    public static NewInfo setBasicAttr(JSONObject news, NewInfo ztNews) {
        try {
            ztNews.setDate(containString(news, "date"));
            ztNews.setVideoLength(containString(news, "videoLength"));
            ztNews.setShow(containString(news, "show"));
            ztNews.setIsVideo(containString(news, "isVideo"));
            ztNews.setStaticUrl(containString(news, "staticUrl"));
            ztNews.setTitle(containString(news, "title"));

            ztNews.setVideoUrls(containString(news, "videoUrls"));
            ztNews.setSysexp(containString(news,"sysexp"));
            ztNews.setCommentCount(containString(news, "commentCount"));
            ztNews.setIsLive(containString(news, "isLive"));
            ztNews.setOrderTime(containString(news, "orderTime"));
            ztNews.setVideoUrl(containString(news, "videoUrl"));
            ztNews.setVideoHls(containString(news, "videoHls"));
            ztNews.setParam(containString(news, "param"));
            ztNews.setFrom(containString(news, "from"));
            ztNews.setThumbnails(containString(news, "thumbnails"));
            ztNews.setAid(containString(news, "aid"));
            // said wins over aid. With both keys present, aid ends as the said value; with only
            // aid, the aid value stays.
            if (news.has("said"))
                ztNews.setAid(containString(news, "said"));
            ztNews.setTimeToLive(containString(news, "timeToLive"));
            ztNews.setName(containString(news, "name"));

            ztNews.setGid(containString(news, "gid"));
            ztNews.setBrief(containString(news, "brief"));
            ztNews.setSf(containString(news, "sf"));
            ztNews.setSize(containString(news, "size"));
            ztNews.setPageSize(containString(news, "pageSize"));
            ztNews.setTypeName(containString(news, "typeName"));
            ztNews.setLayout(containString(news, "layout"));
            ztNews.seturlShare(containString(news, "urlShare"));
            ztNews.setUserRank(containString(news, "userRank"));

            //show 为 6、7、8 时使用专题样式
            String show = ztNews.getShow();
            // Any other show value leaves tmpShow as it was rather than clearing it, so an object
            // reused after a special item keeps "SpecialView".
            if ("6".equals(show) || "7".equals(show) || "8".equals(show)) {
                ztNews.setTmpShow("SpecialView");
            }

            ztNews.setAccess(containString(news, "access"));
        } catch (Exception e) {
            Logi.e(e);
        }
        return ztNews;
    }

    /**
     * Returns the first entry of a comma-separated image list. "a.jpg,b.jpg" gives "a.jpg", and
     * null or "" gives "". ",b.jpg" gives "" because split keeps the leading empty piece.
     */
    public static String checkFirstImg(String img) {
        if (TextUtils.isEmpty(img)) return "";
        if (img.contains(",")) return img.split(",")[0];
        return img;
    }

    /**
     * optString returns the fallback "" for an absent key and turns numbers and booleans into
     * text, so 12 becomes "12". Under Android's org.json a JSON null comes back as "null". This
     * body itself never throws the declared Exception.
     */
    public static String containString(JSONObject news, String name) throws Exception {
        return news.optString(name, "");
    }

    @Override
    public String toString() {
        // list is printed through each nested item's own toString, and callBack and _context
        // through theirs.
        return "NewInfo{" +
                "title='" + title + '\'' +
                ", brief='" + brief + '\'' +
                ", date='" + date + '\'' +
                ", from='" + from + '\'' +
                ", aid='" + aid + '\'' +
                ", staticUrl='" + staticUrl + '\'' +
                ", commentCount='" + commentCount + '\'' +
                ", thumbnails='" + thumbnails + '\'' +
                ", show='" + show + '\'' +
                ", name='" + name + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", videoLength='" + videoLength + '\'' +
                ", videoHls='" + videoHls + '\'' +
                ", isLive='" + isLive + '\'' +
                ", sf='" + sf + '\'' +
                ", layout='" + layout + '\'' +
                ", urlShare='" + urlShare + '\'' +
                ", adType='" + adType + '\'' +
                ", adImg='" + adImg + '\'' +
                ", adRedirect='" + adRedirect + '\'' +
                ", adDuration='" + adDuration + '\'' +
                ", adVolume=" + adVolume +
                ", gid='" + gid + '\'' +
                ", typeName='" + typeName + '\'' +
                ", timeToLive='" + timeToLive + '\'' +
                ", size='" + size + '\'' +
                ", pageSize='" + pageSize + '\'' +
                ", tmpLive='" + tmpLive + '\'' +
                ", tmpVideo='" + tmpVideo + '\'' +
                ", userRank='" + userRank + '\'' +
                ", tmpShow='" + tmpShow + '\'' +
                ", select='" + select + '\'' +
                ", param='" + param + '\'' +
                ", sysexp='" + sysexp + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", isVideo='" + isVideo + '\'' +
                ", videoUrls='" + videoUrls + '\'' +
                ", list=" + list +
                ", uid='" + uid + '\'' +
                ", callBack=" + callBack +
                ", _context=" + _context +
                '}';
    }
}
