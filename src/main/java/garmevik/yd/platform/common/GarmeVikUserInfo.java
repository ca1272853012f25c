/*
 * Holds one user's account, id, token, sign, time, bind flags and open ids, all parsed from a JSON
 * object in the constructor and then read through getters. Parsing also writes the user id into
 * the static GarmeVikSDKBean.userId field.
 */
package garmevik.yd.platform.common;

import android.util.Log;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikUserInfo {
    private String mUserAccount;
    private String mUserId;
    private String mSign;
    private String mTime;
    private String mUserToken;

    public String getFbOpenid() {
        return fbOpenid;
    }

    public String getGoogleOpenid() {
        return googleOpenid;
    }

    private String fbOpenid;
    private String googleOpenid;

    public GarmeVikUserInfo(JSONObject userInfo) {
        // Required keys are read in order with getString, and any JSONException is only logged. If
        // "sign" is missing, for example, account, id and token stay set, but sign, time, the bind
        // flags and the open ids stay null.
        try {
            mUserAccount = userInfo.getString("account");
            mUserId = userInfo.getString("user_id");
            GarmeVikSDKBean.userId = mUserId;
            mUserToken = userInfo.getString("token");
            mSign = userInfo.getString("sign");
            mTime = userInfo.getString("time");
            // Bind flags are kept as raw strings, not parsed to booleans.
            isBindFB = userInfo.getString("is_bind_fb");
            isBindGoogle = userInfo.getString("is_bind_google");
            isBindLine = userInfo.getString("is_bind_line");
            // optString falls back to "" when the key is absent. This runs only if every earlier
            // required key was present; otherwise both open ids stay null.
            fbOpenid = userInfo.optString("fb_openid", "");
            googleOpenid=userInfo.optString("google_openid","");
        } catch (JSONException e) {
            Log.d("garmevik", "map_error=" + e.toString());
        }
    }
    //个人信息
    private String isBindGoogle;
    private String isBindFB;
    private String isBindLine;

    public String getUserAccount() {
        return mUserAccount;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getSign() {
        return mSign;
    }

    public String getTime() {
        return mTime;
    }

    public String getUserToken() {
        return mUserToken;
    }

    public String getIsBindGoogle() {
        return isBindGoogle;
    }

    public String getIsBindFB() {
        return isBindFB;
    }

    public String getIsBindLine() {
        return isBindLine;
    }
}
