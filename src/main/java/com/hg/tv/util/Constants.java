package com.hg.tv.util;

/**
 * Names the app reads: server addresses, preference keys, request codes and ids.
 * <p>
 * Every server address is built from HTTP_BASE, read once from the system property
 * "hg.server" (default: this machine's loopback, http://127.0.0.1:8099), so the app can be
 * pointed at another server without a rebuild. Endpoints that get an id appended directly end
 * in "?" or "=".
 */
public final class Constants {

	// ---------------- server base ----------------
	/** The one base address; "-Dhg.server=http://host:port" points the app elsewhere. */
	public static final String HTTP_BASE = System.getProperty("hg.server", "http://127.0.0.1:8099");
	/** API host (no trailing "/"). */
	public static final String HTTP_BASE_A = HTTP_BASE;
	/** Static files host (no trailing "/"). */
	public static final String HTTP_BASE_S = HTTP_BASE + "/static";
	/** Host part of the base; a URL containing it is one of the app's own pages. */
	public static final String HTTP_NAME = HTTP_BASE.replaceFirst("^[A-Za-z]+://", "");

	// ---------------- app ----------------
	public static final String HTTP_ONE_VERSION = HTTP_BASE_A + "/server/app/version";
	public static final String HTTP_ONE_OPEN = HTTP_BASE_A + "/server/app/open";
	public static final String HTTP_ONE_DEFAUT = HTTP_BASE_A + "/server/app/default";
	public static final String HTTP_ONE_BLACK = HTTP_BASE_A + "/server/app/black";
	public static final String HTTP_PARAS = HTTP_BASE_A + "/server/app/paras";

	// ---------------- articles / groups ----------------
	public static final String HTTP_ONE_GET = HTTP_BASE_A + "/server/article/list";
	public static final String HTTP_ONE_GET_LOAD = HTTP_BASE_A + "/server/article/load?aid=";
	public static final String HTTP_ONE_GET_PERSON = HTTP_BASE_A + "/server/article/person";
	public static final String HTTP_DIANZAN = HTTP_BASE_A + "/server/article/like";
	public static final String HTTP_JUBAO = HTTP_BASE_A + "/server/article/report";
	public static final String HTTP_ONE_GET_GROUP = HTTP_BASE_A + "/server/group/list";
	public static final String HTTP_ONE_GROUP_SUBSCRIBED = HTTP_BASE_A + "/server/group/subscribed";
	public static final String HTTP_ONE_ORDER = HTTP_BASE_A + "/server/group/subscribe";
	public static final String HTTP_ONE_UNORDER = HTTP_BASE_A + "/server/group/unsubscribe";
	public static final String HTTP_ONE_GETFENSI = HTTP_BASE_A + "/server/group/fans";
	public static final String HTTP_ONE_GETWENZHANG = HTTP_BASE_A + "/server/group/articles";

	// ---------------- share ----------------
	public static final String HTTP_ONE_GET_SHARE = HTTP_BASE_A + "/server/share/article?aid=";
	public static final String HTTP_ONE_GET_SHARE_GID = HTTP_BASE_A + "/server/share/group?gid=";
	public static final String HTTP_ONE_SHARE_LINK = HTTP_BASE_A + "/server/share/link";

	// ---------------- search ----------------
	public static final String HTTP_ONE_SEARCH = HTTP_BASE_A + "/server/search/article";
	public static final String HTTP_ONE_SEARCH_HOTWORDS = HTTP_BASE_A + "/server/search/hotwords";

	// ---------------- comments ----------------
	public static final String HTTP_ONE_COMMENT = HTTP_BASE_A + "/server/comment/create";
	public static final String HTTP_ONE_COMMENT_F = HTTP_BASE_A + "/server/comment/filter";

	// ---------------- favourites ----------------
	public static final String HTTP_ONE_LISTSAVE = HTTP_BASE_A + "/server/collect/list?";
	public static final String HTTP_ONE_SAVE = HTTP_BASE_A + "/server/collect/add?";
	public static final String HTTP_ONE_UNCOLLECT = HTTP_BASE_A + "/server/collect/remove";

	// ---------------- live reservations ----------------
	public static final String HTTP_ONE_SUBSCRIBE = HTTP_BASE_A + "/server/live/subscribe";
	public static final String HTTP_ONE_UNSUBSCRIBE = HTTP_BASE_A + "/server/live/unsubscribe";
	public static final String HTTP_ONE_SUBSCRIBED = HTTP_BASE_A + "/server/live/subscribed";

	// ---------------- ads ----------------
	public static final String HTTP_ONE_AD_OPEN = HTTP_BASE_A + "/server/ad/open";
	public static final String HTTP_ONE_AD_PRELOAD = HTTP_BASE_A + "/server/ad/preload";
	public static final String HTTP_ONE_AD_PREVIDEO = HTTP_BASE_A + "/server/ad/prevideo";
	public static final String HTTP_ONE_AD_PAUSE = HTTP_BASE_A + "/server/ad/pause";
	public static final String HTTP_ONE_AD_FIXTOP = HTTP_BASE_A + "/server/ad/fixtop";

	// ---------------- users / account ----------------
	public static final String HTTP_USER = HTTP_BASE_A + "/server/user/user";
	public static final String HTTP_USER_TOKEN = HTTP_BASE_A + "/server/user/token?uid=";
	public static final String HTTP_FENSISHU = HTTP_BASE_A + "/server/user/user/count";
	public static final String HTTP_QUXIAOGUANZHU = HTTP_BASE_A + "/server/user/user/remove";
	public static final String HTTP_YONGHULIEBIAO = HTTP_BASE_A + "/server/user/user/list";
	public static final String HTTP_CHARGE_DETAIL = HTTP_BASE_A + "/server/account/charge";
	public static final String HTTP_DASHANG = HTTP_BASE_A + "/server/account/reward";
	public static final String URL_OFFICIAL_ACCOUNT_LIST = HTTP_BASE_A + "/server/official/account/list?uid=";

	// ---------------- market data ----------------
	public static final String URL_STOCK_INDIVIDUAL = HTTP_BASE_A + "/stock/individual";
	public static final String URL_STOCK_HUSHEN_TOP = HTTP_BASE_A + "/stock/hushen/top";
	public static final String URL_STOCK_WAIHUI_LIST = HTTP_BASE_A + "/stock/waihui/list";
	public static final String URL_STOCK_NAME = HTTP_BASE_A + "/stock/names";

	// ---------------- web pages ----------------
	public static final String WEB_USER_FILE = HTTP_BASE_S + "/web/user/";
	public static final String WEB_USER_AGREE = WEB_USER_FILE + "agree.html";
	public static final String WEB_USER_HELP = WEB_USER_FILE + "help.html";

	// ---------------- SharedPreferences keys ----------------
	// LOGIN_USERID, LOGIN_NICK and LOGIN_GENDER are also file-name prefixes: none contains another.
	public static final String LOGIN_USERID = "login_userid_";
	public static final String LOGIN_USERNAME = "login_username";
	public static final String LOGIN_NICK = "login_nick_";
	public static final String LOGIN_GENDER = "login_gender_";
	public static final String LOGIN_HEAD_URL = "login_head_url";
	public static final String LOGIN_HEAD_FOR_MOBILE = "login_head_for_mobile";
	public static final String STATUS_THTEME = "status_theme";
	public static final String STATUS_CURRENT_FONT = "status_current_font";
	public static final String SET_AUTO_LOCK = "set_auto_lock";
	public static final String SET_NOTICE_LOCK = "set_notice_lock";
	public static final String HTTP_ORDER = "http_order";
	public static final String HTTP_ORDER_SELECT = "http_order_select";
	/** Key prefixes, followed by the day (DateUtil.DateBeforeNow(0)). */
	public static final String HTTP_ONE_GET_RESULT = "http_one_get_result_";
	public static final String HTTP_TV = "http_tv_";
	public static final String HTTP_TALK = "http_talk_";
	/** Key whose value is a URL. */
	public static final String HTTP_ONE_GET_TMP_CACHE = "http_one_get_tmp_cache";

	// ---------------- preference values ----------------
	public static final String STATUS_NIGHT = "night";
	public static final String STATUS_DAY = "day";

	// ---------------- app data key ----------------
	public static final String SelectedTab = "SelectedTab";

	// ---------------- request / result codes ----------------
	public static final int CHANNELREQUEST = 2001;
	/** Result code, and also a request code (TabFourView); differs from RESULT_OK/CANCELED and the QQ codes. */
	public static final int CHANNELRESULT = 2002;

	// ---------------- actions / extras ----------------
	public static final String TIMER_ACTION = "com.wta.NewCloudApp.jiuwei66271.TIMER_ACTION";
	public static final String TIMER_ACTION_REPEATING = "com.wta.NewCloudApp.jiuwei66271.TIMER_ACTION_REPEATING";
	/** Intent extra key and JS-bridge sentinel value. */
	public static final String URLExtra = "URLExtra";

	// ---------------- third-party app ids (placeholders, no real keys) ----------------
	public static final String APP_ID_WX = "wx_app_id_placeholder";
	public static final String APP_KEY_WX = "wx_app_secret_placeholder";
	public static final String APP_ID_QQ = "1000000000";

	// ---------------- stock / index codes ----------------
	public static final String CODE_SHANGZHENG = "sh000001";
	public static final String CODE_SHENGZHENG = "sz399001";
	public static final String CODE_CHUANGYEBAN = "sz399006";
	public static final String CODE_CCTV50 = "sz399550";
	public static final String CODE_CCTV500 = "sz399551";
	public static final String CODE_CCTVCHUANGXIN = "sz399552";

	// ---------------- group ids (numeric) ----------------
	public static final String GID_GOVERMENT = "1001";
	public static final String GID_MEDIA = "1002";
	public static final String GID_PERSONAL = "1003";

	// ---------------- misc ----------------
	/** Normal WebView text zoom (percent); as a font level it matches none, which keeps the size. */
	public static final int FONT_SIZE_NORMAL = 100;
	/** Separator in composite keys; used with String.split, so regex-safe. */
	public static final String SPLIT_STR = "##";
	public static final String SET_AUTO_STRING = "当前为移动网络，自动播放将消耗流量，是否继续观看？";
	public static final String SET_AUTO_STRING_NEW = "当前为移动网络，播放将消耗流量，是否继续观看？";

	// ---------------- talk post detail and tips ----------------
	/** A post's comments: ?aid=&page=&pageSize= (page from 0). */
	public static final String HTTP_ONE_COMMENT_LIST = HTTP_BASE_A + "/server/comment/list";
	/** Tip or gift an author: uid, relate, aid, name, count; "17001" = balance too low. */
	public static final String HTTP_DASHANG_GIVE = HTTP_BASE_A + "/server/account/reward/give";
	/** Puts relate on uid's blacklist (HTTP_QUXIAOGUANZHU takes it off again). */
	public static final String HTTP_HEIMINGDAN = HTTP_BASE_A + "/server/user/user/black";
	/** Deletes one's own post: ?uid=&aid=. */
	public static final String HTTP_ONE_DELETE = HTTP_BASE_A + "/server/article/delete";
}
