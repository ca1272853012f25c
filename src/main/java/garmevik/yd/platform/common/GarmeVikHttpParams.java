/*
 * Builds the signed parameter strings for the SDK's account, payment and Google endpoints. Each
 * builder first calls getCommonData, which clears one shared static map and refills it with a
 * timestamp and the values from GarmeVikSDKBean. The builder then adds its own fields, signs the
 * map as it stands with GarmeVikMD5.md5, stores the result under the sign key, and serializes the
 * map with GarmeVikMap2String.mapToString. kefuSign is the exception: it signs a separate local
 * map and returns only the signature.
 */
package garmevik.yd.platform.common;

import android.util.Log;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;
import garmevik.yd.platform.GarmeVikPlatform;
import garmevik.yd.platform.util.GarmeVikKefuMD5;
import garmevik.yd.platform.util.GarmeVikMD5;
import garmevik.yd.platform.util.GarmeVikMap2String;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GarmeVikHttpParams {
    /**
     * Single map shared by every builder and returned directly by getCommonData and getAdInfo, so
     * a map obtained from either is the same object that the next builder call clears and refills.
     */
    private static Map<String, Object> httpReqData = new HashMap<>();

    public static Map<String, Object> getCommonData() {
        // Either way the map starts empty, so fields left by a previous builder, including its
        // sign, never carry into this request.
        if (!httpReqData.isEmpty()) {
            httpReqData.clear();
        }
        // Date.getTime gives milliseconds since the epoch, and integer division by 1000 drops the
        // remainder, so 1234567 ms becomes the string "1234".
        long longTime = new Date().getTime() / 1000;
        String timestamp = Long.toString(longTime);

        httpReqData.put(GarmeVikConstant.LANGUAGE, GarmeVikSDKBean.language);
        httpReqData.put(GarmeVikConstant.META_PACKAGE_ID, GarmeVikSDKBean.packageId);
        httpReqData.put(GarmeVikConstant.META_DATA_GAMEID, GarmeVikSDKBean.gameID);
        httpReqData.put(GarmeVikConstant.ANDROID_ID, GarmeVikSDKBean.androidID);
        httpReqData.put(GarmeVikConstant.TIMESTAMP, timestamp);
        httpReqData.put(GarmeVikConstant.DEVICE_TYPE, GarmeVikSDKBean.device_type);
        httpReqData.put(GarmeVikConstant.IMEI, GarmeVikSDKBean.imei);
        httpReqData.put(GarmeVikConstant.DEVICE_OS, GarmeVikSDKBean.device_os);
        httpReqData.put(GarmeVikConstant.DEVICE_SYSTEM, GarmeVikSDKBean.device_system);
        httpReqData.put(GarmeVikConstant.SDK_VERSION, GarmeVikSDKBean.sdk_version);
        httpReqData.put(GarmeVikConstant.DEVICE_FACTORY, GarmeVikSDKBean.device_factory);
        httpReqData.put(GarmeVikConstant.DEVICE_SCREEN, GarmeVikSDKBean.device_screen);
        httpReqData.put(GarmeVikConstant.NET_WORK, GarmeVikSDKBean.net_work);
        httpReqData.put(GarmeVikConstant.UUID, GarmeVikSDKBean.uuid);
        httpReqData.put(GarmeVikConstant.MAC, GarmeVikSDKBean.mac);
        httpReqData.put(GarmeVikConstant.DEVICE_NUM, GarmeVikSDKBean.device_num);
        httpReqData.put(GarmeVikConstant.GOOGLE_ADID, GarmeVikSDKBean.google_adid);
        // api_source is always the integer 1, and device_type is an int, so the map holds a mix of
        // Integer and String values.
        httpReqData.put(GarmeVikConstant.API_SOURCE, 1);
        return httpReqData;
    }

    //1、 首次启动应用,第一次安装
    public static String firstUp() {
        getCommonData();
        // The signature is computed before the sign key exists in the map, so the sign field is
        // never part of the signed data; each builder passes its own name string as the second
        // argument.
        String sign = GarmeVikMD5.md5(httpReqData, "firstUp");
        httpReqData.put(GarmeVikConstant.SIGN, sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    //0、获取公告
    public static String getAnnouncement() {
        getCommonData();
        // is_notice is added before signing, so the signature covers it.
        httpReqData.put("is_notice", 1);
        String sign = GarmeVikMD5.md5(httpReqData, "getAnnouncement");
        httpReqData.put(GarmeVikConstant.SIGN, sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    //2、 账号登陆
    public static String userLogin(String userName, String psd) {
        getCommonData();
        httpReqData.put(GarmeVikConstant.ACCOUNT, userName);
        httpReqData.put(GarmeVikConstant.PASSWORD, psd);
        String sign = GarmeVikMD5.md5(httpReqData, "userLogin");
        httpReqData.put(GarmeVikConstant.SIGN, sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    //user Info
    public static Map<String, Object> getAdInfo() {
        getCommonData();
        // Returns the raw map without a signature, unlike the string builders; the user id comes
        // from the platform's current user info.
        httpReqData.put("user_id", GarmeVikPlatform.getInstance().getUserInfo().getUserId());
        return httpReqData;
    }

    //5、 游客注册
    public static String guestRegister() {
        getCommonData();
        String sign = GarmeVikMD5.md5(httpReqData, "guestRegister");
        httpReqData.put(GarmeVikConstant.SIGN, sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    //6、 账号注册
    public static String registerAccount(String userName, String psd) {
        getCommonData();
        httpReqData.put(GarmeVikConstant.ACCOUNT, userName);
        httpReqData.put(GarmeVikConstant.PASSWORD, psd);
        String sign = GarmeVikMD5.md5(httpReqData, "registerAccount");
        httpReqData.put(GarmeVikConstant.SIGN, sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    //7、 创建订单
    public static String createOrder(GarmeVikPayInfo payInfo) {
        getCommonData();
        httpReqData.put(GarmeVikConstant.ACCOUNT, GarmeVikPlatform.getInstance().getUserInfo().getUserAccount());
        httpReqData.put(GarmeVikConstant.TOKEN, GarmeVikPlatform.getInstance().getUserInfo().getUserToken());
        httpReqData.put(GarmeVikConstant.PAY_USER_ID, payInfo.getUserId());
        httpReqData.put(GarmeVikConstant.PAY_GOODS_ID, payInfo.getGoodsId());
        // toLowerCase throws NullPointerException if the goods, server or role name is null, and
        // the lowered values, not the originals, are what gets signed and sent.
        httpReqData.put(GarmeVikConstant.PAY_GOODS_NAME, payInfo.getGoodsName().toLowerCase());
        httpReqData.put(GarmeVikConstant.PAY_AMOUNT, payInfo.amount);
        httpReqData.put(GarmeVikConstant.PAY_GAME_TRADE_NO, payInfo.getGameTradeNo());
        httpReqData.put(GarmeVikConstant.PAY_SERVER_ID, payInfo.getServerId());
        httpReqData.put(GarmeVikConstant.PAY_SERVER_NAME, payInfo.getServerName().toLowerCase());
        httpReqData.put(GarmeVikConstant.PAY_ROLE_ID, payInfo.getRoleId());
        httpReqData.put(GarmeVikConstant.PAY_ROLE_NAME, payInfo.getRoleName().toLowerCase());
        httpReqData.put(GarmeVikConstant.PAY_ROLE_LEVEL, payInfo.getRoleLevel());
        String sign = GarmeVikMD5.md5(httpReqData, "createOrder");
        httpReqData.put(GarmeVikConstant.SIGN, sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    //8、 google 登录(0)或绑定(1)
    public static String google(int type, String openid, String token, String email) {
        getCommonData();
        // With type 0, the Google token and openid are sent as the login token and user_id. With
        // type 1, they are sent as bind_openid and bind_token, along with the current user's own
        // token and account. Any other type adds neither set, leaving only the common data and the
        // email.
        if (type == 0) {
            httpReqData.put(GarmeVikConstant.TOKEN, token);
            httpReqData.put(GarmeVikConstant.LOGIN_USER_ID, openid);
        } else if (type == 1) {
            httpReqData.put("bind_openid", openid);
            httpReqData.put("bind_token", token);
            httpReqData.put(GarmeVikConstant.TOKEN, GarmeVikPlatform.getInstance().getUserInfo().getUserToken());
            httpReqData.put(GarmeVikConstant.ACCOUNT, GarmeVikPlatform.getInstance().getUserInfo().getUserAccount());
        }
        httpReqData.put("email", email);
        String sign = GarmeVikMD5.md5(httpReqData, "google");
        httpReqData.put(GarmeVikConstant.SIGN, sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    //9、 google 补单及回调
    public static String googleCallback(String tradeNo, int code, String purchaseData, String dataSignature) {
        getCommonData();
        httpReqData.put(GarmeVikConstant.PAY_TRADE_NO, tradeNo);
        httpReqData.put(GarmeVikConstant.PAY_CODE, code);
        // When getUserInfo returns null, the request is signed and sent without user_id.
        if (GarmeVikPlatform.getInstance().getUserInfo() != null) {
            httpReqData.put(GarmeVikConstant.LOGIN_USER_ID, GarmeVikPlatform.getInstance().getUserInfo().getUserId());
        }
        httpReqData.put(GarmeVikConstant.PAY_PURCHASE_DATA, purchaseData);
        httpReqData.put(GarmeVikConstant.PAY_DATA_SIGNATURE, dataSignature);
        String sign = GarmeVikMD5.md5(httpReqData, "googleCallback");
        httpReqData.put(GarmeVikConstant.SIGN, sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    //客服
    //基本信息
    public static String kefuSign(GarmeVikKefuInfo kefuInfo) {
        // Uses a fresh local map rather than httpReqData, so computing a support signature leaves
        // the shared request map untouched.
        Map<String, Object> signMap = new HashMap<>();
        signMap.put("project_id", kefuInfo.getProjectId());
        signMap.put("platform", kefuInfo.getPlatform());
        signMap.put("openid", kefuInfo.getOpenId());
        signMap.put("server_id", kefuInfo.getServerId());
        signMap.put("server_name", kefuInfo.getServerName());
        signMap.put("role_id", kefuInfo.getRoleId());
        signMap.put("role_name", kefuInfo.getRoleName());
        signMap.put("role_level", kefuInfo.getRoleLevel());
        signMap.put("role_photo", kefuInfo.getRolePhoto());
        signMap.put("total_money", kefuInfo.getTotalMoney());
        signMap.put("device_num", kefuInfo.getDeviceNum());
        signMap.put("device_os", kefuInfo.getDeviceOs());
        signMap.put("device_info", kefuInfo.getDeviceInfo());
        signMap.put("game_version", kefuInfo.getGameVersion());
        signMap.put("language", kefuInfo.getLanguage());
        // Signed with GarmeVikKefuMD5 and the key from kefuInfo, not with the SDK app key.
        String sign = GarmeVikKefuMD5.md5(signMap, kefuInfo.getKefuAppkey());
        Log.d("xcc", "kefu sign ======>" + sign);
        // Only the signature string is returned, not the fields it covers.
        signMap.clear();
        return sign;
    }

    public static String checkOrderState(String userId) {
        getCommonData();
        httpReqData.put("user_id", userId);
        // Unlike the other builders, this passes GarmeVikSDKBean.appKey rather than a name string
        // as the second argument to GarmeVikMD5.md5.
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put(GarmeVikConstant.SIGN, sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }


}
