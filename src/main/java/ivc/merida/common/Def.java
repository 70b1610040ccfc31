/*
 * Collects app-wide constants: server URL templates, message codes, timings, menu and filter
 * labels, content and data type codes, JSON keys, help-screen values and map option keys. Every
 * API endpoint below is built by appending a path to API_MAIN_URL when the class initializes, so
 * the base address decides where all of them point.
 */
package ivc.merida.common;

public class Def {
	/* Path URL Web */
	public static final String WEB_MAIN_URL = "http://web.example";
	public static final String API_MAIN_URL = "http://203.0.113.10/";
	/**
	 * Its three %s slots are filled in order (employee id, device id, result), for example with
	 * String.format.
	 */
	public static final String URL_NESTLE = API_MAIN_URL
			+ "/nets/api?employeeid=%s&deviceid=%s&result=%s";
	/**
	 * Two %s slots, target id then location; the device parameter is fixed at 1.
	 */
	public static final String URL_STATISTIC = API_MAIN_URL
			+ "/requestHistories/api?targetid=%s&location=%s&device=1";
	/**
	 * Ends with a slash, so a path segment can be appended directly.
	 */
	public static final String URL_TOP_SCREEN = API_MAIN_URL
			+ "/markers/getMarker/";

	public static String FACEBOOK_PACKAGE = "com.facebook.katana";
	/**
	 * Concatenated once at class initialization, so assigning a new FACEBOOK_PACKAGE later does
	 * not change this link.
	 */
	public static String FACEBOOK_INSTALL = "https://play.google.com/store/apps/details?id="
			+ FACEBOOK_PACKAGE
			+ "&hl=vi";

	// Msg
	public static final int STOPSPLASHMSG = 0;
	/**
	 * The message codes differ (0 and 1) so a handler can tell a splash stop from a scan start.
	 */
	public static final int STARTSCANMSG = 1;

	// Zoom
	public static final int ZOOM_LEVEL = 14;

	// Time
	public static long SPLASH_MILLIS = 6000;
	public static final long SPLASHTIME = 5000;
	public static final long STARTSCANTIME = 5000;

	/* Scan menu button */
	public static final String SCAN_MENU_ITEM_HISTORY = "History";
	public static final String SCAN_MENU_ITEM_FIND_PLUM = "Plum's Season";
	public static final String SCAN_MENU_ITEM_LICENSE = "License";

	/* Scan sharing */
	public static final String SCAN_SHARE_ITEM_FACEBOOK = "Facebook";
	public static final String SCAN_SHARE_ITEM_MAIL = "Mail";

	/* Const data type */
	public final static int TYPE_ALL = 0;
	/**
	 * Content type codes 0 to 4; DataAdapter sets an icon only for 1 to 4, with text and web
	 * sharing one icon.
	 */
	public final static int TYPE_IMAGE = 1;
	public final static int TYPE_VIDEO = 2;
	public final static int TYPE_TEXT = 3;
	public final static int TYPE_WEB = 4;

	/**
	 * Data kinds continue at 5 after the content type codes, so the two sets never overlap.
	 */
	public final static int DATA_TYPE_HISTORY = 5;
	public final static int DATA_TYPE_NEWS = 6;
	public final static int DATA_TYPE_COUPON = 7;

	public final static int UNIDENTIFIED_DATA = 0;
	public final static int LIMIT_DATA_ITEM = 30;

	public static final String HISTORY_FILTER_ALL = "All";
	public static final String HISTORY_FILTER_VIDEO = "Video";
	public static final String HISTORY_FILTER_IMAGE = "Image";
	public static final String HISTORY_FILTER_PAGE = "Page";

	/**
	 * Items read back from the database carry TYPE_HISTORY as their data type, and DataAdapter
	 * checks it before choosing an icon.
	 */
	public static final String TYPE_HISTORY = "History";
	public static final String TYPE_NEWS = "News";
	public static final String TYPE_COUPON = "Coupon";

	/**
	 * DatabaseQuery passes this as the icon of every item it reads from the database.
	 */
	public static final String ICON_LOCAL = "";

	// help
	public static final float HELP_TEXT_2_MARGIN = -0.15f;
	public static final float HELP_TEXT_3_MARGIN = -0.1f;
	
	public static final float HELP_IMAGE_1_MARGIN = 0.16f;
	public static final float HELP_IMAGE_2_MARGIN = -0.03f;
	public static final float HELP_IMAGE_3_MARGIN = -0.03f;
	public static final float HELP_IMAGE_4_MARGIN = 0.1f;
	public static final int HELP_IMAGE_1 = 10001000;
	public static final int HELP_IMAGE_2 = 20002000;
	public static final int HELP_IMAGE_3 = 30003000;
	public static final int HELP_IMAGE_4 = 40004000;

	/*
	 * JSON properties
	 */
	public static final String JSON_INFORMATION = "information";
	/**
	 * JSON keys are case-sensitive, so "Marker" and "marker" differ; JSON_LONGTITUDE keeps its
	 * name but looks up "longitude".
	 */
	public static final String JSON_MARKER = "Marker";
	public static final String JSON_ID = "id";
	public static final String JSON_NAME = "name";
	public static final String JSON_TITLE = "title";
	public static final String JSON_CONTENT = "content";
	public static final String JSON_ICON = "icon";
	public static final String JSON_ADDRESS = "address";
	public static final String JSON_LOCATION = "location";
	public static final String JSON_LATITUDE = "latitude";
	public static final String JSON_LONGTITUDE = "longitude";

	/**
	 * Marker's JSON constructor reads these same key strings as literals, so a change here must be
	 * mirrored there.
	 */
	public static final String JSON_TARGET_ID = "targetid";
	public static final String JSON_MARKER_ID = "markerid";
	public static final String JSON_CONTENT_PATH = "contentpath";
	public static final String JSON_INFORMATION_TYPE = "information_type";

	public static final String JSON_TYPE_ID = "typeid";

	/* URL news, coupon, location */
	public static final String URL_NEWS = API_MAIN_URL + "/news/api?typeID=";
	/**
	 * Each URL ends with a query parameter name and no value, so the type id or flag is appended
	 * directly.
	 */
	public static final String URL_COUPON = API_MAIN_URL + "/coupon/api?typeID=";
	public static final String URL_LOCATION_LIST = API_MAIN_URL + "/location/api?t=";
	public static final String URL_LOCATION_TYPES = API_MAIN_URL + "/coupon/api?shoptypelist=";

	/* Map option */
	public static final String MAP_OPTION_DISTANCE = "distances";
	/**
	 * Keys naming the map's distance, location type and search options.
	 */
	public static final String MAP_OPTION_LOCATION_TYPE = "locationtypes";
	public static final String MAP_OPTION_SEARCH = "search";
}
