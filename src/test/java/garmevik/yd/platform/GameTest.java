package garmevik.yd.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;
import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.example.ExampleGameActivity;
import garmevik.yd.platform.util.GarmeVikRESFinder;
import garmevik.yd.platform.view.GarmeVikDialogAgreement;
import garmevik.yd.platform.view.GarmeVikDialogAnnouncement;
import garmevik.yd.server.GarmeVikServer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Runs the SDK as a game hosts it, against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected GarmeVikServer server;
    protected ExampleGameActivity game;

    @Before
    public void startServer() throws Exception {
        server = GarmeVikServer.get();
        // With the login window off, a switch answers is_show_login_win other than 1, so it ends
        // in LOGIN_SUCCESS instead of opening the login dialog.
        server.setWebPay(false);
        server.setAskLoginWindow(false);
        // The field is static and survives between tests in one JVM. Clearing it lets startGame
        // wait for this run's announcement fetch.
        GarmeVikSDKBean.announcementUrl = ""; // as in a new process
    }

    /** Starts the game: accepts the agreement on a first run and dismisses the announcement. */
    protected ExampleGameActivity startGame() {
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Login reads announcementUrl at call time. Waiting here makes sure the announcement is
        // shown, not skipped.
        waitFor(() -> !GarmeVikSDKBean.announcementUrl.isEmpty());
        if (dialog() instanceof GarmeVikDialogAgreement) {
            click(dialog(), "foreign_btn_agree");
        }
        waitFor(() -> dialog() instanceof GarmeVikDialogAnnouncement && dialog().isShowing());
        // The touch closes the announcement, and only then does guest login start.
        dialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return game;
    }

    /** Starts the game and gives the data of its LOGIN_SUCCESS. */
    protected JSONObject startAndLogIn() throws Exception {
        startGame();
        next(GarmeVikConstant.INIT_SUCCESS);
        return next(GarmeVikConstant.LOGIN_SUCCESS);
    }

    /** Waits, running the main thread, for the next callback; asserts its tag and gives its data. */
    protected JSONObject next(String tag) throws Exception {
        // Gives up after 10 s. Each poll idles the main looper so callbacks posted to it get to
        // run.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String result = game.results.poll();
            if (result != null) {
                // Entries are "TAG json". A callback with another tag fails the test instead of
                // being skipped.
                assertEquals(tag, result.substring(0, result.indexOf(' ')));
                return new JSONObject(result.substring(result.indexOf(' ') + 1));
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no callback, waited for " + tag);
    }

    /** A request to the server stand-in from outside the SDK (another device, or the pay page). */
    protected static String get(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Hands the result of the screen that the game started last to the game, as Android would. */
    protected void answer(int resultCode, android.content.Intent data) {
        // Takes the started screen off the queue, so each started screen can be answered once.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertTrue("a screen was started for result", started != null);
        shadowOf(game).receiveResult(started.intent, resultCode, data);
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Dialog dialog() {
        // The latest dialog even after it is dismissed, which is why callers check isShowing.
        return ShadowDialog.getLatestDialog();
    }

    protected static <T extends View> T view(Dialog dialog, String id) {
        T view = dialog.findViewById(GarmeVikRESFinder.getId(dialog.getContext(), "id", id));
        assertTrue("view " + id, view != null);
        return view;
    }

    protected static void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        // Idles the looper so work posted by the click handler runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
