/*
 * Serves HTTP on the loopback address: serve turns each exchange into a Req (query parameters
 * first, then the JSON body or the multipart "json" part), records a non-empty uid as that
 * client's session, and picks a handler by exact path from routes, falling back to path prefixes
 * for HTML pages, static files and uploaded media. Handlers read and change the shared
 * StandInStore and return Gson trees that are sent as UTF-8 JSON; any exception becomes a 500 with
 * status "500". Before sending, "${base}" in JSON and HTML bodies is replaced by the address from
 * the request's Host header, so links point where the client connected.
 */
package com.hg.tv.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's backend server (not the real service): a small working replacement on
 * loopback, built on the JDK's HttpServer and Gson, for tests and for running the app on this
 * machine. Every answer is computed from a {@link StandInStore} seeded from stubs/server/data
 * (seed.json, quotes.json, stock-names.json, static/) and from the request; mutating calls change
 * the store. Paths are those of com.hg.tv.util.Constants (without its base address) plus the
 * literal paths the app appends to HTTP_BASE_A; each route names its constant.
 * <p>
 * Tests: {@code StandInServer s = StandInServer.start(0)}, point the app at {@code s.baseUrl()}
 * (system property "hg.server"), read {@code s.store()} for assertions (e.g.
 * {@code s.lastPhoneCode("13800000009")}), {@code s.reset()} between tests, {@code s.stop()}.
 * Command line: {@code java ... com.hg.tv.stub.StandInServer [port (default 8099)] [data dir]}.
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 8099;
    /** Where the seed data lives, relative to the project root (the tests' working directory). */
    public static final String DATA_DIR = "stubs/server/data";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    private final StandInStore store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /** Client address -> the uid its latest request carried (the client's session). */
    private final Map<String, String> sessions = new java.util.concurrent.ConcurrentHashMap<>();

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    // ---------------- life cycle and test API ----------------

    public static StandInServer start(int port) throws IOException {
        return start(port, defaultDataDir());
    }

    public static StandInServer start(int port, Path dataDir) throws IOException {
        return new StandInServer(port, new StandInStore(dataDir));
    }

    private StandInServer(int port, StandInStore store) throws IOException {
        this.store = store;
        addRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** stubs/server/data under the working directory, else the system property "standin.data". */
    public static Path defaultDataDir() {
        String dir = System.getProperty("standin.data", DATA_DIR);
        return Paths.get(dir).toAbsolutePath();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port (no trailing "/"), the value for the app's "hg.server". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public StandInStore store() {
        return store;
    }

    /** The phone code issued last for mobile and not yet used (the stand-in's "SMS"). */
    public String lastPhoneCode(String mobile) {
        return store.codeFor(mobile);
    }

    /** Back to the seed state. */
    public void reset() throws IOException {
        store.reset();
        sessions.clear();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path data = args.length > 1 ? Paths.get(args[1]).toAbsolutePath() : defaultDataDir();
        StandInServer s = start(port, data);
        System.out.println("[stand-in server] " + s.baseUrl() + " (data " + data + ")");
    }

    // ---------------- routes ----------------

    private void addRoutes() {
        // app
        routes.put("/server/app/version", this::version);          // HTTP_ONE_VERSION
        routes.put("/server/app/open", this::appOpen);             // HTTP_ONE_OPEN
        routes.put("/server/app/default", this::appDefault);       // HTTP_ONE_DEFAUT
        routes.put("/server/app/black", r -> obj("isBlack", String.valueOf(store.app().black))); // HTTP_ONE_BLACK
        routes.put("/server/app/paras", this::paras);              // HTTP_PARAS
        // articles and groups
        routes.put("/server/article/list", this::articleList);     // HTTP_ONE_GET
        routes.put("/server/article/load", this::articleLoad);     // HTTP_ONE_GET_LOAD
        routes.put("/server/article/person", this::personPosts);   // HTTP_ONE_GET_PERSON
        routes.put("/server/article/like", this::like);            // HTTP_DIANZAN
        routes.put("/server/article/report", this::report);        // HTTP_JUBAO
        routes.put("/server/article/create", this::publish);       // HTTP_BASE_A + "/server/article/create"
        routes.put("/server/group/list", this::groupList);         // HTTP_ONE_GET_GROUP
        routes.put("/server/group/subscribed", this::groupSubscribed); // HTTP_ONE_GROUP_SUBSCRIBED
        routes.put("/server/group/subscribe", r -> order(r, true));    // HTTP_ONE_ORDER
        routes.put("/server/group/unsubscribe", r -> order(r, false)); // HTTP_ONE_UNORDER
        routes.put("/server/group/fans", r -> count(store.subscribers(r.p("gid"))));    // HTTP_ONE_GETFENSI
        routes.put("/server/group/articles", r -> count(store.articleCount(r.p("gid")))); // HTTP_ONE_GETWENZHANG
        // share
        routes.put("/server/share/article", this::shareArticle);   // HTTP_ONE_GET_SHARE
        routes.put("/server/share/group", this::shareGroup);       // HTTP_ONE_GET_SHARE_GID
        routes.put("/server/share/link", this::shareLinks);        // HTTP_ONE_SHARE_LINK
        // search
        routes.put("/server/search/article", this::search);        // HTTP_ONE_SEARCH
        routes.put("/server/search/hotwords", r -> list(toArray(store.hotWords(10)))); // HTTP_ONE_SEARCH_HOTWORDS
        // comments
        routes.put("/server/comment/create", this::comment);       // HTTP_ONE_COMMENT
        routes.put("/server/comment/filter", this::commentFilter); // HTTP_ONE_COMMENT_F
        // favourites
        routes.put("/server/collect/list", this::saved);           // HTTP_ONE_LISTSAVE
        routes.put("/server/collect/add", r -> status(store.save(r.p("uid"), r.p("aid"), true)));     // HTTP_ONE_SAVE
        routes.put("/server/collect/remove", r -> status(store.save(r.p("uid"), r.p("aid"), false))); // HTTP_ONE_UNCOLLECT
        // live reservations
        routes.put("/server/live/subscribe", r -> status(store.reserve(r.p("uid"), r.p("aid"), true)));    // HTTP_ONE_SUBSCRIBE
        routes.put("/server/live/unsubscribe", r -> status(store.reserve(r.p("uid"), r.p("aid"), false))); // HTTP_ONE_UNSUBSCRIBE
        routes.put("/server/live/subscribed", this::reserved);     // HTTP_ONE_SUBSCRIBED
        // ads
        routes.put("/server/ad/open", r -> ads(r, "open"));        // HTTP_ONE_AD_OPEN
        routes.put("/server/ad/preload", this::adPreload);         // HTTP_ONE_AD_PRELOAD
        routes.put("/server/ad/prevideo", r -> ads(r, "prevideo")); // HTTP_ONE_AD_PREVIDEO
        routes.put("/server/ad/pause", r -> ads(r, "pause"));      // HTTP_ONE_AD_PAUSE
        routes.put("/server/ad/fixtop", r -> ads(r, "fixtop"));    // HTTP_ONE_AD_FIXTOP
        // users
        routes.put("/server/user/user", this::user);               // HTTP_USER (GET profile, POST forms)
        routes.put("/server/user/token", this::token);             // HTTP_USER_TOKEN
        routes.put("/server/user/user/count", this::userCount);    // HTTP_FENSISHU
        routes.put("/server/user/user/list", this::userList);      // HTTP_YONGHULIEBIAO
        routes.put("/server/user/user/remove", r -> status(store.blacklist(r.p("uid"), r.p("relate"), false))); // HTTP_QUXIAOGUANZHU
        routes.put("/server/user/user/subscribe", r -> follow(r, true));    // HTTP_BASE_A + "/server/user/user/subscribe"
        routes.put("/server/user/user/unsubscribe", r -> follow(r, false)); // HTTP_BASE_A + "/server/user/user/unsubscribe"
        // account
        routes.put("/server/account/charge", this::charges);       // HTTP_CHARGE_DETAIL
        routes.put("/server/account/reward", this::rewards);       // HTTP_DASHANG
        routes.put("/server/official/account/list", this::applications); // URL_OFFICIAL_ACCOUNT_LIST
        routes.put("/server/official/account/apply", this::apply); // HTTP_BASE_A + "/server/official/account/apply"
        // market data
        routes.put("/stock/individual", this::stockIndividual);    // URL_STOCK_INDIVIDUAL
        routes.put("/stock/hushen/top", this::hushenTop);          // URL_STOCK_HUSHEN_TOP
        routes.put("/stock/waihui/list", this::waihui);            // URL_STOCK_WAIHUI_LIST
        routes.put("/stock/names", r -> store.stockNames());       // URL_STOCK_NAME

        // Calls of the talk post screen (ViewTalkDetail) and the tip sheet (DashangPopupWindow).
        routes.put("/server/comment/list", this::commentList);     // HTTP_ONE_COMMENT_LIST: a post's comments (CommentItem)
        routes.put("/server/account/reward/give", this::tip);      // HTTP_DASHANG_GIVE: tip or gift an author
        routes.put("/server/user/user/black", r -> status(store.blacklist(r.p("uid"), r.p("relate"), true))); // HTTP_HEIMINGDAN
        routes.put("/server/article/delete", r -> status(store.deletePost(r.p("uid"), r.p("aid"))));         // HTTP_ONE_DELETE
    }

    // ---------------- app ----------------

    private Object version(Req r) {
        StandInStore.App app = store.app();
        JsonObject o = obj("versionCode", app.versionCode);
        o.addProperty("versionName", app.versionName);
        o.addProperty("url", "${base}/static/app/" + app.apk);
        o.addProperty("message", app.message);
        return o;
    }

    private Object appOpen(Req r) {
        JsonArray list = new JsonArray();
        for (StandInStore.Ad ad : store.ads("open", null)) {
            JsonObject o = ad(ad);
            o.addProperty("begin", String.valueOf(ad.begin));
            o.addProperty("end", String.valueOf(ad.end));
            o.add("android", screens(ad.url));
            list.add(o);
        }
        return list(list);
    }

    private Object appDefault(Req r) {
        JsonArray list = new JsonArray();
        for (String url : store.app().splashDefaults) {
            JsonObject o = new JsonObject();
            o.add("android", screens(url));
            list.add(o);
        }
        return list(list);
    }

    /** The same picture for every screen size CommonUtil.checkScreen asks for. */
    private static JsonObject screens(String url) {
        JsonObject o = new JsonObject();
        for (String size : new String[] {"1440x2560", "1080x1920", "800x1280", "720x1280", "720x1184", "540x960", "480x854", "480x800"}) {
            o.addProperty(size, url);
        }
        return o;
    }

    private Object paras(Req r) {
        JsonObject paras = new JsonObject();
        paras.addProperty("black", store.app().black);
        JsonObject o = status("0");
        o.add("paras", paras);
        return o;
    }

    // ---------------- articles ----------------

    /** HTTP_ONE_GET: a group's items (with its children's when isParent=1); as=11 = talk form. */
    private Object articleList(Req r) {
        String gid = r.p("gid");
        String uid = r.p("uid");
        List<StandInStore.Article> all = store.articlesOf(gid, "1".equals(r.p("isParent")), uid);
        JsonArray list = new JsonArray();
        for (StandInStore.Article a : page(all, r.intP("page", 0), r.intP("pageSize", 10))) {
            list.add("11".equals(r.p("as")) ? talkItem(a, uid) : item(a, gid, uid));
        }
        JsonObject o = list(list);
        StandInStore.Group g = store.group(gid);
        o.addProperty("name", g == null ? "" : g.name);
        o.addProperty("thumbnails", g == null ? "" : g.thumbnails);
        o.addProperty("layout", g == null ? "" : g.layoutText());
        return o;
    }

    private Object articleLoad(Req r) {
        StandInStore.Article a = store.article(r.p("aid"));
        if (a == null) {
            return status("10404");
        }
        // NewInfoItem keys (WebViewUtil, loadLiveStatus read them); a post also has its TalkInfoItem keys.
        JsonObject article = item(a, "", r.p("uid"));
        if (a.isTalk()) {
            for (Map.Entry<String, JsonElement> e : talkItem(a, r.p("uid")).entrySet()) {
                if (!article.has(e.getKey())) {
                    article.add(e.getKey(), e.getValue());
                }
            }
        }
        JsonObject o = status("0");
        o.add("article", article);
        return o;
    }

    private Object personPosts(Req r) {
        JsonArray list = new JsonArray();
        for (StandInStore.Article a : page(store.postsBy(r.p("uid")), r.intP("page", 0), r.intP("pageSize", 10))) {
            list.add(talkItem(a, ""));
        }
        return list(list);
    }

    private Object like(Req r) {
        JsonObject o = status(store.like(r.p("uid"), r.p("aid")));
        StandInStore.Article a = store.article(r.p("aid"));
        if (a != null) {
            o.addProperty("plus", String.valueOf(a.plus));
        }
        return o;
    }

    private Object report(Req r) {
        String uid = r.p("uid");
        String aid = r.p("aid");
        if (uid.isEmpty()) {
            return status("10102");
        }
        if (store.article(aid) == null) {
            return status("10404");
        }
        store.report(uid, aid, r.p("title"), r.p("content"));
        return status("0");
    }

    /** A talk post: JSON text only, or multipart "json" + "image" parts, or + "video" (and its cover). */
    private Object publish(Req r) {
        List<String> images = new ArrayList<>();
        String video = "";
        String cover = "";
        Part videoPart = r.part("video");
        if (videoPart != null) {
            video = "${base}" + store.putMedia(videoPart.fileName, videoPart.contentType, videoPart.data);
            Part coverPart = r.part("image");
            if (coverPart != null) {
                cover = "${base}" + store.putMedia(coverPart.fileName, coverPart.contentType, coverPart.data);
            }
        } else {
            for (Part p : r.parts) {
                if ("image".equals(p.name)) {
                    images.add("${base}" + store.putMedia(p.fileName, p.contentType, p.data));
                }
            }
            cover = images.isEmpty() ? "" : images.get(0);
        }
        String[] result = store.publish(r.p("uid"), r.p("gid"), r.p("brief"), images, video, cover,
                r.p("videoWidth"), r.p("videoHeight"), r.p("videoLength"));
        JsonObject o = status(result[0]);
        o.addProperty("aid", result[1]);
        return o;
    }

    // ---------------- groups ----------------

    /** Top groups (no gid), else the gid's children; paged only when pageSize is given. */
    private Object groupList(Req r) {
        String gid = r.p("gid");
        List<StandInStore.Group> groups = gid.isEmpty() ? store.topGroups() : store.children(gid);
        if (!r.p("pageSize").isEmpty()) {
            groups = page(groups, r.intP("page", 0), r.intP("pageSize", 10));
        } else if (r.intP("page", 0) > 0) {
            groups = new ArrayList<>();
        }
        return groups(groups);
    }

    private Object groupSubscribed(Req r) {
        return groups(page(store.orders(r.p("uid")), r.intP("page", 0), r.intP("pageSize", 10)));
    }

    /** SubscribeFragment reads status with optInt, so it is a number here. */
    private JsonObject groups(List<StandInStore.Group> groups) {
        JsonArray list = new JsonArray();
        for (StandInStore.Group g : groups) {
            JsonObject o = new JsonObject();
            o.addProperty("gid", g.gid);
            o.addProperty("name", g.name);
            o.addProperty("brief", g.brief);
            o.addProperty("thumbnails", g.thumbnails);
            o.addProperty("layout", g.layoutText());
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.add("list", list);
        return o;
    }

    private Object order(Req r, boolean add) {
        return intStatus(store.order(r.p("uid"), r.p("gid"), add));
    }

    // ---------------- share ----------------

    private Object shareArticle(Req r) {
        StandInStore.Article a = store.article(r.p("aid"));
        if (a == null) {
            return status("10404");
        }
        JsonObject o = status("0");
        o.addProperty("aid", a.aid);
        // ShareCommon takes "name" whenever the text holds it; empty = the caller's own title.
        o.addProperty("name", a.isTalk() ? "" : a.title);
        o.addProperty("title", a.title);
        o.addProperty("brief", a.brief);
        String thumb = first(a.isTalk() && !a.images.isEmpty() ? a.images.get(0) : a.thumbnails);
        if (thumb.isEmpty() && a.isTalk() && store.user(a.author) != null) {
            thumb = store.user(a.author).head;
        }
        o.addProperty("thumbnails", thumb.isEmpty() ? "${base}/static/icon/icon_share_logo.png" : thumb);
        o.addProperty("staticUrl", pageUrl(a));
        return o;
    }

    private Object shareGroup(Req r) {
        StandInStore.Group g = store.group(r.p("gid"));
        if (g == null) {
            return status("10404");
        }
        JsonObject o = status("0");
        o.addProperty("gid", g.gid);
        o.addProperty("name", g.name);
        o.addProperty("title", g.name);
        o.addProperty("brief", g.brief);
        o.addProperty("thumbnails", g.thumbnails.isEmpty() ? "${base}/static/icon/icon_share_logo.png" : g.thumbnails);
        o.addProperty("staticUrl", "${base}/page/group/" + g.gid);
        return o;
    }

    /** Links of the app's own pages, so WebViewUtil.toOutWeb opens them as items. */
    private Object shareLinks(Req r) {
        JsonArray list = new JsonArray();
        for (StandInStore.Article a : store.all()) {
            JsonObject o = new JsonObject();
            o.addProperty("link", pageUrl(a));
            o.addProperty("param", a.param);
            o.addProperty("aid", a.aid);
            list.add(o);
        }
        JsonObject o = status("0");
        o.add("list", list);
        return o;
    }

    // ---------------- search, comments, favourites, reservations ----------------

    private Object search(Req r) {
        JsonArray list = new JsonArray();
        for (StandInStore.Article a : page(store.search(r.p("word")), r.intP("page", 0), r.intP("pageSize", 10))) {
            JsonObject o = item(a, "", r.p("uid"));
            o.addProperty("show", savedListShow(a.show));
            list.add(o);
        }
        return list(list);
    }

    /**
     * The show a list that draws only shows 0-5 and 101 (NewInfoSaveAdapter: search, reservations)
     * gets for an item: a live preview (1000) is a video row (4), which also opens the video
     * screen; a topic's big picture (6) a big picture (2); a small picture (7, 97) a small picture
     * (3); a gallery (8) three pictures (1); any other a title row (0).
     */
    private static String savedListShow(String show) {
        switch (show) {
            case "1000": return "4";
            case "6": return "2";
            case "7": case "97": return "3";
            case "8": return "1";
            default: return show.matches("[0-5]|101") ? show : "0";
        }
    }

    /** Text (JSON) or multipart "json" + an "image" or "video" part. */
    private Object comment(Req r) {
        StandInStore.Comment c = new StandInStore.Comment();
        c.uid = r.p("uid");
        c.aid = r.p("aid");
        c.content = r.p("comment");
        Part image = r.part("image");
        Part video = r.part("video");
        if (video != null) {
            c.video = "${base}" + store.putMedia(video.fileName, video.contentType, video.data);
            c.videoWidth = r.p("videoWidth");
            c.videoHeight = r.p("videoHeight");
            c.videoLength = r.p("videoLength");
        }
        if (image != null) {
            c.image = "${base}" + store.putMedia(image.fileName, image.contentType, image.data);
        }
        return status(store.addComment(c));
    }

    /**
     * The word filter gets the bare text, so the user is the one this client named last (its
     * session): a locked user gets "10464", else the filter's answer.
     */
    private Object commentFilter(Req r) {
        StandInStore.User u = store.user(sessions.get(r.client));
        return status(u != null && u.commentLocked ? "10464" : store.filter(r.text()));
    }

    private Object commentList(Req r) {
        JsonArray list = new JsonArray();
        for (StandInStore.Comment c : page(store.comments(r.p("aid")), r.intP("page", 0), r.intP("pageSize", 10))) {
            list.add(comment(c));
        }
        return list(list);
    }

    private JsonObject comment(StandInStore.Comment c) {
        StandInStore.User u = store.user(c.uid);
        JsonObject user = new JsonObject();
        user.addProperty("uid", c.uid);
        user.addProperty("nick", u == null ? "" : u.nick);
        user.addProperty("head", u == null ? "" : u.head);
        JsonObject o = new JsonObject();
        o.addProperty("lasTime", stamp(c.time));
        o.addProperty("content", c.content);
        o.addProperty("image", c.image);
        o.addProperty("video", c.video);
        o.add("user", user);
        return o;
    }

    /** A comment's "yyyy-MM-dd HH:mm" as epoch milliseconds (CommentAdapter shows lasTime as a stamp). */
    private static String stamp(String time) {
        try {
            return String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime());
        } catch (java.text.ParseException e) {
            return time;
        }
    }

    /** Favourites; with onlyId=1 just the aids (NewDetailView looks for the aid in the text). */
    private Object saved(Req r) {
        List<StandInStore.Article> all = store.saved(r.p("uid"));
        JsonArray list = new JsonArray();
        if ("1".equals(r.p("onlyId"))) {
            for (StandInStore.Article a : all) {
                list.add(a.aid);
            }
        } else {
            for (StandInStore.Article a : page(all, r.intP("page", 0), r.intP("pageSize", 10))) {
                list.add(item(a, "", r.p("uid")));
            }
        }
        return list(list);
    }

    /** The Mine tab's reservations (SubscribeActivity), in the shows its list draws. */
    private Object reserved(Req r) {
        JsonArray list = new JsonArray();
        for (StandInStore.Article a : page(store.reserved(r.p("uid")), r.intP("page", 0), r.intP("pageSize", 10))) {
            JsonObject o = item(a, "", r.p("uid"));
            o.addProperty("show", savedListShow(a.show));
            list.add(o);
        }
        return list(list);
    }

    // ---------------- ads ----------------

    private Object ads(Req r, String slot) {
        String gid = r.p("gid");
        JsonArray list = new JsonArray();
        for (StandInStore.Ad ad : store.ads(slot, gid.isEmpty() ? null : gid)) {
            list.add(ad(ad));
        }
        return list(list);
    }

    /** Every ad shown now, once per picture, for AdUtil.preload to cache. */
    private Object adPreload(Req r) {
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (StandInStore.Ad ad : store.ads(null, null)) {
            if (!seen.contains(ad.url)) {
                seen.add(ad.url);
                JsonObject o = new JsonObject();
                o.addProperty("type", ad.type);
                o.addProperty("url", ad.url);
                list.add(o);
            }
        }
        return list(list);
    }

    /** AdItem; an ad that opens an item (aid) also carries that item's fields (AdClickListener opens it). */
    private JsonObject ad(StandInStore.Ad ad) {
        StandInStore.Article target = ad.aid.isEmpty() ? null : store.article(ad.aid);
        JsonObject o = target == null ? new JsonObject() : item(target, "", "");
        o.addProperty("id", ad.id);
        o.addProperty("type", ad.type);
        o.addProperty("url", ad.url);
        o.addProperty("duration", ad.duration);
        o.addProperty("redirect", ad.redirect);
        o.addProperty("volume", ad.volume);
        o.addProperty("aid", ad.aid);
        o.addProperty("show", !ad.show.isEmpty() || target == null ? ad.show : target.show);
        o.addProperty("title", ad.title);
        o.addProperty("thumbnails", ad.thumbnails);
        return o;
    }

    // ---------------- users ----------------

    /**
     * GET ?uid= : the profile. POST bodies: "" = anonymous registration (header "device");
     * {uid, mobile} = send a code; {uid, mobile, verify} = sign in with it; {uid, wx|qq|wb, nick,
     * gender, head} = third-party sign-in; {mobile, nick} / {mobile, head} = profile change.
     * Answers hold only uid, nick and gender of the user (RegView treats any "10306" in the text as
     * a wrong code).
     */
    private Object user(Req r) {
        if ("GET".equals(r.method)) {
            StandInStore.User u = store.user(r.p("uid"));
            if (u == null) {
                return status("10103");
            }
            JsonObject user = new JsonObject();
            user.addProperty("uid", u.uid);
            user.addProperty("nick", u.nick);
            user.addProperty("head", u.head);
            user.addProperty("gender", u.gender);
            user.addProperty("balances", String.valueOf(u.balances));
            JsonObject o = status("0");
            o.add("user", user);
            return o;
        }
        String uid = r.p("uid");
        String mobile = r.p("mobile");
        StandInStore.User u;
        if (r.has("verify")) {
            u = store.verify(uid, mobile, r.p("verify"));
            if (u == null) {
                return status("10306");
            }
        } else if (r.has("wx") || r.has("qq") || r.has("wb")) {
            String kind = r.has("wx") ? "wx" : r.has("qq") ? "qq" : "wb";
            u = store.bind(uid, kind, r.p(kind), r.p("nick"), r.p("gender"), r.p("head"));
        } else if (r.has("mobile") && (r.has("nick") || r.has("head"))) {
            u = store.updateProfile(mobile, r.has("nick") ? r.p("nick") : null, r.has("head") ? r.p("head") : null);
            if (u == null) {
                return status("10103");
            }
        } else if (r.has("mobile")) {
            if (mobile.isEmpty()) {
                return status("10301");
            }
            store.issueCode(mobile);
            return status("10308");
        } else {
            u = store.register(deviceId(r.header("device")));
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", u.uid);
        user.addProperty("nick", u.nick);
        user.addProperty("gender", u.gender);
        JsonObject o = status("0");
        o.add("user", user);
        return o;
    }

    /** The imei of the "device" header (JSON text), else the header itself. */
    private static String deviceId(String header) {
        if (header == null) {
            return "";
        }
        try {
            JsonObject o = JsonParser.parseString(header).getAsJsonObject();
            if (o.has("imei")) {
                return o.get("imei").getAsString();
            }
        } catch (Exception e) {
            // not JSON
        }
        return header;
    }

    private Object token(Req r) {
        String uid = r.p("uid");
        if (uid.isEmpty()) {
            return status("10102");
        }
        JsonObject o = status("0");
        o.addProperty("token", store.token(uid, r.p("aid")));
        o.addProperty("uide", StandInStore.encodedUid(uid));
        return o;
    }

    /** beSubed "" = how many the user follows, "1" = how many follow the user. */
    private Object userCount(Req r) {
        String uid = r.p("uid");
        return count("1".equals(r.p("beSubed")) ? store.fans(uid).size() : store.following(uid).size());
    }

    /** beSubed "2" = blacklist, "1" = fans, else the users followed. */
    private Object userList(Req r) {
        String uid = r.p("uid");
        String kind = r.p("beSubed");
        List<StandInStore.User> users = "2".equals(kind) ? store.blacklisted(uid)
                : "1".equals(kind) ? store.fans(uid) : store.following(uid);
        JsonArray list = new JsonArray();
        for (StandInStore.User u : page(users, r.intP("page", 0), r.intP("pageSize", 10))) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", u.uid);
            o.addProperty("nick", u.nick);
            o.addProperty("head", u.head);
            list.add(o);
        }
        return list(list);
    }

    /** TalkAdapter reads status with optInt, so it is a number here. */
    private Object follow(Req r, boolean add) {
        return intStatus(store.follow(r.p("uid"), r.p("relate"), add));
    }

    // ---------------- account ----------------

    private Object charges(Req r) {
        JsonArray list = new JsonArray();
        for (StandInStore.Charge c : page(store.charges(r.p("uid")), r.intP("page", 0), r.intP("pageSize", 10))) {
            JsonObject o = new JsonObject();
            o.addProperty("cost", c.cost);
            o.addProperty("amount", c.amount);
            o.addProperty("balances", c.balances);
            o.addProperty("lastTime", c.lastTime);
            o.addProperty("stype", c.stype);
            o.addProperty("type", c.type);
            list.add(o);
        }
        return list(list);
    }

    /**
     * status=1 what uid gave and the tips uid received, status=2 the gifts uid received (nick = the
     * other user, amount signed from uid's side); gifts also carry giftCount, per kind.
     */
    private Object rewards(Req r) {
        String uid = r.p("uid");
        boolean gifts = "2".equals(r.p("status"));
        JsonArray list = new JsonArray();
        for (StandInStore.Reward w : page(store.rewards(uid, gifts), r.intP("page", 0), r.intP("pageSize", 10))) {
            boolean received = w.to.equals(uid);
            StandInStore.User other = store.user(received ? w.from : w.to);
            JsonObject o = new JsonObject();
            o.addProperty("uid", other == null ? "" : other.uid);
            o.addProperty("nick", other == null ? "" : other.nick);
            o.addProperty("head", other == null ? "" : other.head);
            o.addProperty("aid", w.aid);
            o.addProperty("name", w.name);
            o.addProperty("count", w.isGift() ? String.valueOf(w.count) : "");
            o.addProperty("amount", (received ? "+" : "-") + w.amount);
            o.addProperty("lastTime", w.time);
            list.add(o);
        }
        JsonObject o = list(list);
        if (gifts) {
            JsonArray counts = new JsonArray();
            for (Map.Entry<String, Integer> e : store.giftTotals(uid).entrySet()) {
                JsonObject c = new JsonObject();
                c.addProperty("name", e.getKey());
                c.addProperty("count", String.valueOf(e.getValue()));
                counts.add(c);
            }
            o.add("giftCount", counts);
        }
        return o;
    }

    /** Tip: uid, relate (default: the post's author), aid, amount; or a gift: name, count. */
    private Object tip(Req r) {
        JsonObject o = status(store.tip(r.p("uid"), r.p("relate"), r.p("aid"), r.intP("amount", 0), r.p("name"), r.intP("count", 1)));
        StandInStore.User u = store.user(r.p("uid"));
        if (u != null) {
            o.addProperty("balances", String.valueOf(u.balances));
        }
        return o;
    }

    private Object applications(Req r) {
        JsonArray list = new JsonArray();
        for (StandInStore.Application a : store.applications(r.p("uid"))) {
            JsonObject o = new JsonObject();
            o.addProperty("type", a.type);
            o.addProperty("status", a.status);
            o.addProperty("rejectReason", a.rejectReason);
            o.addProperty("mobile", a.mobile);
            o.addProperty("orgName", a.orgName);
            o.addProperty("contactMan", a.contactMan);
            o.addProperty("IDCard", a.IDCard);
            o.addProperty("officialName", a.officialName);
            o.addProperty("description", a.description);
            o.addProperty("email", a.email);
            list.add(o);
        }
        return list(list);
    }

    /** Multipart "json" + pictures IDCardFront, IDCardBack, IDCardPerson (type 1) or IDCardPerson, license. */
    private Object apply(Req r) {
        StandInStore.Application a = new StandInStore.Application();
        a.uid = r.p("uid");
        a.type = r.p("type");
        a.contactMan = r.p("contactMan");
        a.IDCard = r.p("IDCard");
        a.officialName = r.p("officialName");
        a.password = r.p("password");
        a.description = r.p("description");
        a.email = r.p("email");
        a.mobile = r.p("mobile");
        a.orgName = r.p("orgName");
        for (Part p : r.parts) {
            if (p.fileName != null && p.data.length > 0) {
                a.files.put(p.name, "${base}" + store.putMedia(p.fileName, p.contentType, p.data));
            }
        }
        return status(store.apply(a));
    }

    // ---------------- market data ----------------

    /** Quotes of the posted codes ({"codes": "c1,c2,"}), in that order; unknown codes left out. */
    private Object stockIndividual(Req r) {
        JsonObject quotes = store.quotes();
        JsonArray stock = new JsonArray();
        for (String code : r.p("codes").split(",")) {
            JsonObject q = find(quotes.getAsJsonArray("indices"), code.trim());
            if (q == null) {
                q = find(quotes.getAsJsonArray("stocks"), code.trim());
            }
            if (q != null) {
                q.add("Date", quotes.get("date"));
                q.add("Time", quotes.get("time"));
                stock.add(q);
            }
        }
        JsonObject o = new JsonObject();
        o.add("stock", stock);
        return o;
    }

    /** r: the 10 biggest gainers, f: the 10 biggest losers, from price against previous close. */
    private Object hushenTop(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.quotes().getAsJsonArray("stocks")) {
            JsonObject q = e.getAsJsonObject();
            double price = q.get("New").getAsDouble();
            double pre = q.get("PreClose").getAsDouble();
            JsonObject row = new JsonObject();
            row.addProperty("k", q.get("code").getAsString());
            row.addProperty("a", q.get("name").getAsString());
            row.addProperty("n", price);
            row.addProperty("p", round(pre == 0 ? 0 : (price - pre) / pre * 100, 2));
            rows.add(row);
        }
        rows.sort((a, b) -> Double.compare(b.get("p").getAsDouble(), a.get("p").getAsDouble()));
        JsonArray up = new JsonArray();
        JsonArray down = new JsonArray();
        for (int i = 0; i < rows.size() && up.size() < 10; i++) {
            if (rows.get(i).get("p").getAsDouble() > 0) {
                up.add(rows.get(i));
            }
        }
        for (int i = rows.size() - 1; i >= 0 && down.size() < 10; i--) {
            if (rows.get(i).get("p").getAsDouble() < 0) {
                down.add(rows.get(i));
            }
        }
        JsonObject o = new JsonObject();
        o.add("r", up);
        o.add("f", down);
        return o;
    }

    private Object waihui(Req r) {
        JsonArray fx = new JsonArray();
        for (JsonElement e : store.quotes().getAsJsonArray("forex")) {
            JsonObject q = e.getAsJsonObject();
            double price = q.get("price").getAsDouble();
            double pclose = q.get("pclose").getAsDouble();
            q.addProperty("priceChange", round(price - pclose, 4));
            q.addProperty("percent", round(pclose == 0 ? 0 : (price - pclose) / pclose * 100, 2));
            fx.add(q);
        }
        JsonObject o = new JsonObject();
        o.add("fx", fx);
        return o;
    }

    private static JsonObject find(JsonArray quotes, String code) {
        for (JsonElement e : quotes) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------- item shapes ----------------

    private static String pageUrl(StandInStore.Article a) {
        return a.staticUrl.isEmpty() ? "${base}/page/aid/" + a.aid : a.staticUrl;
    }

    /** NewInfoItem (NewInfo.setBasicAttr); gid = the list's gid, else the item's first. */
    private JsonObject item(StandInStore.Article a, String gid, String uid) {
        StandInStore.User viewer = store.user(uid);
        StandInStore.Group opens = a.group.isEmpty() ? null : store.group(a.group);
        String hls = a.isTalk() ? a.videoHls : "1".equals(a.isVideo) && a.videoHls.isEmpty() ? "${base}/media/hls/" + a.aid + ".m3u8" : a.videoHls;
        JsonObject o = new JsonObject();
        o.addProperty("aid", a.aid);
        o.addProperty("gid", opens != null ? opens.gid : a.gids.contains(gid) || a.gids.isEmpty() ? gid : a.gids.get(0));
        o.addProperty("title", a.isTalk() && a.title.isEmpty() ? a.brief : a.title);
        o.addProperty("brief", a.brief);
        o.addProperty("date", a.date);
        o.addProperty("from", a.isTalk() && store.user(a.author) != null ? store.user(a.author).nick : a.from);
        o.addProperty("show", a.show);
        o.addProperty("isVideo", a.isVideo);
        o.addProperty("isLive", a.isLive());
        o.addProperty("timeToLive", a.timeToLive == 0 ? "" : String.valueOf(a.timeToLive));
        o.addProperty("thumbnails", a.isTalk() && a.thumbnails.isEmpty() ? String.join(",", a.images) : a.thumbnails);
        o.addProperty("staticUrl", pageUrl(a));
        o.addProperty("urlShare", pageUrl(a));
        o.addProperty("videoHls", hls);
        o.addProperty("videoUrls", a.videoUrls.isEmpty() ? hls : a.videoUrls);
        o.addProperty("videoUrl", a.videoUrls.isEmpty() ? hls : a.videoUrls);
        o.addProperty("videoLength", a.videoLength);
        o.addProperty("commentCount", String.valueOf(a.comments.size()));
        o.addProperty("param", a.param);
        o.addProperty("sysexp", a.sysexp);
        o.addProperty("orderTime", "");
        o.addProperty("userRank", viewer != null && viewer.likes.contains(a.aid) ? "1" : "0");
        if (opens != null) {
            o.addProperty("layout", opens.layoutText());
            o.addProperty("typeName", opens.name);
        }
        return o;
    }

    /** TalkInfoItem (TalkInfo.setBasicAttr), with uid's like and follow state. */
    private JsonObject talkItem(StandInStore.Article a, String uid) {
        StandInStore.User author = store.user(a.author);
        StandInStore.User viewer = store.user(uid);
        JsonObject o = new JsonObject();
        o.addProperty("aid", a.aid);
        o.addProperty("gid", a.gids.isEmpty() ? "" : a.gids.get(0));
        o.addProperty("date", a.date);
        o.addProperty("show", a.show);
        o.addProperty("title", a.title);
        o.addProperty("brief", a.brief);
        o.addProperty("author", a.author);
        o.addProperty("authorNick", author == null ? "" : author.nick);
        o.addProperty("authorHead", author == null ? "" : author.head);
        o.addProperty("isVideo", a.isVideo);
        o.addProperty("images", String.join(",", a.images));
        o.addProperty("thumbnails", a.thumbnails.isEmpty() ? String.join(",", a.images) : a.thumbnails);
        o.addProperty("videoHls", a.videoHls);
        o.addProperty("videoUrls", a.videoUrls);
        o.addProperty("videoUrl", a.videoUrls);
        o.addProperty("videoWidth", a.videoWidth.isEmpty() ? "0" : a.videoWidth);
        o.addProperty("videoHeight", a.videoHeight.isEmpty() ? "0" : a.videoHeight);
        o.addProperty("videoLength", a.videoLength);
        o.addProperty("plus", String.valueOf(a.plus));
        o.addProperty("commentCount", String.valueOf(a.comments.size()));
        o.addProperty("userRank", viewer != null && viewer.likes.contains(a.aid) ? "1" : "0");
        o.addProperty("userSubscribe", String.valueOf(viewer != null && viewer.follows.contains(a.author)));
        o.addProperty("userBeSubscribed", String.valueOf(author != null && viewer != null && author.follows.contains(viewer.uid)));
        o.addProperty("urlShare", pageUrl(a));
        o.addProperty("isAd", "0");
        o.addProperty("rank", "");
        o.addProperty("orderTime", "");
        return o;
    }

    // ---------------- pages and files ----------------

    /** /page/aid/<aid>[/...]: the article page, with its comments. */
    private Reply articlePage(Req r, String aid) {
        StandInStore.Article a = store.article(aid);
        if (a == null) {
            return Reply.text(404, "text/html; charset=utf-8", page("未找到", "<p>内容不存在</p>", r));
        }
        StandInStore.User author = store.user(a.author);
        StringBuilder b = new StringBuilder();
        b.append("<h2>").append(esc(a.title.isEmpty() ? (author == null ? "" : author.nick + "说：") : a.title)).append("</h2>");
        b.append("<p class=\"meta\">").append(esc(a.isTalk() && author != null ? author.nick : a.from)).append(" ").append(esc(a.date)).append("</p>");
        String hls = a.isTalk() ? a.videoHls : "1".equals(a.isVideo) && a.videoHls.isEmpty() ? "${base}/media/hls/" + a.aid + ".m3u8" : a.videoHls;
        if (!hls.isEmpty()) {
            b.append("<video controls src=\"").append(esc(hls)).append("\" poster=\"").append(esc(first(a.thumbnails))).append("\"></video>");
        } else if (!first(a.thumbnails).isEmpty()) {
            b.append("<img src=\"").append(esc(first(a.thumbnails))).append("\">");
        }
        for (String img : a.images) {
            b.append("<img src=\"").append(esc(img)).append("\">");
        }
        b.append("<p>").append(a.isTalk() ? esc(a.brief).replace("&lt;br&gt;", "<br>") : esc(a.body.isEmpty() ? a.brief : a.body)).append("</p>");
        b.append("<h4>评论</h4><ul id=\"comments\">");
        for (StandInStore.Comment c : store.comments(aid)) {
            StandInStore.User u = store.user(c.uid);
            b.append("<li><b>").append(esc(u == null ? "" : u.nick)).append("</b> ").append(esc(c.content));
            if (!c.image.isEmpty()) {
                b.append("<br><img src=\"").append(esc(c.image)).append("\">");
            }
            if (!c.video.isEmpty()) {
                b.append("<br><video controls src=\"").append(esc(c.video)).append("\"></video>");
            }
            b.append(" <small>").append(esc(c.time)).append("</small></li>");
        }
        b.append("</ul>");
        return Reply.text(200, "text/html; charset=utf-8", page(a.title, b.toString(), r));
    }

    /** /page/group/<gid>: a group's items as links. */
    private Reply groupPage(Req r, String gid) {
        StandInStore.Group g = store.group(gid);
        if (g == null) {
            return Reply.text(404, "text/html; charset=utf-8", page("未找到", "<p>内容不存在</p>", r));
        }
        StringBuilder b = new StringBuilder("<h2>" + esc(g.name) + "</h2><p class=\"meta\">" + esc(g.brief) + "</p><ul>");
        for (StandInStore.Article a : store.articlesOf(gid, true, null)) {
            b.append("<li><a href=\"").append(esc(pageUrl(a))).append("\">").append(esc(a.title.isEmpty() ? a.brief : a.title)).append("</a></li>");
        }
        b.append("</ul>");
        return Reply.text(200, "text/html; charset=utf-8", page(g.name, b.toString(), r));
    }

    /** The page frame: font (fontType 1..3) and night mode from the query the app adds; the JS the app calls. */
    private static String page(String title, String body, Req r) {
        int font = "1".equals(r.p("fontType")) ? 15 : "3".equals(r.p("fontType")) ? 21 : 18;
        boolean night = "1".equals(r.p("nightMode"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-size:" + font + "px;margin:12px;" + (night ? "background:#222;color:#ddd;" : "") + "}"
                + "img,video{max-width:100%;display:block;margin:8px 0}.meta{color:#888;font-size:80%}</style></head><body>"
                + body
                + "<script>"
                + "function setPageStyle(night,font){document.body.style.background=night=='1'?'#222':'';"
                + "document.body.style.color=night=='1'?'#ddd':'';var s=parseFloat(getComputedStyle(document.body).fontSize)+(parseInt(font)||0);"
                + "document.body.style.fontSize=s+'px';}"
                + "function showcomment(head,name,comment,time){var li=document.createElement('li');"
                + "li.textContent=name+' '+comment+' '+time;document.getElementById('comments').appendChild(li);}"
                + "</script></body></html>";
    }

    /** /static/...: files of data/static; pictures that are not there are drawn; the update APK is built. */
    private Reply staticFile(String path) throws IOException {
        Path root = store.dataDir().resolve("static").normalize();
        Path file = root.resolve(path.substring("/static/".length())).normalize();
        if (file.startsWith(root) && Files.isRegularFile(file)) {
            return new Reply(200, contentType(file.toString()), Files.readAllBytes(file));
        }
        if (path.equals("/static/app/" + store.app().apk)) {
            return new Reply(200, "application/vnd.android.package-archive", apk());
        }
        if (path.matches("/static/.+\\.(png|jpg|jpeg)")) {
            return new Reply(200, "image/png", image(path));
        }
        return Reply.json(404, status("10404"));
    }

    /**
     * /media/hls/<aid>.m3u8 (an empty playlist for seeded videos), else an uploaded file; a
     * "Range: bytes=a-b" request (the segmented players' DownloadThread) gets bytes a..b (206).
     */
    private Reply mediaFile(String path, String range) {
        if (path.matches("/media/hls/\\d+\\.m3u8")) {
            String m3u8 = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n";
            return Reply.text(200, "application/vnd.apple.mpegurl", m3u8);
        }
        StandInStore.Media m = store.media(path.substring("/media/".length()));
        if (m != null && range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] ab = range.substring("bytes=".length()).split("-", -1);
            int from = (int) Math.min(Long.parseLong(ab[0]), m.bytes.length);
            int to = ab[1].isEmpty() ? m.bytes.length : (int) Math.min(Long.parseLong(ab[1]) + 1, m.bytes.length);
            return new Reply(206, m.contentType, Arrays.copyOfRange(m.bytes, from, Math.max(from, to)));
        }
        return m == null ? Reply.json(404, status("10404")) : new Reply(200, m.contentType, m.bytes);
    }

    private static String contentType(String name) {
        return name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".json") ? JSON_TYPE : "application/octet-stream";
    }

    /** A 320x180 picture of one colour, taken from the path (no AWT needed). */
    private synchronized byte[] image(String path) throws IOException {
        byte[] png = images.get(path);
        if (png != null) {
            return png;
        }
        int w = 320;
        int h = 180;
        int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        png = out.toByteArray();
        images.put(path, png);
        return png;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[] {(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /**
     * The update package: a zip that says what it is (the stand-in cannot build a real APK), with
     * 64 KB of filler, as CommonUtil.download takes fewer than five 4 KB reads for an empty file.
     */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StandInStore.App app = store.app();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stand-in update package, version " + app.versionName + " (" + app.versionCode + ").\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            byte[] filler = new byte[64 * 1024];
            new java.util.Random(app.versionCode.hashCode()).nextBytes(filler);
            zip.putNextEntry(new ZipEntry("assets/filler.bin"));
            zip.write(filler);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    // ---------------- HTTP plumbing ----------------

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req(ex);
            if (!r.p("uid").isEmpty()) {
                sessions.put(r.client, r.p("uid"));
            }
            String path = r.path;
            Handler h = routes.get(path);
            if (h != null) {
                Object answer = h.handle(r);
                reply = answer instanceof Reply ? (Reply) answer : Reply.json(200, (JsonElement) answer);
            } else if (path.startsWith("/page/aid/")) {
                reply = articlePage(r, path.substring("/page/aid/".length()).split("/")[0]);
            } else if (path.startsWith("/page/group/")) {
                reply = groupPage(r, path.substring("/page/group/".length()).split("/")[0]);
            } else if (path.startsWith("/static/")) {
                reply = staticFile(path);
            } else if (path.startsWith("/media/")) {
                reply = mediaFile(path, r.ex.getRequestHeaders().getFirst("Range"));
            } else {
                reply = Reply.json(404, status("10404"));
            }
            reply = reply.withBase(r.base);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, status("500"));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static final class Reply {
        final int code;
        final String contentType;
        final byte[] body;

        Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        /**
         * JSON in UTF-8 with non-ASCII characters as they are (not \\u escapes): the app looks for
         * names in the answer's raw text (the stored VideoChangedList order of MediaView and
         * TabTwoView). doget decodes with the platform default, UTF-8 on Android and in the tests.
         */
        static Reply json(int code, JsonElement json) {
            return text(code, JSON_TYPE, GSON.toJson(json));
        }

        static Reply text(int code, String contentType, String text) {
            return new Reply(code, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        /** "${base}" in JSON and HTML becomes the address the request came to. */
        Reply withBase(String base) {
            if (!contentType.startsWith("application/json") && !contentType.startsWith("text/html")) {
                return this;
            }
            String text = new String(body, StandardCharsets.UTF_8);
            return text.contains("${base}") ? text(code, contentType, text.replace("${base}", base)) : this;
        }
    }

    /** One form part of a multipart body. */
    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] data;
    }

    /**
     * A request: query parameters, then the body's JSON object (a JSON body or the "json" part of
     * a multipart body) as parameters; files as parts.
     */
    final class Req {
        final String method;
        final String path;
        final String base;
        /** The client's address. */
        final String client;
        final byte[] body;
        final Map<String, String> query = new HashMap<>();
        final List<Part> parts = new ArrayList<>();
        private final HttpExchange ex;
        private JsonObject json = new JsonObject();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            base = host == null ? baseUrl() : "http://" + host;
            client = ex.getRemoteAddress().getAddress().getHostAddress();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    if (!query.containsKey(k)) {
                        query.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
                    }
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = header("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/") || startsWith(body, "--")) {
                parts.addAll(multipart(body, type));
                Part j = part("json");
                json = parseObject(j == null ? "" : new String(j.data, StandardCharsets.UTF_8));
            } else {
                json = parseObject(text());
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        boolean has(String key) {
            return query.containsKey(key) || json.has(key);
        }

        /** The parameter as text ("" when absent). */
        String p(String key) {
            if (query.containsKey(key)) {
                return query.get(key);
            }
            JsonElement e = json.get(key);
            if (e == null || e.isJsonNull()) {
                return "";
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int intP(String key, int def) {
            try {
                return (int) Double.parseDouble(p(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Part part(String name) {
            for (Part p : parts) {
                if (name.equals(p.name)) {
                    return p;
                }
            }
            return null;
        }
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text.trim());
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (Exception e) {
            // not a JSON object: raw text (the comment filter) or empty
        }
        return new JsonObject();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Splits a multipart body; the boundary comes from the header or else from the first line. */
    static List<Part> multipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        String boundary = null;
        if (contentType != null && contentType.contains("boundary=")) {
            boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        } else if (startsWith(body, "--")) {
            int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            boundary = new String(body, 2, (eol < 0 ? body.length : eol) - 2, StandardCharsets.ISO_8859_1);
        }
        if (boundary == null) {
            return parts;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            Part p = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    p.name = attribute(line, "name");
                    p.fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            p.data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
            parts.add(p);
            pos = next;
        }
        return parts;
    }

    private static String attribute(String header, String name) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(name + "=")) {
                return piece.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static boolean startsWith(byte[] body, String prefix) {
        byte[] p = prefix.getBytes(StandardCharsets.ISO_8859_1);
        return body.length >= p.length && indexOf(body, p, 0) == 0;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------- small helpers ----------------

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static JsonObject status(String status) {
        return obj("status", status);
    }

    /** Status as a number, for callers reading it with optInt. */
    private static JsonObject intStatus(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", Integer.parseInt(status));
        return o;
    }

    private static JsonObject count(int n) {
        JsonObject o = status("0");
        o.addProperty("count", n);
        return o;
    }

    private static JsonObject list(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private static JsonArray toArray(List<String> words) {
        JsonArray a = new JsonArray();
        for (String w : words) {
            a.add(w);
        }
        return a;
    }

    /** Page (0-based) of the given size (10 when the size is not positive). */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) {
            size = 10;
        }
        if (page < 0) {
            return new ArrayList<>();
        }
        int from = (int) Math.min((long) page * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    private static String first(String commaList) {
        return commaList == null ? "" : commaList.split(",")[0];
    }

    private static double round(double v, int places) {
        double f = Math.pow(10, places);
        return Math.round(v * f) / f;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
