/*
 * Logs a user in as a guest, either by resending stored credentials or by having the server
 * register a new guest account and saving the account and password it returns. guestLogin picks
 * the path from GarmeVikLocalUser.readLocalUser. Both paths parse the server's "data" string as
 * JSON, may show the login dialog instead of finishing, write the bind flags into GarmeVikSDKBean
 * and then hand the user to GarmeVikPlatform. HTTP failures go to doLoginFailCallback.
 */
package garmevik.yd.platform.model;

import android.app.Activity;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;
import garmevik.yd.platform.GarmeVikPlatform;
import garmevik.yd.platform.callback.GarmeVikSDKCallback;
import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.common.GarmeVikHttpParams;
import garmevik.yd.platform.view.GarmeVikLoginDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * @function 游客登录
 */
public class GarmeVikGuestLogin {

    /**
     * Created on the first getInstance call, with no locking around the null check.
     */
    private static GarmeVikGuestLogin sInstance;
    /**
     * One HTTP object serves both the stored-credential login and the guest registration.
     */
    private GarmeVikHttp garmeVikHttp;

    public static GarmeVikGuestLogin getInstance(){
        if(null == sInstance){
            sInstance = new GarmeVikGuestLogin();
        }
        return sInstance;
    }

    public GarmeVikGuestLogin(){
        garmeVikHttp = new GarmeVikHttp();
    }

    /**
     * 游客登录
     * @param activity
     */
    public void guestLogin(Activity activity){
        // A true result leads to autoLogin, which sends GarmeVikLocalUser.sLastLoginAccount and
        // sLastLoginPwd; false registers a new guest account.
        if(GarmeVikLocalUser.readLocalUser(activity)){
            //读取本地帐号成功
            autoLogin(activity);
        }else{
            //读取本地帐号失败
            doGuestLogin(activity);
        }
    }

    /**
     * 自动登录
     * @param activity
     */
    private void autoLogin(final Activity activity) {
        // Logs in at URL_LOGIN with the saved account and password.
        garmeVikHttp.sendGet(
                GarmeVikConstant.URL_LOGIN,
                GarmeVikHttpParams.userLogin(GarmeVikLocalUser.sLastLoginAccount,GarmeVikLocalUser.sLastLoginPwd),
                new GarmeVikSDKCallback() {
                    @Override
                    public void onResult(String status, JSONObject data, Map<String, Object> hashMap) {
                        switch (status){
                            case GarmeVikConstant.HTTP_REQUEST_SUCCESS:
                                try {
                                    // GarmeVikHttp puts the server's data field in as a string, so
                                    // it has to be parsed into JSON again here.
                                    JSONObject json = new JSONObject(data.getString("data"));
                                    //登陆验证后返回的参数
                                    if(json.optInt("is_show_login_win",0) == 1){
                                        //需要弹出本地帐号登陆界面
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                //弹出切换帐号界面
                                                new GarmeVikLoginDialog(activity).show();
                                            }
                                        });
                                        return;
                                    }

                                    // getInt throws when the key is missing or not numeric; the
                                    // catch below then only prints the trace, so the game receives
                                    // no login callback.
                                    if(json.getInt("is_bind_google") == 1){
                                        //是否绑定谷歌帐号
                                        GarmeVikSDKBean.isBindGoogle = true;
                                    }else{
                                        GarmeVikSDKBean.isBindGoogle = false;
                                    }

                                    if(json.getInt("is_bind_fb") == 1){
                                        //是否绑定Facebook帐号
                                        GarmeVikSDKBean.isBindFacebook = true;
                                    }else{
                                        GarmeVikSDKBean.isBindFacebook = false;
                                    }
                                    // The bind flags are written before the user info and success
                                    // callback are passed to GarmeVikPlatform.
                                    GarmeVikPlatform.getInstance().setUserInfo(json);
                                    GarmeVikPlatform.getInstance().doLoginSuccessCallback(json);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case GarmeVikConstant.HTTP_REQUEST_FAIL:
                                GarmeVikPlatform.getInstance().doLoginFailCallback(data);
                                break;
                        }
                    }
                });
    }

    /**
     * 游客登录
     * @param activity
     */
    private void doGuestLogin(final Activity activity) {
        // Asks the server at URL_GUEST_REGISTER for a new guest account.
        garmeVikHttp.sendGet(
                GarmeVikConstant.URL_GUEST_REGISTER,
                GarmeVikHttpParams.guestRegister(),
                new GarmeVikSDKCallback() {
                    @Override
                    public void onResult(String status, JSONObject data, Map<String, Object> hashMap) {
                        switch (status){
                            case GarmeVikConstant.HTTP_REQUEST_SUCCESS:
                                try {
                                    JSONObject json = new JSONObject(data.getString("data"));
                                    //登陆验证后返回的参数
                                    if(json.optInt("is_show_login_win",0) == 1){
                                        //需要弹出本地帐号登陆界面
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                //弹出切换帐号界面
                                                new GarmeVikLoginDialog(activity).show();
                                            }
                                        });
                                        return;
                                    }

                                    if(json.getInt("is_bind_google") == 1){
                                        //绑定谷歌
                                        GarmeVikSDKBean.isBindGoogle = true;
                                    }else{
                                        GarmeVikSDKBean.isBindGoogle = false;
                                    }

                                    // This path also requires is_bind_line and is_open_line_btn,
                                    // which autoLogin does not read; a response missing any of the
                                    // four keys ends in the catch with no callback.
                                    if(json.getInt("is_bind_line") == 1){
                                        //绑定Line
                                        GarmeVikSDKBean.isBindLine = true;
                                    }else{
                                        GarmeVikSDKBean.isBindLine = false;
                                    }

                                    if(json.getInt("is_open_line_btn") == 1){
                                        GarmeVikSDKBean.isOpenLineButton = true;
                                    }else{
                                        GarmeVikSDKBean.isOpenLineButton = false;
                                    }

                                    if(json.getInt("is_bind_fb") == 1){
                                        //是否绑定Facebook帐号
                                        GarmeVikSDKBean.isBindFacebook = true;
                                    }else{
                                        GarmeVikSDKBean.isBindFacebook = false;
                                    }
                                    // The account and password are saved before the success
                                    // callback, so a later guestLogin can resend them through
                                    // autoLogin.
                                    String localAccount = json.getString("account");
                                    String localPwd = json.getString("password");
                                    GarmeVikLocalUser.writeLocalUser(activity,localAccount,localPwd);

                                    GarmeVikPlatform.getInstance().setUserInfo(json);
                                    GarmeVikPlatform.getInstance().doLoginSuccessCallback(json);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;
                            case GarmeVikConstant.HTTP_REQUEST_FAIL:
                                GarmeVikPlatform.getInstance().doLoginFailCallback(data);
                                break;
                        }
                    }
                });
    }
}
