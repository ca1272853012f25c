/*
 * Shows a full-screen web page holding the announcement, with JavaScript on and zoom and scroll
 * bars off. The URL is read from GarmeVikSDKBean each time the dialog starts. Any touch the dialog
 * itself handles dismisses it. Dismissal is overridden, so every way of closing tells the platform
 * the announcement step is finished.
 */
package garmevik.yd.platform.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;
import garmevik.yd.platform.GarmeVikPlatform;
import garmevik.yd.platform.util.GarmeVikRESFinder;

public class GarmeVikDialogAnnouncement extends Dialog {
    private Context mContext;
    private WebView webView;

    public GarmeVikDialogAnnouncement(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_dialog"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mContext, "layout", "foreign_dialog_announcement"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        webView = findViewById(GarmeVikRESFinder.getId(mContext, "id", "foreign_web"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true); // 支持js
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webView.getSettings().setSupportZoom(false); // 不支持缩放
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false); // 竖向滚动条不可用
        // NARROW_COLUMNS lets the WebView fit text columns to the screen width where it can.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d("xcc", "load announcement url =====>>>>>" + GarmeVikSDKBean.announcementUrl);
        // Loading here instead of in onCreate reloads the page, with the current URL, every time
        // the dialog is shown again.
        webView.loadUrl(GarmeVikSDKBean.announcementUrl);
    }

    @Override
    public void show() {
        Log.d("xcc", "announcement show");
        if (isShowing()) {
            return;
        }

        super.show();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    public void dismiss() {
        Log.d("xcc", "announcement dismiss");
        // Runs on every dismiss call, before the window is removed, whatever triggered it.
        GarmeVikPlatform.getInstance().afterAnnouncement();
        super.dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("xcc", "onTouchEvent");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("xcc", "isOutOfBounds");
                dismiss();
            }
        });
        return super.onTouchEvent(event);
    }

    // 判断点击区域是否超出弹窗以外的区域
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // The touch is outside when it lies more than the window touch slop beyond the decor view.
        // With slop 16 and width 800, x = -20 or 820 counts as outside, but x = 810 does not.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
}
