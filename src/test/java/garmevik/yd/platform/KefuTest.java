/*
 * Opens the customer-service page after a guest login and checks that the loaded URL carries the
 * project, openid, role and signature but not the app key. It then drives the page's file chooser.
 * Choosing the positive option starts a screen for its result, and the picked photo reaches the
 * page's callback. Cancelling the choice gives the page null.
 */
package garmevik.yd.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.common.GarmeVikHttpParams;
import garmevik.yd.platform.common.GarmeVikKefuInfo;
import garmevik.yd.platform.view.GarmeVikKefuWeb;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class KefuTest extends GameTest {
    @Test
    public void opensTheSignedPageAndHandsAnUploadToIt() throws Exception {
        String userId = startAndLogIn().getString("user_id");
        // The setters are chained, so each one returns the same info object.
        GarmeVikKefuInfo info = new GarmeVikKefuInfo().setProjectId("p7").setOpenId(userId).setRoleName("Hero One")
                .setServerId("s1").setLanguage("en").setKefuAppkey("kefu-key");
        GarmeVikPlatform.getInstance().showKefu(info);
        assertTrue(dialog() instanceof GarmeVikKefuWeb);
        WebView page = view(dialog(), "garmevik_webview");
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertTrue(url.toString().startsWith(GarmeVikConstant.URL_KEFU + "?"));
        assertEquals("p7", url.getQueryParameter("project_id"));
        assertEquals(userId, url.getQueryParameter("openid"));
        assertEquals("Hero One", url.getQueryParameter("role_name"));
        assertEquals(GarmeVikHttpParams.kefuSign(info), url.getQueryParameter("sign"));
        // The app key feeds only into the signature and never appears in the URL.
        assertTrue(url.getQueryParameter("kefu_appkey") == null && !url.toString().contains("kefu-key"));

        AtomicReference<Uri[]> uploaded = new AtomicReference<>();
        // Calls the chooser as the page would; uploaded::set receives whatever the SDK hands back
        // to the page.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uploaded::set, null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Uri photo = Uri.parse("content://media/external/images/media/42");
        answer(Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(1, uploaded.get().length);
        assertEquals(photo, uploaded.get()[0]);

        // closing the choice of upload answers the page with no file
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uploaded::set, null);
        // cancel, as opposed to a button, is the path that must still answer the page.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(uploaded.get());
    }
}
