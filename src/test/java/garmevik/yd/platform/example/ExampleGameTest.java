package garmevik.yd.platform.example;

import static org.junit.Assert.assertTrue;

import garmevik.yd.platform.GameTest;
import garmevik.yd.platform.common.GarmeVikConstant;

import org.json.JSONObject;
import org.junit.Test;

/** The start: a game starts, the player accepts the agreement and closes the notice, and is logged in as a guest. */
public class ExampleGameTest extends GameTest {
    @Test
    public void gameStartsAndLogsInAsGuest() throws Exception {
        startGame();
        // INIT_SUCCESS has to come first, since the activity starts login only on it.
        next(GarmeVikConstant.INIT_SUCCESS);
        JSONObject user = next(GarmeVikConstant.LOGIN_SUCCESS);
        System.out.println("logged in as " + user.getString("account") + ", user id " + user.getString("user_id"));
        // A guest account's name begins with guest.
        assertTrue(user.getString("account").startsWith("guest"));
    }
}
