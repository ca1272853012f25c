/*
 * Shows a full-screen, non-cancelable dialog for linking the current account to Facebook or
 * Google. onStart reads the shared bind flags in GarmeVikSDKBean to choose each button's
 * background and whether it can be tapped. A tap logs an action event, then starts that provider's
 * login in bind mode. On success the shared flag is set, the button switches to its bound image
 * and is disabled, and the platform's bind success callback fires; on failure the server message
 * is toasted and the bind fail callback fires. The back button reopens the account settings dialog
 * and dismisses this one.
 */
package garmevik.yd.platform.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;
import garmevik.yd.platform.GarmeVikPlatform;
import garmevik.yd.platform.callback.GarmeVikInnerCallback;
import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.model.GarmeVikAliReport;
import garmevik.yd.platform.model.GarmeVikFBLogin;
import garmevik.yd.platform.model.GarmeVikGoogleLogin;
import garmevik.yd.platform.util.GarmeVikRESFinder;
import garmevik.yd.platform.util.GarmeVikUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikDialogBindAccount extends Dialog {
    private Activity mActivity;
    private Context mContext;
    private ImageView imBack;
    private PercentRelativeLayout prlBindFacebook;
    private PercentRelativeLayout prlBindGoogle;
    /**
     * Language suffix for the bound-state drawables: "zh" when the SDK language is exactly
     * "zh-cn", otherwise "en". It is static, so every instance shares it and it holds whatever the
     * last onStart set.
     */
    static String artLanguage;
    /**
     * The context must be an Activity, or the cast fails. mActivity runs view updates on the UI
     * thread and opens the other dialogs.
     */
    public GarmeVikDialogBindAccount(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_dialog"));
        mContext = context;
        mActivity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mContext, "layout", "foreign_dialog_bind_account"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The back key does not close the dialog; leaving goes through the back image listener.
        setCancelable(false);

        imBack = findViewById(GarmeVikRESFinder.getId(mContext, "id", "foreign_back"));
        prlBindFacebook = findViewById(GarmeVikRESFinder.getId(mContext, "id", "foreign_bind_facebook"));
        prlBindGoogle = findViewById(GarmeVikRESFinder.getId(mContext, "id", "foreign_bind_goolge"));

        imBack.setOnClickListener(new imBackListener());
        prlBindFacebook.setOnClickListener(new bindFBListener());
        prlBindGoogle.setOnClickListener(new bindGoogleListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Example: language "zh-cn" gives "zh", so a bound Facebook button uses drawable
        // foreign_fb_bind_zh, while "en-us" or any other value gives foreign_fb_bind_en. This must
        // run before the update calls below, which build the drawable name from it.
        if (GarmeVikSDKBean.language.equals("zh-cn")) {
            artLanguage = "zh";
        } else {
            artLanguage = "en";
        }

        if (GarmeVikSDKBean.isBindFacebook) {
            updateFbPrlBind();
        } else {
            updateFbPrlUnBind();
            // The unbind helper disables the button. onStart runs on the UI thread, where
            // runOnUiThread runs the runnable at once, so this setEnabled(true) comes after it and
            // leaves an unbound button tappable.
            prlBindFacebook.setEnabled(true);
        }
        if (GarmeVikSDKBean.isBindGoogle) {
            updateGooglePrlBind();
        } else {
            updateGooglePrlUnBind();
            prlBindGoogle.setEnabled(true);
        }
    }

    @Override
    public void show() {
        // Ignores a second show while the dialog is already visible.
        if (isShowing()) return;
        super.show();
    }

    /*监听返回*/
    private class imBackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new GarmeVikDialogAccountSetting(mActivity).show();
                    dismiss();
                }
            });
        }
    }

    /*监听fb*/
    private class bindFBListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Logs the tap as action 7202 with the current timestamp before login starts, so the
            // event is sent even when the login fails.
            bundle.putString(GarmeVikConstant.ACTION_ID, "7202");
            bundle.putString(GarmeVikConstant.ACTION_NAME, "bing_facebook");
            bundle.putString(GarmeVikConstant.ACTION_CREATE_TIME, String.valueOf(GarmeVikUtil.getTimeStamp()));
            GarmeVikAliReport.getInstance().reportActionEvent(bundle);
            GarmeVikFBLogin.getInstance().facebookLogin(mActivity, GarmeVikConstant.FB_BIND_ACCOUNT, new GarmeVikInnerCallback() {
                @Override
                public void onResult(String state, JSONObject data) {
                    switch (state) {
                        case GarmeVikConstant.HTTP_REQUEST_FAIL:
                            try {
                                // If the failure data has no "msg", getString throws and neither
                                // the toast nor the fail callback runs. Any state other than the
                                // two handled here is ignored.
                                String msg = data.getString("msg");
                                GarmeVikUtil.showToast(mActivity, msg);
                                GarmeVikPlatform.getInstance().doBindFailCallback(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case GarmeVikConstant.HTTP_REQUEST_SUCCESS:
                            // Sets the shared flag first, so a later onStart shows Facebook as
                            // bound. The update then leaves the button disabled.
                            GarmeVikSDKBean.isBindFacebook = true;
                            updateFbPrlBind();
                            GarmeVikPlatform.getInstance().doBindSuccessCallback(data);
                            break;
                    }
                }
            });
        }
    }

    /*监听google*/
    private class bindGoogleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Same flow as the Facebook listener, logged as action 7204 and using Google login in
            // bind mode.
            bundle.putString(GarmeVikConstant.ACTION_ID, "7204");
            bundle.putString(GarmeVikConstant.ACTION_NAME, "bing_google");
            bundle.putString(GarmeVikConstant.ACTION_CREATE_TIME, String.valueOf(GarmeVikUtil.getTimeStamp()));
            GarmeVikAliReport.getInstance().reportActionEvent(bundle);
            GarmeVikGoogleLogin.getInstance().googleLogin(mContext, GarmeVikConstant.GOOGLE_BIND_ACCOUNT, new GarmeVikInnerCallback() {
                @Override
                public void onResult(String state, JSONObject data) {
                    switch (state) {
                        case GarmeVikConstant.HTTP_REQUEST_FAIL:
                            try {
                                String msg = data.getString("msg");
                                GarmeVikUtil.showToast(mActivity, msg);
                                GarmeVikPlatform.getInstance().doBindFailCallback(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case GarmeVikConstant.HTTP_REQUEST_SUCCESS:
                            GarmeVikSDKBean.isBindGoogle = true;
                            updateGooglePrlBind();
                            GarmeVikPlatform.getInstance().doBindSuccessCallback(data);
                            break;
                    }
                }
            });
        }
    }
    /**
     * Shows the language-specific bound image and disables the button. It goes through
     * runOnUiThread so a login callback can call it whichever thread that callback arrives on.
     */
    private void updateFbPrlBind() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                prlBindFacebook.setBackgroundResource(GarmeVikRESFinder.getId(mActivity, "drawable", "foreign_fb_bind_"+artLanguage));
                prlBindFacebook.setEnabled(false);
            }
        });
    }

    /**
     * Shows the login-style image for an unbound account. It disables the button too, so a caller
     * that wants the button tappable must re-enable it afterwards, as onStart does.
     */
    private void updateFbPrlUnBind() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                prlBindFacebook.setBackgroundResource(GarmeVikRESFinder.getId(mActivity, "drawable", "foreign_fb_login"));
                prlBindFacebook.setEnabled(false);
            }
        });
    }

    private void updateGooglePrlUnBind() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                prlBindGoogle.setBackgroundResource(GarmeVikRESFinder.getId(mActivity, "drawable", "foreign_google_login"));
                prlBindGoogle.setEnabled(false);
            }
        });
    }
    private void updateGooglePrlBind() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                prlBindGoogle.setBackgroundResource(GarmeVikRESFinder.getId(mActivity, "drawable", "foreign_google_bind_"+artLanguage));
                prlBindGoogle.setEnabled(false);
            }
        });
    }
}
