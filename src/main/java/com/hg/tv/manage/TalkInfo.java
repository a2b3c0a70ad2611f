/*
 * Holds one interactive topic item from server JSON as plain string fields with getters and
 * setters. The static setBasicAttr fills an existing instance from a JSONObject key by key. It
 * reads through containString, so absent keys become empty strings, and returns the same instance.
 * Unlike NewInfo, the class is not Serializable and keeps said and aid in separate fields.
 */
package com.hg.tv.manage;

import com.hg.tv.util.Logi;

import org.json.JSONObject;

/**
 * 互动话题相关信息
 */
public class TalkInfo {

    String date;

    String show;

    String userRank;

    String title;

    String videoUrls;

    String urlShare;

    String authorNick;

    /**
     * Kept as text even when the JSON value is a number: 720 in the JSON arrives as "720", and
     * callers must parse it themselves; the same holds for videoWidth.
     */
    String videoHeight;

    String videoWidth;

    /**
     * Holds the server's count as text exactly as received; no numeric check is made here.
     */
    String userBeSubscribed;//被订阅数

    String orderTime;

    String videoUrl;

    String videoHls;

    String rank;

    /**
     * Filled from the said key on its own; unlike NewInfo, aid is never replaced by it here.
     */
    String said;

    /**
     * Kept as the raw server string; nothing here turns it into a boolean, so callers compare
     * text.
     */
    String isAd;

    String brief;

    String videoLength;

    String author;

    String isVideo;

    String plus;

    String authorHead;

    String thumbnails;

    String aid;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getUserRank() {
        return userRank;
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrls() {
        return videoUrls;
    }

    public void setVideoUrls(String videoUrls) {
        this.videoUrls = videoUrls;
    }

    public String getAuthorNick() {
        return authorNick;
    }

    public void setAuthorNick(String authorNick) {
        this.authorNick = authorNick;
    }

    public String getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(String videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(String videoWidth) {
        this.videoWidth = videoWidth;
    }

    public String getUserBeSubscribed() {
        return userBeSubscribed;
    }

    public void setUserBeSubscribed(String userBeSubscribed) {
        this.userBeSubscribed = userBeSubscribed;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoHls() {
        return videoHls;
    }

    public void setVideoHls(String videoHls) {
        this.videoHls = videoHls;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getSaid() {
        return said;
    }

    public void setSaid(String said) {
        this.said = said;
    }

    public String getIsAd() {
        return isAd;
    }

    public void setIsAd(String isAd) {
        this.isAd = isAd;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(String isVideo) {
        this.isVideo = isVideo;
    }

    public String getPlus() {
        return plus;
    }

    public void setPlus(String plus) {
        this.plus = plus;
    }

    public String getAuthorHead() {
        return authorHead;
    }

    public void setAuthorHead(String authorHead) {
        this.authorHead = authorHead;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getUserSubscribe() {
        return userSubscribe;
    }

    public void setUserSubscribe(String userSubscribe) {
        this.userSubscribe = userSubscribe;
    }

    String userSubscribe;

    /**
     * Not read by setBasicAttr, so it stays null after parsing unless setGid is called.
     */
    String gid;

    /**
     * Filled from the images key as raw text; no splitting into separate entries happens in this
     * class.
     */
    String images;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * Writes 26 keys into ztNews, overwriting earlier values, and returns the same object so it
     * can be used inline. A null news is logged and ztNews comes back unchanged. A null ztNews is
     * logged and null is returned.
     */
    public static TalkInfo setBasicAttr(JSONObject news, TalkInfo ztNews) {
        try {
            // Each key is read on its own, so a missing key only blanks its own field and does not
            // stop the ones after it.
            ztNews.setDate(containString(news, "date"));
            ztNews.setShow(containString(news, "show"));
            ztNews.setUserRank(containString(news, "userRank"));
            ztNews.setTitle(containString(news, "title"));
            ztNews.setVideoUrls(containString(news, "videoUrls"));
            ztNews.setUrlShare(containString(news, "urlShare"));
            ztNews.setAuthorNick(containString(news, "authorNick"));
            ztNews.setVideoHeight(containString(news, "videoHeight"));
            ztNews.setVideoWidth(containString(news, "videoWidth"));
            ztNews.setUserBeSubscribed(containString(news, "userBeSubscribed"));
            ztNews.setOrderTime(containString(news, "orderTime"));
            ztNews.setVideoUrl(containString(news, "videoUrl"));
            ztNews.setVideoHls(containString(news, "videoHls"));
            ztNews.setRank(containString(news, "rank"));
            ztNews.setSaid(containString(news, "said"));
            ztNews.setIsAd(containString(news, "isAd"));
            ztNews.setBrief(containString(news, "brief"));
            ztNews.setVideoLength(containString(news, "videoLength"));
            ztNews.setAuthor(containString(news, "author"));
            ztNews.setIsVideo(containString(news, "isVideo"));
            ztNews.setPlus(containString(news, "plus"));
            ztNews.setAuthorHead(containString(news, "authorHead"));
            ztNews.setThumbnails(containString(news, "thumbnails"));
            ztNews.setAid(containString(news, "aid"));
            ztNews.setUserSubscribe(containString(news, "userSubscribe"));
            ztNews.setImages(containString(news, "images"));

        } catch (Exception e) {
            Logi.e(e);
        }
        return ztNews;
    }

    /**
     * Same lookup as NewInfo.containString. Absent keys give "", numbers come back as text, and a
     * JSON null gives the text "null".
     */
    public static String containString(JSONObject news, String name) throws Exception {
        return news.optString(name, "");
    }

    public String getUrlShare() {
        return urlShare;
    }

    public void setUrlShare(String urlShare) {
        this.urlShare = urlShare;
    }

}
