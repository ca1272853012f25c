/*
 * Runs the account centre the way a player would, after starting the game and logging in as a
 * guest. The tests check the ID display and copy, the privacy page, and navigation to the bind and
 * switch pages and back. They also bind Google and Facebook, try to bind an openid that belongs to
 * another account, and switch to accounts linked to each provider. The google and facebook helpers
 * build the result intents that each sign-in screen would return, and answer hands them to the
 * game.
 */
package garmevik.yd.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;
import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.model.GarmeVikLocalUser;
import garmevik.yd.platform.view.GarmeVikDialogAccountSetting;
import garmevik.yd.platform.view.GarmeVikDialogBindAccount;
import garmevik.yd.platform.view.GarmeVikDialogSwitchAccount;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends GameTest {
    /**
     * Filled by the first openAccountCentre call. JUnit makes a new instance for each test method,
     * so each test logs in exactly once.
     */
    private JSONObject guest;

    /**
     * With next set to null, the centre itself is returned; otherwise the id is clicked and the
     * dialog it opened is returned.
     */
    private Dialog openAccountCentre(String next) throws Exception {
        if (guest == null) {
            guest = startAndLogIn();
        }
        GarmeVikPlatform.getInstance().showAccountSetting();
        Dialog centre = dialog();
        assertTrue(centre instanceof GarmeVikDialogAccountSetting);
        if (next != null) {
            click(centre, next);
        }
        return dialog();
    }

    private static Intent google(String openid) {
        // The token embeds the openid, so each openid comes with its own distinct token.
        return new Intent().putExtra(GoogleSignIn.EXTRA_ID, openid).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-token-" + openid);
    }

    private static Intent facebook(String openid) {
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, openid).putExtra(LoginManager.EXTRA_TOKEN, "token-" + openid)
                .putExtra("email", openid + "@example.com");
    }

    @Test
    public void accountCentreShowsAndCopiesTheIdAndOpensItsPages() throws Exception {
        Dialog centre = openAccountCentre(null);
        String userId = guest.getString("user_id");
        // The centre labels the guest's user_id with the "Account ID:" prefix.
        assertEquals("Account ID:" + userId, ((TextView) view(centre, "foreign_account_id")).getText().toString());
        click(centre, "foreign_account_copy");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the bare user_id on the clipboard, without the label prefix.
        assertEquals(userId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copy successful", ShadowToast.getTextOfLatestToast());

        click(centre, "foreign_privacy");
        assertEquals(GarmeVikConstant.URL_PRIVACY, shadowOf((WebView) view(dialog(), "garmevik_webview")).getLastLoadedUrl());

        click(centre, "foreign_bind_account");
        assertTrue(dialog() instanceof GarmeVikDialogBindAccount);
        // The bind page replaces the centre instead of stacking over it, and its back button
        // brings the centre back.
        assertFalse(centre.isShowing());
        click(dialog(), "foreign_back");
        assertTrue(dialog() instanceof GarmeVikDialogAccountSetting);
        click(dialog(), "foreign_switch_account");
        assertTrue(dialog() instanceof GarmeVikDialogSwitchAccount);
        click(dialog(), "foreign_back");
        assertTrue(dialog() instanceof GarmeVikDialogAccountSetting);
        click(dialog(), "foreign_close");
        assertFalse(dialog().isShowing());
    }

    @Test
    public void bindsGoogleAndFacebookToTheAccount() throws Exception {
        Dialog bind = openAccountCentre("foreign_bind_account");
        click(bind, "foreign_bind_goolge");
        // nanoTime makes the openid new on every run, so it is not already linked to another
        // account.
        answer(Activity.RESULT_OK, google("g" + System.nanoTime()));
        // The BIND_SUCCESS data holds the user as a JSON string under "data"; the account name is
        // unchanged by binding.
        assertEquals(guest.getString("account"), new JSONObject(next(GarmeVikConstant.BIND_SUCCESS).getString("data")).getString("account"));
        assertTrue(GarmeVikSDKBean.isBindGoogle);
        // Polled because the button may be disabled only after the main thread handles the bind
        // result.
        waitFor(() -> !view(bind, "foreign_bind_goolge").isEnabled());

        click(bind, "foreign_bind_facebook");
        answer(Activity.RESULT_OK, facebook("f" + System.nanoTime()));
        JSONObject user = new JSONObject(next(GarmeVikConstant.BIND_SUCCESS).getString("data"));
        // The second bind answer reports both links, showing that the Facebook bind kept the
        // earlier Google one.
        assertEquals(1, user.getInt("is_bind_google"));
        assertEquals(1, user.getInt("is_bind_fb"));
        assertTrue(GarmeVikSDKBean.isBindFacebook);
    }

    @Test
    public void bindingAnOpenidOfAnotherAccountFails() throws Exception {
        String openid = "g" + System.nanoTime();
        get(GarmeVikConstant.URL_GOOGLE_LOGIN + "?user_id=" + openid);
        Dialog bind = openAccountCentre("foreign_bind_account");
        click(bind, "foreign_bind_goolge");
        answer(Activity.RESULT_OK, google(openid));
        next(GarmeVikConstant.BIND_FAIL);
        // A failed bind leaves the Google flag unset.
        assertFalse(GarmeVikSDKBean.isBindGoogle);
    }

    @Test
    public void switchesToTheAccountsLinkedToGoogleAndFacebook() throws Exception {
        String openid = "g" + System.nanoTime();
        // The account that owns this openid is created beforehand, so switching must land on it
        // instead of the guest.
        JSONObject linked = new JSONObject(get(GarmeVikConstant.URL_GOOGLE_LOGIN + "?user_id=" + openid)).getJSONObject("data");
        click(openAccountCentre("foreign_switch_account"), "foreign_switch_goolge");
        answer(Activity.RESULT_OK, google(openid));
        JSONObject user = next(GarmeVikConstant.LOGIN_SUCCESS);
        assertEquals(linked.getString("user_id"), user.getString("user_id"));
        assertEquals(user.getString("user_id"), GarmeVikPlatform.getInstance().getUserInfo().getUserId());
        // Reloads the saved credentials from storage, so the assertion checks what was persisted
        // and not just memory.
        GarmeVikLocalUser.readLocalUser(game);
        assertEquals(linked.getString("account"), GarmeVikLocalUser.sLastLoginAccount);

        click(openAccountCentre("foreign_switch_account"), "foreign_switch_facebook");
        // A Facebook openid never seen before still switches successfully, and the result comes
        // back already linked to Facebook.
        answer(Activity.RESULT_OK, facebook("f" + System.nanoTime()));
        user = next(GarmeVikConstant.LOGIN_SUCCESS);
        assertEquals(1, user.getInt("is_bind_fb"));
        GarmeVikLocalUser.readLocalUser(game);
        assertEquals(user.getString("account"), GarmeVikLocalUser.sLastLoginAccount);
        assertEquals(user.getString("password"), GarmeVikLocalUser.sLastLoginPwd);
    }
}
