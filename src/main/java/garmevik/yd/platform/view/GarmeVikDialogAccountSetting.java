/*
 * Shows a full-screen account settings dialog that cannot be cancelled. It displays the current
 * user id and lets the user copy it. Its buttons open the bind or switch account dialogs, which
 * replace this one, and the rule and privacy items open a web page. Every view is found by
 * resource name through GarmeVikRESFinder. The context must be an Activity, because listeners cast
 * it to run work on the UI thread and show toasts.
 */
package garmevik.yd.platform.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import garmevik.yd.platform.GarmeVikPlatform;
import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.model.GarmeVikAliReport;
import garmevik.yd.platform.util.GarmeVikRESFinder;
import garmevik.yd.platform.util.GarmeVikUtil;

/**
 * 外语版本的账号设置弹窗
 */
public class GarmeVikDialogAccountSetting extends Dialog {
    /**
     * Web page dialog reused for both the agreement and privacy pages; created lazily in onStart.
     */
    private GarmeVikWebRule garmeVikWebRule;
    private PercentRelativeLayout prlBindAccount, prlSwitchAccount;
    private AppCompatTextView foreignRule, foreignPrivacy, accountId, accountCopy;
    private ImageView ivForeignClose;
    private Context mContext;

    public GarmeVikDialogAccountSetting(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_dialog"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(GarmeVikRESFinder.getId(mContext, "layout", "foreign_dialog_account_setting"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(false);

        ivForeignClose = findViewById(GarmeVikRESFinder.getId(mContext, "id", "foreign_close"));
        prlBindAccount = findViewById(GarmeVikRESFinder.getId(mContext, "id", "foreign_bind_account"));
        prlSwitchAccount = findViewById(GarmeVikRESFinder.getId(mContext, "id", "foreign_switch_account"));
        foreignRule = findViewById(GarmeVikRESFinder.getId(mContext, "id", "foreign_rule"));
        foreignPrivacy = findViewById(GarmeVikRESFinder.getId(mContext, "id", "foreign_privacy"));
        accountId = findViewById(GarmeVikRESFinder.getId(mContext, "id", "foreign_account_id"));
        accountCopy = findViewById(GarmeVikRESFinder.getId(mContext, "id", "foreign_account_copy"));
        // The paint's flags are replaced with the underline flag alone.
        accountCopy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        accountCopy.setOnClickListener(new copyListener());

        ivForeignClose.setOnClickListener(new closeListener());
        foreignPrivacy.setOnClickListener(new privacyListener());
        foreignRule.setOnClickListener(new ruleListener());
        prlBindAccount.setOnClickListener(new bindListener());
        prlSwitchAccount.setOnClickListener(new switchListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null == garmeVikWebRule) {
            // Created only once per dialog, so later onStart calls reuse the same web dialog.
            garmeVikWebRule = new GarmeVikWebRule(mContext);
        }

        if (null != accountId) {
            // The label string is followed directly by the user id; the copy listener relies on
            // this text containing a ':' before the id.
            accountId.setText(GarmeVikRESFinder.getString(mContext, "foreign_account_id") + GarmeVikPlatform.getInstance().getUserInfo().getUserId());
        }
    }

    @Override
    public void show() {
        // Guards against a second show while already visible.
        if (isShowing()) {
            return;
        }

        super.show();
    }

    /**
     * Both rule items share one web dialog and only change its URL before showing it.
     */
    private void showWebRule(String url) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                garmeVikWebRule.setUrl(url);
                garmeVikWebRule.show();
            }
        });
    }

    private class copyListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Takes the part after the first ':'. For example, "ID:12345" copies "12345". Text
            // without a ':' throws ArrayIndexOutOfBoundsException, and any further ':' truncates
            // the copy.
            String[] accountInfo = accountId.getText().toString().split(":");
            String info = accountInfo[1];

            Log.d("xcc_copy", "accountInfo====>>>>" + info);

            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(null, info);
            cm.setPrimaryClip(mClipData);

            // The toast appears only if the clipboard reports content after the write.
            if (cm.hasPrimaryClip()) {
                ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
                item.getText();
                GarmeVikUtil.showToast((Activity) mContext, "Copy successful");
            }
        }
    }

    private class switchListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            //阿里数据上报
            Bundle bundle = new Bundle();
            // Reports a switch-account action with id 7206 and the current timestamp before the
            // switch dialog opens.
            bundle.putString(GarmeVikConstant.ACTION_ID, "7206");
            bundle.putString(GarmeVikConstant.ACTION_NAME, "switchui");
            bundle.putString(GarmeVikConstant.ACTION_CREATE_TIME, String.valueOf(GarmeVikUtil.getTimeStamp()));
            GarmeVikAliReport.getInstance().reportActionEvent(bundle);

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The next dialog is shown before this one is dismissed, so the screen is
                    // never left without a dialog.
                    new GarmeVikDialogSwitchAccount(mContext).show();
                    dismiss();
                }
            });
        }
    }

    private class bindListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new GarmeVikDialogBindAccount(mContext).show();
                    dismiss();
                }
            });
        }
    }

    private class privacyListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showWebRule(GarmeVikConstant.URL_PRIVACY);
        }
    }

    private class ruleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showWebRule(GarmeVikConstant.URL_AGREEMENT);
        }
    }

    private class closeListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }
}
