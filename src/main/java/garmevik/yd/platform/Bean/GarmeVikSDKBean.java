/*
 * Holds app, device and session values in public static fields that any code can read or
 * overwrite. GarmeVikHttpParams.getCommonData copies most of the device and app fields into every
 * request map, so a field that is still unassigned is sent as null.
 */
package garmevik.yd.platform.Bean;

public class GarmeVikSDKBean {
    public static String appKey;
    public static String gameID;
    public static String packageId;
    public static String language;
    public static String sdk_version = "3.1.7";
    public static int device_type=1;
    public static String imei;
    public static String device_os;
    public static String device_system;
    public static String device_factory;
    public static String device_screen;
    public static String net_work;
    public static String uuid;
    public static String serial;
    public static String androidID;
    public static String mac;
    public static String device_num;
    public static String google_adid;

    /**
     * Only isBindGoogle is set explicitly here; the other three flags start false by default.
     */
    public static boolean isBindGoogle = false;
    public static boolean isBindFacebook;
    public static boolean isBindLine;
    public static boolean isOpenLineButton;

    public static String userId;
    public static String tradeNo;
    public static String google_client_id;
    public static String google_pay_key;
    public static String switchPayUrl;
    public static String ip;

    public static String announcementUrl = "";

    //谷歌登录请求码
    public static int googleLoginRequestCode = 9007;


}
