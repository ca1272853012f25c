/*
 * Checks the request-signing and query-building utilities against an MD5 computed independently by
 * md5Hex here. The signing tests build the exact string that should be hashed. The query test
 * checks URL encoding, the dropping of null values, and that sign comes last.
 */
package garmevik.yd.platform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestSigningTest {
    private static String md5Hex(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // Signum 1 reads the digest as positive, and %032x restores the leading zeros that
        // BigInteger drops, giving 32 lowercase hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void signsSortedNonEmptyValuesInLowerCaseWithTheAppKey() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("time", "1700000000");
        params.put("Account", "Player One");
        params.put("device_type", 1);
        params.put("imei", null);
        params.put("mac", "");
        // Keys are sorted with uppercase first, so "Account" comes before "device_type". The null
        // imei and the empty mac are dropped, the app key is appended with no separator, and the
        // whole string is lowercased before hashing. The second argument, "test", is not part of
        // the expected input.
        assertEquals(md5Hex(("Account=Player One&device_type=1&time=1700000000" + GarmeVikSDKBean.appKey).toLowerCase()),
                GarmeVikMD5.md5(params, "test"));
    }

    @Test
    public void kefuSignUsesTheGivenKey() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("role_id", "R1");
        params.put("openid", "U9");
        params.put("language", "");
        // The given key takes the app key's place, and values are lowercased too: R1 becomes r1
        // and KefuKey becomes kefukey. The empty language is left out.
        assertEquals(md5Hex("openid=u9&role_id=r1kefukey"), GarmeVikKefuMD5.md5(params, "KefuKey"));
    }

    @Test
    public void queryIsUrlEncodedWithTheSignLast() {
        Map<String, Object> params = new HashMap<>();
        params.put("sign", "abc123");
        params.put("account", "a b&c=d");
        params.put("imei", null);
        params.put("zone", "å");
        String query = GarmeVikMap2String.mapToString(params);
        assertTrue(query, query.endsWith("&sign=abc123"));
        // Compared as a set because HashMap order is not fixed. The space becomes +, & becomes
        // %26, = becomes %3D, and å becomes its UTF-8 bytes %C3%A5. The null imei is absent.
        assertEquals(new HashSet<>(Arrays.asList("account=a+b%26c%3Dd", "zone=%C3%A5", "sign=abc123")),
                new HashSet<>(Arrays.asList(query.split("&"))));
    }
}
