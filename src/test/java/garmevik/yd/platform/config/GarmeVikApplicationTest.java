/*
 * Checks, under Robolectric, that application startup fills the static fields of GarmeVikSDKBean
 * with the app's meta-data and with a server language derived from the default locale. The
 * language test sets each locale in turn, reruns the application's onCreate and compares the
 * result, and it always restores the starting locale.
 */
package garmevik.yd.platform.config;

import static org.junit.Assert.assertEquals;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GarmeVikApplicationTest {
    @Test
    public void readsTheManifestMetaData() {
        assertEquals("1001", GarmeVikSDKBean.packageId);
        assertEquals("example_app_key", GarmeVikSDKBean.appKey);
        assertEquals("2001", GarmeVikSDKBean.gameID);
        assertEquals("example-client-id.apps.googleusercontent.com", GarmeVikSDKBean.google_client_id);
        assertEquals("example_public_key", GarmeVikSDKBean.google_pay_key);
    }

    @Test
    public void mapsTheDeviceLocaleToTheServerLanguage() {
        // Each row is language, country, expected server language. A locale with no mapping of its
        // own, such as fr-FR, should fall back to "en".
        String[][] cases = {{"zh", "TW", "zh-ft"}, {"zh", "CN", "zh-cn"}, {"vi", "VN", "vi-VN"},
                {"ja", "JP", "jp"}, {"ko", "KR", "ko-KR"}, {"fr", "FR", "en"}};
        Locale before = Locale.getDefault();
        try {
            for (String[] c : cases) {
                Locale.setDefault(new Locale(c[0], c[1]));
                // Setting the locale alone is not enough: the test relies on onCreate recomputing
                // GarmeVikSDKBean.language, so it is called again for every case.
                RuntimeEnvironment.getApplication().onCreate();
                assertEquals(c[0] + "-" + c[1], c[2], GarmeVikSDKBean.language);
            }
        } finally {
            // Runs in finally so that a failed case cannot leave a changed default locale for
            // later tests in the same JVM.
            Locale.setDefault(before);
        }
    }
}
