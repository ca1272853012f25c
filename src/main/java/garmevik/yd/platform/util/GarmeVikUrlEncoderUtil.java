/*
 * Static helper that URL-encodes each value of a parameter map into a new map, leaving the input
 * untouched.
 */
package garmevik.yd.platform.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GarmeVikUrlEncoderUtil {

    //对每个参数值做UTF-8的URL编码，空值不传
    public static Map<String, Object> urlEncoder(Map<String, Object> maps) {
        Map<String, Object> encoded = new HashMap<>();
        for (Map.Entry<String, Object> entry : maps.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            try {
                // Non-String values are turned to text first. URLEncoder writes a space as "+" and
                // other reserved bytes as %XX, so "a b&c" becomes "a+b%26c". Keys are copied
                // without encoding.
                encoded.put(entry.getKey(), URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return encoded;
    }
}
