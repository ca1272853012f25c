/*
 * Shows a full-screen dialog whose WebView loads the URL last passed to setJumpUrl, and lets page
 * script close the dialog through a bridge named Garmevik. When the page asks for a file,
 * chromeClient stores the WebView's callback, and take offers a choice between a gallery picker
 * and the camera. Each choice starts an activity on the hosting Activity with its own request
 * code. The host must pass those results to onActivityResult, which hands the picked or captured
 * Uri back to the page and clears the stored callback. The constructor's context must be an
 * Activity, since it is cast to one to start activities and run UI work.
 */
package garmevik.yd.platform.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import garmevik.yd.platform.util.GarmeVikRESFinder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GarmeVikKefuWeb extends Dialog {
    private WebView mWebView;
    private Context mContext;
    /**
     * Fixed at construction; on Android 10 and above the camera writes into a new MediaStore row
     * instead of an app-specific file.
     */
    private boolean isAndroidQ;

    /**
     * Static, so every instance shares one URL. onStart loads whatever was set last, so setJumpUrl
     * must run before the dialog is shown.
     */
    private static String jumpurl;
    /**
     * Request codes given to startActivityForResult; onActivityResult uses them to tell a gallery
     * result from a camera result.
     */
    private static final int FILE_CHOOSER_RESULT_CODE=4010;
    private static final int FILE_CAMERA_RESULT_CODE=4011;

    /**
     * Pending upload callbacks; each is cleared once it has received a value, so a later result is
     * not delivered twice.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Where the camera was told to write. It is set before the camera starts and is sent to the
     * page on success, because the camera's result intent is not read for it.
     */
    private Uri mCameraUri;
    private String mCameraImagePath;

    public GarmeVikKefuWeb(Context context) {
        super(context, GarmeVikRESFinder.getId(context,"style","garmevik_ui_dialog"));
        this.mContext = context;
        this.isAndroidQ = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mContext,"layout","foreign_dialog_kefu"));
        // Done after setContentView so the window fills the screen instead of taking the dialog
        // theme's size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView = findViewById(GarmeVikRESFinder.getId(mContext,"id","garmevik_webview"));
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Looked up again in case onCreate found no view; the settings below apply only when the
        // view exists.
        if (mWebView==null){
            mWebView = findViewById(GarmeVikRESFinder.getId(mContext,"id","garmevik_webview"));
        }

        if (mWebView != null){
            // JavaScript must be on for the page to reach onClose through the bridge added below.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setUseWideViewPort(true);//设置任意比例缩放
            mWebView.getSettings().setLoadWithOverviewMode(true);//设置任意比例缩放
            mWebView.getSettings().setBuiltInZoomControls(false);//设置缩放按钮
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//设置支持自动打开多窗口
            mWebView.getSettings().setSupportZoom(false);//设置是否支持缩放
            mWebView.setHorizontalScrollBarEnabled(false);//是否显示水平滚动条
            mWebView.setVerticalScrollBarEnabled(false);//是否显示垂直滚动条
            mWebView.getSettings().setDomStorageEnabled(true);//开启DOM storage 可以写localstorage
            mWebView.setVerticalScrollBarEnabled(false); //是否显示垂直滚动条
            mWebView.getSettings().setAllowContentAccess(true);//是否允许在WebView中支持访问内容
            mWebView.getSettings().setAllowFileAccess(true); //是否允许访问文件
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);//是否允许运行在一个URL环境中运行来自文件系统的URL去访问其他的源包括文件系统
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);//是否允许运行在一个URL环境中运行来自文件系统从任何来源的内容
            // Exposes this dialog to page script as Garmevik; only methods marked
            // @JavascriptInterface, here onClose, can be called.
            mWebView.addJavascriptInterface(this, "Garmevik");
            mWebView.setWebChromeClient(new chromeClient());
            mWebView.setWebViewClient(new commonClient());
            // Runs on every start, so showing the dialog again reloads the page from jumpurl.
            mWebView.loadUrl(jumpurl);
        }
    }

    class commonClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Loading the URL here and returning true keeps every link the page follows inside
            // this WebView instead of handing it to another app.
            view.loadUrl(request.getUrl().toString());
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    public void setJumpUrl(String url){
        jumpurl = url;
        Log.d("xcc", "kefu jumpurl ="+jumpurl);
    }

    @Override
    public void show() {
        // Makes a second show call while the dialog is already visible do nothing.
        if (isShowing()){return;}
        super.show();
    }

    //takephoto
    public void take(){
        ((Activity)mContext).runOnUiThread(new  Runnable() {
            @Override
            public void run() {
                // Runs inside runOnUiThread so take can be called from any thread; the Activity
                // cast above requires mContext to be an Activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select")
                        .setMessage("Select file upload method")
                        .setPositiveButton("Photos", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openPhoto();
                            }
                        })
                        .setNegativeButton("Camera", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openCamera();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            // Dismissing without a choice still answers the page with null,
                            // because the pending callback must receive a value before the WebView
                            // accepts another file request.
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                //未选择上传方式，告知页面本次没有文件
                                onActivityResult(FILE_CHOOSER_RESULT_CODE, Activity.RESULT_CANCELED, null);
                            }
                        });

                AlertDialog photoAlert= builder.create();
                photoAlert.show();
            }
        });
    }

    // 打开相机
    private void openCamera() {
        Log.d("xccH5", "openCamera");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        PackageManager packageManager = mContext.getPackageManager();
        // With no app able to take pictures, the page is told the capture was cancelled.
        if (cameraIntent.resolveActivity(packageManager) != null) {
            Uri photoUri = null;
            if (isAndroidQ) {
                // Android 10 and above: a new image row in MediaStore that the camera writes into.
                photoUri = createImageUri();
            } else {
                File photoFile = null;
                try {
                    // Older versions use a file in the app's external pictures folder; an
                    // IOException leaves photoFile null, which ends in a cancelled result.
                    photoFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d("xccH5", "photoFile ======>>>>>" + photoFile);
                if (photoFile != null) {
                    mCameraImagePath = photoFile.getAbsolutePath();
                    // From Android 7 a file Uri cannot be shared with another app, so the file is
                    // passed through a FileProvider. Its authority is the package name plus
                    // .fileprovider, and it must match a provider declared by the app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String cameraPath =  mContext.getPackageName() +".fileprovider";
                        photoUri = FileProvider.getUriForFile(mContext, cameraPath, photoFile);
                    } else {
                        photoUri = Uri.fromFile(photoFile);
                    }
                    Log.d("xccH5", "photoUri =====>>>>>" + photoUri);
                }
            }

            // Kept for onActivityResult, which sends this Uri to the page when the camera reports
            // success.
            mCameraUri = photoUri;
            Log.d("xccH5", "photoUri ======>>>>>" + photoUri);
            if (photoUri != null) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Lets the camera app write to the content Uri.
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                ((Activity)mContext).startActivityForResult(cameraIntent,FILE_CAMERA_RESULT_CODE);
            } else {
                // No usable output Uri means the page is answered at once as cancelled.
                onActivityResult(FILE_CAMERA_RESULT_CODE, Activity.RESULT_CANCELED, null);
            }
        }else {
            Log.d("xccH5", "找不到相机");
            onActivityResult(FILE_CAMERA_RESULT_CODE, Activity.RESULT_CANCELED, null);
        }
    }

    private Uri createImageUri() {
        // Uses the external image collection when shared storage is mounted and the internal one
        // otherwise; insert returns the new row's Uri, or null if it fails.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return mContext.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    private File createImageFile() throws IOException {
        // Names the file after the current time to the second and gives it no extension, so two
        // captures within the same second share one file name.
        String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        Log.d("xccH5", "imageName =====>>>>>" + imageName);
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // mkdir creates only the last folder level.
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, imageName);
        // Returns null when the storage holding the file is not mounted, which openCamera treats
        // as a failed capture.
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }

    // 打开相册
    private void openPhoto() {
        // Asks for any openable image; the chooser lets the user pick which app supplies it.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent i = Intent.createChooser(intent, "Image Chooser");
        ((Activity)mContext).startActivityForResult(i, FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Must be called from the host Activity's own onActivityResult, since both pickers are started
     * on that Activity. Each branch answers whichever callback is pending, with null for anything
     * but RESULT_OK, and then clears it. Example: a camera result with RESULT_OK gives the page an
     * array holding just mCameraUri.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        if (requestCode == FILE_CAMERA_RESULT_CODE) {
            // A camera result with no pending request is dropped.
            if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
            if (mUploadCallbackAboveL != null) {
                if (Activity.RESULT_OK == resultCode) {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{mCameraUri});
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
                mUploadCallbackAboveL = null;
            } else if (mUploadMessage != null) {
                if (Activity.RESULT_OK == resultCode) {
                    mUploadMessage.onReceiveValue(mCameraUri);
                } else {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = null;
            }
        }
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // A null intent, as from a cancel or the no-choice path in take, gives a null Uri.
            Uri result = intent == null ? null : intent.getData();
            if (mUploadCallbackAboveL != null) {
                if (Activity.RESULT_OK == resultCode) {
                    // The array form reads the intent itself so that several selected items can be
                    // passed on.
                    onActivityResultAboveL(intent);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
                mUploadCallbackAboveL = null;
            } else if (mUploadMessage != null) {
                if (Activity.RESULT_OK == resultCode) {
                    mUploadMessage.onReceiveValue(result);
                } else {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = null;
            }
        }
    }

    /**
     * Reports whether a path names an existing file; any exception, such as a null path, counts as
     * absent.
     */
    public static boolean hasFile(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()){
                return false;
            }
        }catch (Exception e){
            Log.i("error",e.toString());
            return false;
        }
        return true;
    }

    /**
     * Builds the Uri array from the picker's intent: each ClipData item first, then, if the intent
     * also carries a data Uri, an array holding only that Uri replaces it. Example: three clip
     * items and no data gives three Uris; one clip item plus a data Uri gives just the data Uri. A
     * null intent sends null.
     */
    private void onActivityResultAboveL(Intent intent) {
        Uri[] results = null;
        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    /**
     * Called by page script as Garmevik.onClose on a WebView background thread; Dialog.dismiss
     * posts itself to the dialog's thread when called from another thread.
     */
    @JavascriptInterface
    public void onClose(){
        dismiss();
    }

    class chromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Copies page console output to the log; the base class decides the return value.
            Log.d("xccH5", "consoleMessage =" + consoleMessage.toString());
            Log.d("xccH5", "consoleMessage =" + consoleMessage.message());
            Log.d("xccH5", "consoleMessage =" + consoleMessage.lineNumber());
            Log.d("xccH5", "consoleMessage =" + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true takes over the callback, which is answered later by onActivityResult
            // or by the cancel path in take. The chooser params are not read, and only images are
            // offered.
            mUploadCallbackAboveL= filePathCallback;
            take();
            return true;
        }
    }
}
