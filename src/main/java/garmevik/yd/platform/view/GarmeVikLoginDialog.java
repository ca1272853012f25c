/*
 * Full-screen dialog that sends a typed account and password by GET, either to register or to log
 * in. Both buttons share one GarmeVikHttp and read the fields at click time, and the callback's
 * result code picks success or failure handling. On success the returned data is stored as user
 * info on the platform singleton and the login-success callback fires. On failure a toast shows
 * the raw response and the login-fail callback fires.
 */
package garmevik.yd.platform.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import garmevik.yd.platform.GarmeVikPlatform;
import garmevik.yd.platform.callback.GarmeVikSDKCallback;
import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.common.GarmeVikHttpParams;
import garmevik.yd.platform.model.GarmeVikHttp;
import garmevik.yd.platform.util.GarmeVikRESFinder;
import garmevik.yd.platform.util.GarmeVikUtil;

import java.util.Map;

import org.json.JSONObject;

public class GarmeVikLoginDialog extends Dialog {
    private Context mContext;
    private Button btnRegister;
    private Button btnLogin;

    private EditText etAccount;
    private EditText etPassword;

    private GarmeVikHttp garmeVikHttp = new GarmeVikHttp();

    public GarmeVikLoginDialog(Context context) {
        super(context, GarmeVikRESFinder.getId(context,"style","garmevik_ui_dialog"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mContext,"layout","foreign_dialog_login"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Back presses and outside taps cannot close it; in this class only a successful login
        // dismisses it.
        this.setCancelable(false);

        this.etAccount = findViewById(GarmeVikRESFinder.getId(mContext,"id","garmevik_et_account"));
        this.etPassword = findViewById(GarmeVikRESFinder.getId(mContext,"id","garmevik_et_password"));

        this.btnRegister = findViewById(GarmeVikRESFinder.getId(mContext,"id","garmevik_btn_register"));
        this.btnLogin = findViewById(GarmeVikRESFinder.getId(mContext,"id","garmevik_btn_login"));

        // Listeners are attached after the views are found above.
        this.btnRegister.setOnClickListener(new GarmeVikLoginDialog.btnRegisterListener());
        this.btnLogin.setOnClickListener(new GarmeVikLoginDialog.btnLoginListener());
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        super.show();
    }

    private class btnRegisterListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Registers with the typed credentials; success is handled like a login, but this path
            // leaves the dialog open.
            garmeVikHttp.sendGet(GarmeVikConstant.URL_REGISTER_ACCOUNT,GarmeVikHttpParams.registerAccount(etAccount.getText().toString(),etPassword.getText().toString()), new GarmeVikSDKCallback() {
                @Override
                public void onResult(String resultCode, JSONObject jsonResult, Map<String, Object> map) {
                    // Result codes other than the two handled ones are ignored.
                    switch (resultCode){
                        //请求成功
                        case GarmeVikConstant.HTTP_REQUEST_SUCCESS:
                            try {
                                // The data field is read as a string and parsed again into an
                                // object; if it is missing or not valid JSON, the exception is
                                // printed and no callback runs.
                                JSONObject jsonData = new JSONObject( jsonResult.getString("data"));
                                GarmeVikPlatform.getInstance().setUserInfo(jsonData);
                                //直接执行登录成功回调
                                GarmeVikPlatform.getInstance().doLoginSuccessCallback(jsonData);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        case GarmeVikConstant.HTTP_REQUEST_FAIL:
                            // Casts the context to Activity for the toast, so the dialog needs an
                            // Activity context.
                            GarmeVikUtil.showToast((Activity) mContext,jsonResult.toString());
                            GarmeVikPlatform.getInstance().doLoginFailCallback(jsonResult);
                            break;
                    }
                }
            });
        }
    }

    private class btnLoginListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            garmeVikHttp.sendGet(GarmeVikConstant.URL_LOGIN,GarmeVikHttpParams.userLogin(etAccount.getText().toString(),etPassword.getText().toString()), new GarmeVikSDKCallback() {
                @Override
                public void onResult(String resultCode, JSONObject jsonResult, Map<String, Object> map) {
                    switch (resultCode){
                        //请求成功
                        case GarmeVikConstant.HTTP_REQUEST_SUCCESS:
                            try {
                                // Same parsing as in registration: a missing or malformed data
                                // field skips both callbacks and the dismiss.
                                JSONObject jsonData = new JSONObject( jsonResult.getString("data"));
                                GarmeVikPlatform.getInstance().setUserInfo(jsonData);
                                GarmeVikPlatform.getInstance().doLoginSuccessCallback(jsonData);

                                // Reached only if both platform calls return without throwing.
                                dismiss();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        case GarmeVikConstant.HTTP_REQUEST_FAIL:
                            // The toast shows the whole failure JSON as text before the fail
                            // callback receives it.
                            GarmeVikUtil.showToast((Activity) mContext,jsonResult.toString());
                            GarmeVikPlatform.getInstance().doLoginFailCallback(jsonResult);

                            break;
                    }
                }
            });
        }
    }


}
