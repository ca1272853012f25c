/*
 * Shows a full-screen dialog with a WebView that loads whatever URL was set through setUrl, and
 * both the agreement and the privacy pages open through it. The page is loaded in onStart, so
 * setUrl has to be called before show. The overridden show keeps a second call from showing the
 * dialog again while it is already visible.
 */
package garmevik.yd.platform.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import garmevik.yd.platform.util.GarmeVikRESFinder;

/**
 * 用户协议、隐私政策页面
 */
public class GarmeVikWebRule extends Dialog {
    private Context mContext;
    private WebView mWebView;
    private String mUrl;

    public GarmeVikWebRule(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_dialog"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mContext, "layout", "foreign_dialog_web_rule"));
        // Applied after setContentView so the window fills the screen instead of using the dialog
        // style's size.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mWebView = findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_webview"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        //直接在当前Webview中打开链接
        mWebView.setWebViewClient(new WebViewClient());
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the dialog is shown, so the current mUrl is loaded again on every
        // show; it is null if setUrl was never called.
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        super.show();
    }
}
