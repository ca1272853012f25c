/*
 * Defines the string keys, endpoint addresses and event tag names shared across the SDK. The key
 * constants name the fields that GarmeVikHttpParams puts into request maps before signing. Every
 * API URL is built from one host value that is fixed when the class loads. The tags are plain
 * string identifiers for outcomes such as login, payment, binding and video ad events.
 */
package garmevik.yd.platform.common;

/*
* 登陆注册账号等常量
* */
public class GarmeVikConstant {

    /**
     * Key under which each request builder stores its signature, added only after the signature
     * has been computed over the other fields.
     */
    public static final String SIGN = "sign";
    public static final String DEVICE_TYPE = "device_type";
    public static final String SDK_VERSION = "sdk_version";
    public static final String IMEI = "imei";
    public static final String DEVICE_OS = "device_os";
    public static final String DEVICE_SYSTEM = "device_system";
    public static final String DEVICE_FACTORY = "device_factory";
    public static final String DEVICE_SCREEN = "device_screen";
    public static final String NET_WORK = "net_work";
    public static final String UUID = "uuid";
    public static final String MAC = "mac";
    public static final String DEVICE_NUM = "device_num";
    public static final String LANGUAGE = "language";
    public static final String API_SOURCE = "api_source";
    /**
     * LOGIN_USER_ID and PAY_USER_ID both map to the same key, so a request map that receives both
     * keeps only the last value put.
     */
    public static final String LOGIN_USER_ID = "user_id";
    public static final String TIMESTAMP = "time";
    public static final String TOKEN = "token";
    public static final String ANDROID_ID = "android_id";
    public static final String GOOGLE_ADID = "google_adid";

    //账号相关
    public static final String ACCOUNT = "account";
    public static final String PASSWORD = "password";

    //支付相关
    public static final String PAY_USER_ID = "user_id";
    public static final String PAY_GOODS_ID = "goods_id";
    public static final String PAY_GOODS_NAME = "goods_name";
    public static final String PAY_AMOUNT = "amount";
    public static final String PAY_TRADE_NO = "trade_no";
    //游戏传的交易号
    public static final String PAY_GAME_TRADE_NO = "game_trade_no";
    public static final String PAY_SERVER_ID = "server_id";
    public static final String PAY_SERVER_NAME = "server_name";
    public static final String PAY_ROLE_ID = "role_id";
    public static final String PAY_ROLE_NAME = "role_name";
    public static final String PAY_ROLE_LEVEL = "role_level";
    //google补单回调字段
    public static final String PAY_PURCHASE_DATA = "purchase_data";
    public static final String PAY_DATA_SIGNATURE = "data_signature";
    public static final String PAY_CODE = "code";

    //video相关
    public static final String ACTION_ID = "action_id";
    public static final String ACTION_NAME = "action_name";
    public static final String ACTION_CREATE_TIME = "action_create_time";

    //路由地址
    public static final String URL_HOST=System.getProperty("garmevik.url_host", "https://api-server.example");
    public static final String URL_FIRST_UP = URL_HOST + "/api/user/first_up";
    public static final String URL_GOOGLE_LOGIN=URL_HOST+"/api/user/login_google";
    public static final String URL_GOOGLE_CALLBACK = URL_HOST+"/api/pay/callback_google";
    public static final String URL_ONESTORE_CALLBACK = URL_HOST+"/api/pay/callback_onestore";
    public static final String URL_REGISTER_ACCOUNT = URL_HOST + "/api/user/register_account";
    public static final String URL_GUEST_REGISTER = URL_HOST + "/api/user/register_guest";
    public static final String URL_FACEBOOK_LOGIN=URL_HOST+"/api/user/login_fb";
    public static final String URL_LINE_LOGIN=URL_HOST+"/api/user/login_line";


    /**
     * Unlike the final endpoints above, these URL fields are public and non-final, so any code can
     * reassign them at runtime, and every later reader sees the new value.
     */
    public static String URL_LOGIN = URL_HOST + "/api/user/login";
    public static String URL_CREATE_ORDER = URL_HOST + "/api/pay/create";
    public static String URL_CHECK_ORDER_STATE=URL_HOST+"/api/pay/orders_call_client";
    public static String URL_ANNOUNCEMENT = URL_HOST + "/api/user/start_up";
    /**
     * These three addresses do not use URL_HOST, so the url_host property has no effect on them.
     */
    public static String URL_AGREEMENT = "https://games-portal.example/terms_of_service";
    public static String URL_PRIVACY = "https://games-portal.example/privacy_policy";
    public static String URL_KEFU = "https://support-center.example/h5/login";
    //错误上报地址
    public static String URL_ERROR = URL_HOST + "/api/log/error";

    public static String URL_FACEBOOK_BIND = URL_HOST + "/api/bind/fb";
    public static String URL_GOOGLE_BIND = URL_HOST + "/api/bind/google";


    //meta包名，gameID
    public static final String META_PACKAGE_ID = "package_id";
    public static final String META_DATA_GAMEID = "game_id";

    //eventTag
    public static final String INIT_SUCCESS = "INIT_SUCCESS";
    public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";
    public static final String LOGIN_FAIL = "LOGIN_FAIL";
    public static final String LOGOUT_SUCCESS = "LOGOUT_SUCCESS";
    public static final String LOGOUT_FAIL = "LOGOUT_FAIL";
    public static final String PAY_SUCCESS = "PAY_SUCCESS";
    public static final String PAY_FAIL = "PAY_FAIL";
    public static final String EXIT_SUCCESS = "EXIT_SUCCESS";
    public static final String EXIT_FAIL = "EXIT_FAIL";
    //google绑定账号
    public static final String GOOGLE_BIND_ACCOUNT = "google_bind_account";
    //fb
    public static final String FB_BIND_ACCOUNT = "fb_bind_account";
    //google,fb切换账号
    public static final String FB_SWITCH_ACCOUNT = "fb_switch_account";
    public static final String GOOGLE_SWITCH_ACCOUNT = "google_switch_account";
    public static final String BIND_SUCCESS = "BIND_SUCCESS";
    public static final String BIND_FAIL = "BIND_FAIL";

    /**
     * Video ad tags use camel-case values that differ from their constant names, so code matching
     * on them must compare against these values rather than the identifiers.
     */
    public static final String LOAD_SUCCESS = "LoadSuccess";
    public static final String LOAD_FAILED = "LoadFailed";
    public static final String VIDEO_CLICK = "VideoAdClicked";
    public static final String VIDEO_CLOSE = "VideoAdClosed";
    public static final String VIDEO_DISPLAY = "VideoAdDisplayed";
    public static final String VIDEO_REWARD = "VideoAdReward";
    public static final String VIDEO_DONT_REWARD = "VideoAdDontReward";

    //http
    public static final String HTTP_REQUEST_SUCCESS = "HTTP_REQUEST_SUCCESS";
    public static final String HTTP_REQUEST_FAIL = " HTTP_REQUEST_FAIL";
}
