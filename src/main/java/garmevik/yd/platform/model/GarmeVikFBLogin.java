/*
 * Runs a Facebook sign-in, either as a login or to bind an account, and sends the result to the
 * backend. facebookLogin stores the mode, backend url and inner callback in static fields, then
 * registers the login callback and starts the login on the UI thread. The host Activity must
 * forward onActivityResult here so the CallbackManager can deliver the result. On success the user
 * id and token are saved, and a Graph "me" request fetches the email. That email and the saved id
 * and token go to the backend through GarmeVikHttp, whose reply is relayed to the inner callback.
 */
package garmevik.yd.platform.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import garmevik.yd.platform.callback.GarmeVikInnerCallback;
import garmevik.yd.platform.callback.GarmeVikSDKCallback;
import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.common.GarmeVikHttpParams;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public class GarmeVikFBLogin {
    private static GarmeVikFBLogin sInstance = null;
    private Activity mActivity;
    /**
     * Created once on the first login and shared by all later calls. onActivityResult does nothing
     * until it exists.
     */
    private static CallbackManager callbackManager;
    /**
     * Written in onSuccess and read later by the Graph callback in getUserInfo, so the backend
     * receives the login token's user id rather than the Graph id.
     */
    static String fbUserId, fbToken;
    private static GarmeVikInnerCallback innerCallback;
    private static GarmeVikHttp garmeVikHttp;
    /**
     * Set to 1 for binding and 0 for login, and passed to the parameter builder with the id, token
     * and email.
     */
    private static int facebookType;
    /**
     * Only ever set to true, so after the first success every later facebookLogin logs out before
     * it logs in.
     */
    private static boolean isFBLogin;
    /**
     * Static like the mode, so a pending reply is sent to whichever url the most recent
     * facebookLogin chose.
     */
    private static String url;

    public static GarmeVikFBLogin getInstance() {
        if (sInstance == null) {
            sInstance = new GarmeVikFBLogin();
        }
        return sInstance;
    }

    public void facebookLogin(final Activity activity, String type, GarmeVikInnerCallback callback) {
        this.mActivity = activity;
        innerCallback = callback;
        if (garmeVikHttp == null) {
            garmeVikHttp = new GarmeVikHttp();
        }
        Log.d("xcc", "flag =" + type);
        // Only an exact match with FB_BIND_ACCOUNT selects binding. Any other value means login,
        // and a null type throws here.
        if (type.equals(GarmeVikConstant.FB_BIND_ACCOUNT)) {
            facebookType = 1;
            url = GarmeVikConstant.URL_FACEBOOK_BIND;
            Log.d("xcc", "fb url =" + url);
        } else {
            facebookType = 0;
            url = GarmeVikConstant.URL_FACEBOOK_LOGIN;
            Log.d("xcc", "fb url =" + url);
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callbackManager == null) {
                    callbackManager = CallbackManager.Factory.create();
                }

                if (isFBLogin){
                    // logOut clears the current Facebook access token, so the next login starts
                    // from a fresh session.
                    facebookLogout();
                }

                // The email permission is requested so that the Graph "me" request can return the
                // email sent to the backend.
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
                // The login result arrives only later, through onActivityResult, so registering
                // right after the launch still catches it.
                LoginManager.getInstance().registerCallback(callbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                isFBLogin = true;
                                Log.d("xcc", "facebook:onSuccess:uesrid:" + loginResult.getAccessToken().getUserId());
                                Log.d("xcc", "facebook登录成功");
                                fbUserId = loginResult.getAccessToken().getUserId();
                                fbToken = loginResult.getAccessToken().getToken();
                                getUserInfo(loginResult.getAccessToken());
                            }

                            @Override
                            public void onCancel() {
                                // Cancel and error are only logged, so the inner callback gets no
                                // result in those cases.
                                Log.d("xcc", "facebook登录取消");
                            }

                            @Override
                            public void onError(FacebookException exception) {
                                Log.d("xcc", "facebook登录错误=" + exception.toString());
                            }
                        });
            }
        });
    }

    /**
     * The request and result codes are passed on unchanged, and the CallbackManager decides
     * whether they belong to Facebook.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void facebookLogout() {
        LoginManager.getInstance().logOut();
    }

    private void sendFBData(String fbId, String token, String email) {
        if (garmeVikHttp == null) {
            garmeVikHttp = new GarmeVikHttp();
        }
        // The parameters come from the same builder the Google flow uses, called here with the
        // Facebook mode flag, the stored id and token, and the Graph email.
        garmeVikHttp.sendGet(url, GarmeVikHttpParams.google(facebookType, fbId, token, email), new GarmeVikSDKCallback() {
            @Override
            public void onResult(String result, JSONObject data, Map<String, Object> extra) {
                // The backend's result string and data go to the caller unchanged, and the extra
                // map is dropped.
                innerCallback.onResult(result, data);
            }
        });
    }

    private void getUserInfo(AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response ) {
                // A null object means the Graph request failed, and then the backend is never
                // contacted.
                if(object == null) return;
                Log.d("xcc", "facebook data ====>>>>" + object.toString());
                String id = object.optString("id");
                String name = object.optString("name");
                String gender =  object.optString("gender");
                // optString returns an empty string when the user withheld the email, and that
                // empty value is what gets sent.
                String email =  object.optString("email");
                String local = object.optString("locale");
                Log.d("xcc", "id =" + id);
                Log.d("xcc", "name =" + name);
                Log.d("xcc", "gender =" + gender);
                Log.d("xcc", "email =" + email);
                Log.d("xcc", "locale =" + local);
                sendFBData(fbUserId, fbToken, email);
                JSONObject picture = object.optJSONObject("picture");
                JSONObject pictureData = picture.optJSONObject("data");
                String pictureUrl = pictureData.optString("url");
            }

        });
        Bundle parameter = new Bundle();
        // Lists the profile fields asked of the Graph API. Only email is used for the backend
        // call.
        parameter.putString("fields", "id,name,email,link,gender,birthday,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameter);
        request.executeAsync();
    }
}
