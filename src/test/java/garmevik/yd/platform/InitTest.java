/*
 * Covers a first and a second launch in one test: activation and the announcement URL are fetched,
 * and the agreement dialog holds back INIT_SUCCESS until it is accepted. The agreement's two links
 * open the agreement and privacy pages. On the second launch the stored flags skip the agreement,
 * and the activation report is not sent again.
 */
package garmevik.yd.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;
import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.example.ExampleGameActivity;
import garmevik.yd.platform.util.GarmeVikSharedPreferencesUtils;
import garmevik.yd.platform.view.GarmeVikDialogAgreement;
import garmevik.yd.platform.view.GarmeVikWebRule;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InitTest extends GameTest {
    @Test
    public void firstRunActivatesShowsTheAgreementAndNextRunGoesStraightOn() throws Exception {
        // Taken as a baseline, so the final check counts only the first_up requests made by this
        // test.
        int firstUps = server.count("/api/user/first_up");
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // The activation flag reads "1" only after the report is done; "-1" is the default when it
        // is absent.
        waitFor(() -> "1".equals(GarmeVikSharedPreferencesUtils.getParam(game, "is_activation", "-1")));
        waitFor(() -> !GarmeVikSDKBean.announcementUrl.isEmpty());
        assertEquals(GarmeVikConstant.URL_HOST + "/notice", GarmeVikSDKBean.announcementUrl);

        Dialog agreement = dialog();
        assertTrue(agreement instanceof GarmeVikDialogAgreement);
        // An empty result queue shows that init did not call back while the agreement is open.
        assertTrue("no INIT_SUCCESS before the agreement", game.results.isEmpty());
        click(agreement, "foreign_rule");
        assertTrue(dialog() instanceof GarmeVikWebRule);
        assertEquals(GarmeVikConstant.URL_AGREEMENT, shadowOf((WebView) view(dialog(), "garmevik_webview")).getLastLoadedUrl());
        // Only the rule page is closed; the agreement dialog stays underneath for the next clicks.
        dialog().dismiss();
        click(agreement, "foreign_privacy");
        assertEquals(GarmeVikConstant.URL_PRIVACY, shadowOf((WebView) view(dialog(), "garmevik_webview")).getLastLoadedUrl());
        click(agreement, "foreign_btn_agree");
        next(GarmeVikConstant.INIT_SUCCESS);

        // A new game Activity in the same test reads the flags stored by the first run.
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        next(GarmeVikConstant.INIT_SUCCESS);
        assertTrue(!(dialog() instanceof GarmeVikDialogAgreement));
        assertEquals("first_up is sent once", firstUps + 1, server.count("/api/user/first_up"));
    }
}
