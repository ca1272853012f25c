/*
 * Checks the two ways login finishes. A guest is registered on the first start, saved locally, and
 * logged in again after the announcement without a new registration. When the server asks for the
 * login window, an account is registered and logged in through the login dialog. A wrong password
 * gives LOGIN_FAIL and a toast, and a later correct login closes the dialog.
 */
package garmevik.yd.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;
import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.model.GarmeVikLocalUser;
import garmevik.yd.platform.view.GarmeVikDialogAnnouncement;
import garmevik.yd.platform.view.GarmeVikLoginDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GameTest {
    @Test
    public void guestIsRegisteredSavedAndLoggedInAgainWithTheSavedAccount() throws Exception {
        JSONObject guest = startAndLogIn();
        // readLocalUser returns true when saved credentials exist, and it fills sLastLoginAccount
        // and sLastLoginPwd.
        assertTrue(GarmeVikLocalUser.readLocalUser(game));
        assertEquals(guest.getString("account"), GarmeVikLocalUser.sLastLoginAccount);
        assertEquals(guest.getString("password"), GarmeVikLocalUser.sLastLoginPwd);
        assertEquals(guest.getString("user_id"), GarmeVikPlatform.getInstance().getUserInfo().getUserId());

        // The baseline shows the repeat login does not register another guest.
        int guests = server.count("/api/user/register_guest");
        GarmeVikPlatform.getInstance().login();
        assertTrue(dialog() instanceof GarmeVikDialogAnnouncement);
        // The announcement dialog loads the fetched announcementUrl in its "foreign_web" view.
        assertEquals(GarmeVikSDKBean.announcementUrl, shadowOf((WebView) view(dialog(), "foreign_web")).getLastLoadedUrl());
        assertTrue("login waits for the announcement", game.results.isEmpty());
        // A touch-down event dismisses the announcement, and only then does the login go on.
        dialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(guest.getString("user_id"), next(GarmeVikConstant.LOGIN_SUCCESS).getString("user_id"));
        assertEquals(guests, server.count("/api/user/register_guest"));
    }

    @Test
    public void serverAskingForTheLoginWindowOpensTheLoginDialogWhereAccountsRegisterAndLogIn() throws Exception {
        // This makes the login flow open the login dialog instead of finishing as a guest.
        server.setAskLoginWindow(true);
        startGame();
        next(GarmeVikConstant.INIT_SUCCESS);
        waitFor(() -> dialog() instanceof GarmeVikLoginDialog);
        GarmeVikLoginDialog login = (GarmeVikLoginDialog) dialog();
        String account = "player" + System.nanoTime();
        ((EditText) view(login, "garmevik_et_account")).setText(account);
        ((EditText) view(login, "garmevik_et_password")).setText("secret");
        // Registering also logs the new account in, so LOGIN_SUCCESS carries the chosen account
        // name.
        click(login, "garmevik_btn_register");
        assertEquals(account, next(GarmeVikConstant.LOGIN_SUCCESS).getString("account"));

        ((EditText) view(login, "garmevik_et_password")).setText("wrong");
        click(login, "garmevik_btn_login");
        next(GarmeVikConstant.LOGIN_FAIL);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("wrong account or password"));

        ((EditText) view(login, "garmevik_et_password")).setText("secret");
        click(login, "garmevik_btn_login");
        JSONObject user = next(GarmeVikConstant.LOGIN_SUCCESS);
        assertEquals(account, user.getString("account"));
        assertEquals(user.getString("user_id"), GarmeVikPlatform.getInstance().getUserInfo().getUserId());
        // Only a successful login closes the dialog.
        waitFor(() -> !login.isShowing());
    }
}
