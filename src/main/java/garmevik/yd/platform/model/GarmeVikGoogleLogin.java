/*
 * Runs a Google sign-in, either as a login or to bind an account, and sends the ID token to the
 * backend. googleLogin stores the mode, backend url and inner callback in static fields. It builds
 * the sign-in options and client once, signs out after an earlier success, and launches the
 * sign-in intent. The host Activity must pass the matching result intent to onActivityResult. A
 * signed-in account's id and ID token then go to the backend through GarmeVikHttp, and the
 * backend's reply is relayed to the inner callback.
 */
package garmevik.yd.platform.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;
import garmevik.yd.platform.callback.GarmeVikInnerCallback;
import garmevik.yd.platform.callback.GarmeVikSDKCallback;
import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.common.GarmeVikHttpParams;

import java.util.Map;

import org.json.JSONObject;

public class GarmeVikGoogleLogin {
    private static GarmeVikGoogleLogin sInstance;
    private Activity mActivity;
    private static GarmeVikInnerCallback innerCallback;
    private static GarmeVikHttp garmeVikHttp;
    /**
     * The options and client are static and built only once, so GarmeVikSDKBean.google_client_id
     * is read on first use and later changes have no effect.
     */
    private static GoogleSignInOptions gso;
    private static GoogleSignInClient mGoogleSignInClient;
    private String type;
    /**
     * Set to 1 for binding and 0 for login, and passed to the parameter builder.
     */
    private static int googleType;
    private static boolean isGoogleLogin;
    private static String url;


    public static GarmeVikGoogleLogin getInstance() {
        if (sInstance == null) {
            sInstance = new GarmeVikGoogleLogin();
        }
        return sInstance;
    }

    public void googleLogin(Context context, String type, GarmeVikInnerCallback callback) {
        this.type = type;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.mActivity = (Activity) context;
        innerCallback = callback;
        if (garmeVikHttp == null) {
            garmeVikHttp = new GarmeVikHttp();
        }

        if (this.type.equals(GarmeVikConstant.GOOGLE_BIND_ACCOUNT)) {
            googleType = 1;
            url = GarmeVikConstant.URL_GOOGLE_BIND;
        } else {
            googleType = 0;
            url = GarmeVikConstant.URL_GOOGLE_LOGIN;
        }

        // Configure Google Sign In
        if (gso == null) {
            // Requesting an ID token with the client id is what makes getIdToken return the token
            // sent to the backend.
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(GarmeVikSDKBean.google_client_id)
                    .requestEmail()
                    .build();
        }

        if (mGoogleSignInClient == null) {
            mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
        }

        if (isGoogleLogin){
            // Sign-out runs asynchronously on the UI thread, while the sign-in intent below is
            // launched at once.
            googleLogout();
        }

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The host must check this request code itself, because onActivityResult here takes only
        // the intent.
        mActivity.startActivityForResult(signInIntent, GarmeVikSDKBean.googleLoginRequestCode);
    }

    /**
     * Neither the request code nor the result code is checked, so a cancelled sign-in reaches
     * handleSignInResult as a failed task.
     */
    public void onActivityResult(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        handleSignInResult(task);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows an ApiException when the sign-in failed or was cancelled. That
            // case is only logged, and the inner callback is not called.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                Log.i("XCC", "用户名是:" + account.getDisplayName());
                Log.i("XCC", "用户email是:" + account.getEmail());
                Log.i("XCC", "用户头像是:" + account.getPhotoUrl());
                Log.i("XCC", "用户Id是:" + account.getId());
                String googleId = account.getId();
                String token = account.getIdToken();
                isGoogleLogin = true;
                sendGoogleData(googleId, token);
            }
        } catch (ApiException e) {
            Log.w("XCC", "handleSignInResult:error", e);
        }
    }

    private void sendGoogleData(String googleId, String token) {
        if (garmeVikHttp == null) {
            garmeVikHttp = new GarmeVikHttp();
        }
        // The email argument is empty, unlike the Facebook flow, so the backend gets only the
        // mode, id and ID token.
        garmeVikHttp.sendGet(url, GarmeVikHttpParams.google(googleType, googleId, token, ""), new GarmeVikSDKCallback() {
            @Override
            public void onResult(String result, JSONObject data, Map<String, Object> extra) {
                innerCallback.onResult(result, data);
            }
        });
    }

    private void googleLogout() {
        // googleLogin has already built these objects, but they are recreated here if missing so
        // this method can run on its own.
        if (gso == null) {
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(GarmeVikSDKBean.google_client_id)
                    .requestEmail()
                    .build();
        }

        if (mGoogleSignInClient == null) {
            mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passing the Activity ties the listener to that Activity's lifecycle, and the
                // listener only logs when sign-out completes.
                mGoogleSignInClient.signOut().addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.d("xcc", "google logout success");
                    }
                });
            }
        });
    }
}
