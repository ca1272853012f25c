/*
 * Shows a full-screen, non-cancelable dialog for switching the signed-in account to a Facebook or
 * Google one. Each button logs an action event and starts that provider's login in switch mode.
 * The result callback either opens the login dialog, when the server asks for it, or takes over
 * the new account: it refreshes the shared bind flags, saves the credentials locally, sets the
 * platform's user info and fires the login success callback. On failure the server message is
 * toasted and the login fail callback fires instead. The back button returns to the account
 * settings dialog.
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
import garmevik.yd.platform.model.GarmeVikLocalUser;
import garmevik.yd.platform.util.GarmeVikRESFinder;
import garmevik.yd.platform.util.GarmeVikUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikDialogSwitchAccount extends Dialog {

    private Activity mActivity;
    private ImageView imBack;
    private PercentRelativeLayout prlSwitchFacebook;
    private PercentRelativeLayout prlSwitchGoogle;

    /**
     * The context must be an Activity, or the cast fails. mActivity is used for resources,
     * UI-thread work and opening the other dialogs.
     */
    public GarmeVikDialogSwitchAccount(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_dialog"));
        mActivity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mActivity, "layout", "foreign_dialog_switch_account"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The back key does not close the dialog; the back image and a handled success result are
        // what dismiss it.
        setCancelable(false);
        imBack = findViewById(GarmeVikRESFinder.getId(mActivity, "id", "foreign_back"));
        prlSwitchFacebook = findViewById(GarmeVikRESFinder.getId(mActivity, "id", "foreign_switch_facebook"));
        prlSwitchGoogle = findViewById(GarmeVikRESFinder.getId(mActivity, "id", "foreign_switch_goolge"));

        imBack.setOnClickListener(new imBackListener());
        prlSwitchFacebook.setOnClickListener(new facebookListener());
        prlSwitchGoogle.setOnClickListener(new googleListener());
    }

    @Override
    public void show() {
        // Ignores a second show while the dialog is already visible.
        if (isShowing()) return;
        super.show();
    }

    private class imBackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens the account settings dialog, then dismisses this one, both on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new GarmeVikDialogAccountSetting(mActivity).show();
                    dismiss();
                }
            });
        }
    }

    private class facebookListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Logs the tap as action 7207 with the current timestamp before login starts.
            bundle.putString(GarmeVikConstant.ACTION_ID, "7207");
            bundle.putString(GarmeVikConstant.ACTION_NAME, "switchui_facebook");
            bundle.putString(GarmeVikConstant.ACTION_CREATE_TIME, String.valueOf(GarmeVikUtil.getTimeStamp()));
            GarmeVikAliReport.getInstance().reportActionEvent(bundle);
            GarmeVikFBLogin.getInstance().facebookLogin(mActivity, GarmeVikConstant.FB_SWITCH_ACCOUNT, new GarmeVikInnerCallback() {
                @Override
                public void onResult(String state, JSONObject data) {
                    switch (state) {
                        case GarmeVikConstant.HTTP_REQUEST_FAIL:
                            try {
                                // If the failure data lacks "msg", the JSONException skips both
                                // the toast and the login fail callback.
                                String msg = data.getString("msg");
                                GarmeVikUtil.showToast(mActivity, msg);
                                GarmeVikPlatform.getInstance().doLoginFailCallback(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case GarmeVikConstant.HTTP_REQUEST_SUCCESS:
                            try {
                                // The payload arrives as a JSON string under "data" and is parsed
                                // into its own object. A missing key, bad JSON or a missing field
                                // below throws into the catch, so the dialog stays open and no
                                // callback fires.
                                JSONObject dataObject = new JSONObject(data.getString("data"));
                                // The value 1 means the server wants the user to sign in through
                                // the login dialog. In that case the new account is not taken over
                                // here, but this dialog is still dismissed below.
                                if (dataObject.getInt("is_show_login_win") == 1) {
                                    //弹出登录窗口
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Posted through runOnUiThread so the login dialog is
                                            // created on the UI thread whichever thread the
                                            // callback arrives on.
                                            new GarmeVikLoginDialog(mActivity).show();
                                        }
                                    });
                                } else {
                                    //保存绑定状态
                                    if (dataObject.getInt("is_bind_google") == 1) {
                                        GarmeVikSDKBean.isBindGoogle = true;
                                    } else {
                                        GarmeVikSDKBean.isBindGoogle = false;
                                    }

                                    // Only the value 1 counts as bound; 0 or any other number
                                    // clears the flag. Both flags are rewritten from the new
                                    // account's data.
                                    if (dataObject.getInt("is_bind_fb") == 1) {
                                        GarmeVikSDKBean.isBindFacebook = true;
                                    } else {
                                        GarmeVikSDKBean.isBindFacebook = false;
                                    }

                                    //保存用户数据
                                    String valueAccount = dataObject.getString("account");
                                    // If either field is missing, getString throws before the
                                    // credentials or user info are written, though the bind flags
                                    // above have already changed.
                                    String valuePassword = dataObject.getString("password");
                                    // Credentials are saved and user info set before the success
                                    // callback, so both are in place when the callback runs.
                                    GarmeVikLocalUser.writeLocalUser(mActivity, valueAccount, valuePassword);
                                    GarmeVikPlatform.getInstance().setUserInfo(dataObject);
                                    //登录成功回调
                                    GarmeVikPlatform.getInstance().doLoginSuccessCallback(dataObject);
                                }
                                // Reached on both success branches, but skipped when parsing
                                // throws.
                                dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        }
    }

    private class googleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Same flow as the Facebook listener, logged as action 7209 and using Google login in
            // switch mode; the result handling is identical.
            bundle.putString(GarmeVikConstant.ACTION_ID, "7209");
            bundle.putString(GarmeVikConstant.ACTION_NAME, "switchui_google");
            bundle.putString(GarmeVikConstant.ACTION_CREATE_TIME, String.valueOf(GarmeVikUtil.getTimeStamp()));
            GarmeVikAliReport.getInstance().reportActionEvent(bundle);
            //开始Google登录
            GarmeVikGoogleLogin.getInstance().googleLogin(mActivity, GarmeVikConstant.GOOGLE_SWITCH_ACCOUNT, new GarmeVikInnerCallback() {
                @Override
                public void onResult(String state, JSONObject data) {
                    switch (state) {
                        case GarmeVikConstant.HTTP_REQUEST_FAIL:
                            try {
                                String msg = data.getString("msg");
                                GarmeVikUtil.showToast(mActivity, msg);
                                GarmeVikPlatform.getInstance().doLoginFailCallback(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case GarmeVikConstant.HTTP_REQUEST_SUCCESS:
                            try {
                                JSONObject dataObject = new JSONObject(data.getString("data"));
                                if (dataObject.getInt("is_show_login_win") == 1) {
                                    //弹出登录窗口
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new GarmeVikLoginDialog(mActivity).show();
                                        }
                                    });
                                } else {
                                    //保存绑定状态
                                    if (dataObject.getInt("is_bind_google") == 1) {
                                        GarmeVikSDKBean.isBindGoogle = true;
                                    } else {
                                        GarmeVikSDKBean.isBindGoogle = false;
                                    }

                                    if (dataObject.getInt("is_bind_fb") == 1) {
                                        GarmeVikSDKBean.isBindFacebook = true;
                                    } else {
                                        GarmeVikSDKBean.isBindFacebook = false;
                                    }

                                    //保存用户数据
                                    String valueAccount = dataObject.getString("account");
                                    String valuePassword = dataObject.getString("password");
                                    GarmeVikLocalUser.writeLocalUser(mActivity, valueAccount, valuePassword);
                                    GarmeVikPlatform.getInstance().setUserInfo(dataObject);
                                    //登录成功回调
                                    GarmeVikPlatform.getInstance().doLoginSuccessCallback(dataObject);
                                }
                                dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        }
    }

}
