/*
 * Shows a full-screen dialog that loads a payment page in a WebView and exposes a JavaScript
 * bridge named "Garmevik" through which the page reports results, closes the dialog or hands off
 * to Google Play billing. setUrl must be called before the dialog starts, because onStart loads
 * that URL. Bridge calls are honored only while the current page shares scheme and authority with
 * that URL, and onPageStarted keeps the current address up to date for this check. Results go to
 * the platform's success or fail callback as code/msg JSON. The back key instead asks the server
 * whether the current trade number was paid, reports the outcome, and then dismisses.
 */
package garmevik.yd.platform.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;
import garmevik.yd.platform.GarmeVikPlatform;
import garmevik.yd.platform.callback.GarmeVikSDKCallback;
import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.common.GarmeVikHttpParams;
import garmevik.yd.platform.model.GarmeVikGooglePay;
import garmevik.yd.platform.model.GarmeVikHttp;
import garmevik.yd.platform.util.GarmeVikRESFinder;
import garmevik.yd.platform.util.GarmeVikUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikPayWeb extends Dialog {

    private Context mContext;
    private WebView mWebView;
    /**
     * Reused by every order check; put overwrites the same keys each time.
     */
    private JSONObject paySuccessJson = new JSONObject();
    private JSONObject payFailJson = new JSONObject();
    private GarmeVikHttp garmeVikHttp;
    /**
     * Set only by onPayResult with code 0; onBack reads it to avoid reporting a second result,
     * then resets it.
     */
    private boolean isPayState = false; // 状态锁

    /**
     * Static, so it is shared by all instances and the last setUrl call wins.
     */
    private static String jumpurl;
    /**
     * Written by onPageStarted and read by the bridge methods, which WebView runs on a thread
     * other than the UI thread, hence volatile.
     */
    private volatile String pageUrl; // 当前页面地址，只有支付页本站的页面可调用JS接口

    public GarmeVikPayWeb(Context mContext) {
        super(mContext, GarmeVikRESFinder.getId(mContext, "style", "garmevik_ui_dialog"));
        this.mContext = mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mContext, "layout", "foreign_dialog_show_pay"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, //宽度填满全屏
                WindowManager.LayoutParams.MATCH_PARENT);      //高度填满全屏
        mWebView = findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_webview"));
    }

    /**
     * Must run before show(), since onStart passes this value to loadUrl.
     */
    public void setUrl(String url) {
        jumpurl = url;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Covers the case where onCreate's lookup returned null; setup is skipped if the view
        // still cannot be found.
        if (mWebView == null) {
            mWebView = findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_webview"));
        }
        if (mWebView != null) {
            setWebView();
        }
    }

    private void setWebView() {
        //支持js脚本
        mWebView.getSettings().setJavaScriptEnabled(true);
        //将图片调整到适合webview的大小
        mWebView.getSettings().setUseWideViewPort(true);
        // 缩放至屏幕的大小
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //隐藏原生的缩放控件
        mWebView.getSettings().setBuiltInZoomControls(false);
        //允许JS弹窗
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //不支持缩放
        mWebView.getSettings().setSupportZoom(false);
        //横向滚动条不可见
        mWebView.setHorizontalScrollBarEnabled(false);
        //竖向滚动条不可见；
        mWebView.setVerticalScrollBarEnabled(false);
        //启用 localStorage
        mWebView.getSettings().setDomStorageEnabled(true);
        //滚动条不可见
        mWebView.setVerticalScrollBarEnabled(false);
        //注册JS接口
        mWebView.addJavascriptInterface(this, "Garmevik");
        //设置WebChromeClient类
        mWebView.setWebChromeClient(new WebChromeClient());
        //设置WebViewClient类,直接在当前Webview中打开链接
        mWebView.setWebViewClient(new commonClient());
        // Seeded before loading so the origin check has a value even before the first
        // onPageStarted arrives.
        pageUrl = jumpurl;
        mWebView.loadUrl(jumpurl);
    }

    private boolean fromPayPage() {
        // Authority includes host, port and user info. A page on the same scheme and host but a
        // different path passes, while a different host or an http/https mismatch fails.
        Uri page = Uri.parse(pageUrl), pay = Uri.parse(jumpurl);
        return TextUtils.equals(page.getScheme(), pay.getScheme()) && TextUtils.equals(page.getAuthority(), pay.getAuthority());
    }

    @Override
    public void show() {
        // Guards against showing the dialog twice when show() is called repeatedly.
        if (isShowing()) {
            return;
        }
        super.show();
    }

    /**
     * 关闭弹窗
     */
    @JavascriptInterface
    public void closeDialog() {
        if (!fromPayPage()) return;
        Log.d("GarmeVikPayWeb", "closeDialog");
        dismiss();
    }

    /**
     * 支付返回接口
     */
    @JavascriptInterface
    public void onPayResult(int code, String msg) {
        if (!fromPayPage()) return;
        Log.d("GarmeVikPayWeb", "onPayResult code====>>>> " + code + ";msg =" + msg);
        // Only code 0 counts as success; the flag lets a later onBack close the dialog silently.
        if (code == 0) {
            isPayState = true;
        }
        // Every result is forwarded, success or failure.
        doPayCallBack(code, msg);

    }

    /**
     * 支付页面返回接口
     */
    @JavascriptInterface
    public void onBack(int code, String msg) {
        if (!fromPayPage()) return;
        Log.d("GarmeVikPayWeb", "onBack code====>>>> " + code + ";msg =" + msg);
        // 如果已支付成功则直接隐藏支付页面
        if (isPayState) {
            Log.d("GarmeVikPayWeb", "onBack isPayState====>>>> " + isPayState);
            isPayState = false;
            dismiss();
        } else {
            // 主动关闭
            doPayCallBack(code, msg);
            if (msg != null && !msg.isEmpty()) {
                // The cast requires the dialog's context to be an Activity.
                GarmeVikUtil.showToast((Activity) mContext, msg);
            }
            dismiss();
        }
    }

    /**
     * 安卓调用google支付
     */
    @JavascriptInterface
    public void clientGooglePay(String productId, String developerPayload) {
        if (!fromPayPage()) return;
        // The dialog closes right after starting the billing request.
        GarmeVikGooglePay.getInstance().googlePay(productId, developerPayload);
        dismiss();
    }

    /**
     * 支付回调
     */
    private void doPayCallBack(int code, String msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            if (code == 0) {
                GarmeVikPlatform.getInstance().doPaySuccessCallback(jsonObject);
            } else {
                GarmeVikPlatform.getInstance().doPayFailCallback(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 重写返回键
     */
    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the dialog directly; dismissal waits for the
        // order check response.
        checkOrderState();
    }

    /**
     * 请求二次确认
     */
    private void checkOrderState() {
        // Created lazily once and reused for later back presses.
        if (garmeVikHttp == null) {
            garmeVikHttp = new GarmeVikHttp();
        }
        // The query is built from the static user id and returns that user's orders;
        // GarmeVikSDKBean.tradeNo must be set before the response is compared.
        garmeVikHttp.sendGet(GarmeVikConstant.URL_CHECK_ORDER_STATE, GarmeVikHttpParams.checkOrderState(GarmeVikSDKBean.userId),
                new GarmeVikSDKCallback() {
                    @Override
                    public void onResult(String status, JSONObject result, Map<String, Object> extra) {
                        switch (status) {
                            case GarmeVikConstant.HTTP_REQUEST_SUCCESS:
                                try {
                                    // The "data" field holds the order list as a JSON array
                                    // string.
                                    JSONArray jsonArray = new JSONArray(result.getString("data"));
                                    Log.d("xcc_jsonArray","length ====>>>>"+jsonArray.length());
                                    Log.d("xcc_jsonArray",""+jsonArray);
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject json_obj = jsonArray.getJSONObject(i);
                                            // Example: with three orders where index 1 matches,
                                            // success is reported and the loop breaks. With no
                                            // match, the check below reports failure at i == 2.
                                            if (GarmeVikSDKBean.tradeNo.equals(json_obj.getString("trade_no"))) {
                                                paySuccessJson.put("code", 0);
                                                paySuccessJson.put("msg", "支付成功");
                                                GarmeVikPlatform.getInstance().doPaySuccessCallback(paySuccessJson);
                                                break;
                                            }
                                            // Failure is reported only after the last element has
                                            // been checked without a match.
                                            if (i == jsonArray.length() - 1) {

                                                payFailJson.put("code", -1);
                                                payFailJson.put("msg", "支付失败");
                                                GarmeVikPlatform.getInstance().doPayFailCallback(payFailJson);
                                            }
                                        }
                                    }else {
                                        payFailJson.put("code", -1);
                                        payFailJson.put("msg", "支付失败");
                                        GarmeVikPlatform.getInstance().doPayFailCallback(payFailJson);
                                    }
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismiss();
                                        }
                                    });
                                } catch (JSONException e) {
                                    // On a parse error, no callback fires and the dialog stays
                                    // open.
                                    e.printStackTrace();
                                }
                                break;
                            // Treats a failed request as a failed payment and closes the dialog.
                            case GarmeVikConstant.HTTP_REQUEST_FAIL:
                                try {
                                    payFailJson.put("code", -1);
                                    payFailJson.put("msg", "支付失败");
                                    GarmeVikPlatform.getInstance().doPayFailCallback(payFailJson);
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismiss();
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Any other status leaves the dialog open without a callback.
                                break;
                        }
                    }
                });
    }

    /**
     * Keeps all navigation inside this WebView so pageUrl tracks every page that is loaded.
     */
    class commonClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("GarmeVikPayWeb", "url = " + url);
            view.loadUrl(url);
            // Returning true tells WebView that the app has handled the URL itself.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded at the start of each load so bridge calls from a page on another origin are
            // rejected from that point on.
            pageUrl = url;

            super.onPageStarted(view, url, favicon);

        }
    }

}
