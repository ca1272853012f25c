// Stand-in for the Facebook login SDK (it needs androidx, which is not to be had here): a sign-in service, kept plain.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Starts the login screen for result. Its result Intent, handed to CallbackManager.onActivityResult,
 * carries the user id and token in EXTRA_USER_ID and EXTRA_TOKEN (any other extras tell of the user).
 */
public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "access_token";

    private static LoginManager instance;
    private AccessToken accessToken;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                    return;
                }
                Bundle extras = data == null ? null : data.getExtras();
                if (resultCode != Activity.RESULT_OK || extras == null
                        || extras.getString(EXTRA_USER_ID) == null || extras.getString(EXTRA_TOKEN) == null) {
                    callback.onError(new FacebookException("login failed"));
                    return;
                }
                accessToken = new AccessToken(extras.getString(EXTRA_TOKEN), extras.getString(EXTRA_USER_ID), extras);
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    /** The token of the login that is in force, or null. */
    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void logOut() {
        accessToken = null;
    }
}
