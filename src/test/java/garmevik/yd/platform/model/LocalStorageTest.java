/*
 * Exercises two stores kept through the app's preferences: the local account list in
 * GarmeVikLocalUser, and the JSON array of trade orders handled by GarmeVikSharedPreferencesUtils.
 * readLocalUser returns whether any stored user exists, and it fills the static fields
 * sLastLoginAccount, sLastLoginPwd and sLocalUsers. The tests clear those fields before reading,
 * so the asserted values must come back from storage rather than from memory.
 */
package garmevik.yd.platform.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import garmevik.yd.platform.util.GarmeVikSharedPreferencesUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {
    @Test
    public void localUsersAreWrittenReadBackAndDeletedWithTheLastLogin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A freshly set-up activity has no stored users, so the read reports false.
        assertFalse(GarmeVikLocalUser.readLocalUser(activity));
        GarmeVikLocalUser.writeLocalUser(activity, "alice", "a1");
        GarmeVikLocalUser.writeLocalUser(activity, "bob", "b1");
        // Writing alice again must replace her entry, not add one. After these three writes the
        // list holds two users, and the last login is alice with a2.
        GarmeVikLocalUser.writeLocalUser(activity, "alice", "a2");

        // Cleared so that the read below has to refill them from storage.
        GarmeVikLocalUser.sLastLoginAccount = null;
        GarmeVikLocalUser.sLocalUsers = null;
        assertTrue(GarmeVikLocalUser.readLocalUser(activity));
        assertEquals("alice", GarmeVikLocalUser.sLastLoginAccount);
        assertEquals("a2", GarmeVikLocalUser.sLastLoginPwd);
        assertEquals(2, GarmeVikLocalUser.sLocalUsers.length());

        GarmeVikLocalUser.delLocalUser(activity, "alice");
        GarmeVikLocalUser.sLastLoginAccount = null;
        assertTrue(GarmeVikLocalUser.readLocalUser(activity));
        assertEquals(1, GarmeVikLocalUser.sLocalUsers.length());
        // The last-login record survives removing alice from the list. The read still returns true
        // because bob remains, and only emptying the list makes it return false.
        assertEquals("alice", GarmeVikLocalUser.sLastLoginAccount);

        GarmeVikLocalUser.delLocalUser(activity, "bob");
        assertFalse(GarmeVikLocalUser.readLocalUser(activity));
    }

    @Test
    public void delTradeNoRemovesOnlyThatOrder() throws Exception {
        // The activity is only built, not set up, since a Context is all the preferences need.
        Context context = Robolectric.buildActivity(Activity.class).get();
        GarmeVikSharedPreferencesUtils.setParam(context, "trade",
                "[{\"tradeNo\":\"T1\"},{\"tradeNo\":\"T2\"},{\"tradeNo\":\"T3\"}]");
        // Only the middle order, T2, is removed, and the other orders keep their order: T1 first,
        // then T3.
        GarmeVikSharedPreferencesUtils.delTradeNo(context, "T2");
        JSONArray left = new JSONArray((String) GarmeVikSharedPreferencesUtils.getParam(context, "trade", ""));
        assertEquals(2, left.length());
        assertEquals("T1", left.getJSONObject(0).getString("tradeNo"));
        assertEquals("T3", left.getJSONObject(1).getString("tradeNo"));
    }
}
