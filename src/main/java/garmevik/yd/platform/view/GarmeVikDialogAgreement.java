/*
 * Shows a full-screen user agreement dialog that cannot be cancelled and records that it has been
 * displayed. Its only way out is the accept button, which tells the platform to continue past the
 * agreement. Two text items open the agreement and privacy pages in a shared web dialog.
 */
package garmevik.yd.platform.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;

import garmevik.yd.platform.GarmeVikPlatform;
import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.util.GarmeVikRESFinder;
import garmevik.yd.platform.util.GarmeVikSharedPreferencesUtils;

public class GarmeVikDialogAgreement extends Dialog {
    Button btnAccept;
    AppCompatTextView foreignRule, foreignPrivacy;
    GarmeVikWebRule webRule;
    /**
     * Static, so it holds the Activity of the most recently created instance for all instances.
     */
    static Activity sActivity;

    public GarmeVikDialogAgreement(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_dialog"));
        sActivity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(GarmeVikRESFinder.getId(sActivity, "layout", "foreign_dialog_agreement"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(false);

        webRule = new GarmeVikWebRule(sActivity);
        // Set when the dialog is created, not when the user accepts, so it records display only.
        GarmeVikSharedPreferencesUtils.setParam(sActivity, "agreement_show", true);

        btnAccept = findViewById(GarmeVikRESFinder.getId(sActivity, "id", "foreign_btn_agree"));
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The platform is notified before the dialog closes.
                GarmeVikPlatform.getInstance().afterAgreement();
                dismiss();
            }
        });

        foreignRule = findViewById(GarmeVikRESFinder.getId(sActivity, "id", "foreign_rule"));
        foreignPrivacy = findViewById(GarmeVikRESFinder.getId(sActivity, "id", "foreign_privacy"));
        foreignRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both links reuse one web dialog and switch only its URL before showing.
                webRule.setUrl(GarmeVikConstant.URL_AGREEMENT);
                webRule.show();
            }
        });

        foreignPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webRule.setUrl(GarmeVikConstant.URL_PRIVACY);
                webRule.show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate normally creates webRule first; this only covers a missing instance.
        if (null == webRule) {
            webRule = new GarmeVikWebRule(sActivity);
        }
    }

    @Override
    public void show() {
        // Skips a second show while already visible.
        if (isShowing()) {
            return;
        }

        super.show();
    }

}
