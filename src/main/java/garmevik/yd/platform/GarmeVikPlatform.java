/*
 * Serves as the single entry object a game calls to init the SDK, log in, pay, open the account
 * and customer-service pages, and receive results. init must run first, because it stores the
 * Activity and callback that every other method uses. It then starts reporting, Google billing
 * with its recovery of unfinished purchases, the activation report and the announcement fetch.
 * INIT_SUCCESS is sent at once only when the stored agreement flag is true; otherwise it waits for
 * a call to afterAgreement. Every login, pay and bind result from the model classes comes back
 * through the doXxxCallback methods, which all funnel into doCallback.
 */
package garmevik.yd.platform;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;
import garmevik.yd.platform.callback.GarmeVikSDKCallback;
import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.common.GarmeVikHttpParams;
import garmevik.yd.platform.common.GarmeVikKefuInfo;
import garmevik.yd.platform.common.GarmeVikPayInfo;
import garmevik.yd.platform.common.GarmeVikUserInfo;
import garmevik.yd.platform.model.GarmeVikAliReport;
import garmevik.yd.platform.model.GarmeVikFBLogin;
import garmevik.yd.platform.model.GarmeVikGetAnnouncement;
import garmevik.yd.platform.model.GarmeVikGoogleLogin;
import garmevik.yd.platform.model.GarmeVikGooglePay;
import garmevik.yd.platform.model.GarmeVikGuestLogin;
import garmevik.yd.platform.model.GarmeVikPayModel;
import garmevik.yd.platform.model.HuChifirstUpModel;
import garmevik.yd.platform.util.GarmeVikMap2String;
import garmevik.yd.platform.util.GarmeVikSharedPreferencesUtils;
import garmevik.yd.platform.view.GarmeVikDialogAccountSetting;
import garmevik.yd.platform.view.GarmeVikDialogAgreement;
import garmevik.yd.platform.view.GarmeVikDialogAnnouncement;
import garmevik.yd.platform.view.GarmeVikKefuWeb;

import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏调用的SDK入口
 */
public class GarmeVikPlatform {
    /**
     * Created on the first getInstance call and then reused for the rest of the process, so the
     * Activity, callback and user info below are shared by every caller.
     */
    private static GarmeVikPlatform sInstance;
    /**
     * Set only by init. login, pay, showAccountSetting and showKefu pass this on, so calling them
     * before init hands them null.
     */
    private Activity mActivity;
    private GarmeVikSDKCallback mCallback;
    /**
     * Stays null until setUserInfo runs, so getUserInfo returns null before any login has stored a
     * user.
     */
    private GarmeVikUserInfo mUserInfo;
    /**
     * Holds the last customer-service page opened, so onActivityResult can forward picker results
     * to it; each showKefu call replaces it.
     */
    private GarmeVikKefuWeb mKefuWeb;

    public static GarmeVikPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new GarmeVikPlatform();
        }
        return sInstance;
    }

    //初始化：数据上报、谷歌支付及补单、激活上报、公告，首次启动弹出用户协议
    public void init(Activity activity, GarmeVikSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
        //数据上报（在UI线程创建）
        GarmeVikAliReport.getInstance().init(activity);
        // Billing is set up before supplement runs, because supplement works on purchases the
        // billing client reports as still owned.
        GarmeVikGooglePay.getInstance().initGooglePay(activity);
        GarmeVikGooglePay.getInstance().supplement();
        HuChifirstUpModel.getInstance().reportActivation(activity);
        GarmeVikGetAnnouncement.getInstance().getAnnouncement();
        // The default is false, so on a first run the agreement dialog is shown and no
        // INIT_SUCCESS is sent until afterAgreement is called.
        if ((Boolean) GarmeVikSharedPreferencesUtils.getParam(activity, "agreement_show", false)) {
            afterAgreement();
        } else {
            new GarmeVikDialogAgreement(activity).show();
        }
    }

    /**
     * Public so that code outside init can finish initialisation once the agreement is accepted;
     * it sends an empty JSON object as the data.
     */
    public void afterAgreement() {
        doCallback(GarmeVikConstant.INIT_SUCCESS, new JSONObject());
    }

    //登录：有公告先弹公告，公告关闭后登录
    public void login() {
        // TextUtils.isEmpty is true for both null and "", so login goes straight to guest login
        // when no announcement URL has been fetched yet.
        if (TextUtils.isEmpty(GarmeVikSDKBean.announcementUrl)) {
            afterAnnouncement();
        } else {
            new GarmeVikDialogAnnouncement(mActivity).show();
        }
    }

    public void afterAnnouncement() {
        GarmeVikGuestLogin.getInstance().guestLogin(mActivity);
    }

    public void pay(GarmeVikPayInfo payInfo) {
        // Only a trade number is requested here; the outcome reaches the game later through
        // doPaySuccessCallback or doPayFailCallback.
        GarmeVikPayModel.getInstance().createTradeNo(mActivity, payInfo);
    }

    public void showAccountSetting() {
        new GarmeVikDialogAccountSetting(mActivity).show();
    }

    //客服：客服参数及签名拼在客服地址后
    public void showKefu(GarmeVikKefuInfo kefuInfo) {
        Map<String, Object> params = kefuInfo.getParams();
        // The signature is computed from the whole kefuInfo and added to the parameter map that
        // becomes the query string.
        params.put(GarmeVikConstant.SIGN, GarmeVikHttpParams.kefuSign(kefuInfo));
        mKefuWeb = new GarmeVikKefuWeb(mActivity);
        // The URL is URL_KEFU, then "?", then the parameters serialised by mapToString, sign
        // included.
        mKefuWeb.setJumpUrl(GarmeVikConstant.URL_KEFU + "?" + GarmeVikMap2String.mapToString(params));
        mKefuWeb.show();
    }

    //游戏Activity的onActivityResult需转发到这里
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook login receives every result unfiltered, Google login only those with its
        // request code, and an open customer-service page every result as well.
        GarmeVikFBLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == GarmeVikSDKBean.googleLoginRequestCode) {
            GarmeVikGoogleLogin.getInstance().onActivityResult(data);
        }
        if (mKefuWeb != null) {
            mKefuWeb.onActivityResult(requestCode, resultCode, data);
        }
    }

    public GarmeVikUserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(JSONObject userInfo) {
        mUserInfo = new GarmeVikUserInfo(userInfo);
    }

    public void doLoginSuccessCallback(JSONObject data) {
        doCallback(GarmeVikConstant.LOGIN_SUCCESS, data);
    }

    public void doLoginFailCallback(JSONObject data) {
        doCallback(GarmeVikConstant.LOGIN_FAIL, data);
    }

    public void doPaySuccessCallback(JSONObject data) {
        doCallback(GarmeVikConstant.PAY_SUCCESS, data);
    }

    public void doPayFailCallback(JSONObject data) {
        doCallback(GarmeVikConstant.PAY_FAIL, data);
    }

    public void doBindSuccessCallback(JSONObject data) {
        doCallback(GarmeVikConstant.BIND_SUCCESS, data);
    }

    public void doBindFailCallback(JSONObject data) {
        doCallback(GarmeVikConstant.BIND_FAIL, data);
    }

    /**
     * When no callback was given to init, results are dropped without notice; the third argument
     * is always null.
     */
    private void doCallback(String code, JSONObject data) {
        if (mCallback != null) {
            mCallback.onResult(code, data, null);
        }
    }
}
