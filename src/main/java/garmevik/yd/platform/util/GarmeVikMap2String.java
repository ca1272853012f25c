/*
 * Builds a key=value query string from URL-encoded parameters, appends the sign entry at the end,
 * and logs the result.
 */
package garmevik.yd.platform.util;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;

public class GarmeVikMap2String {

    public static String mapToString(Map<String, Object> maps) {
        maps = GarmeVikUrlEncoderUtil.urlEncoder(maps);//对参数进行URL编码
        StringBuilder  requestUrl=  new StringBuilder ();
        Iterator<String> iterator = maps.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key == "sign") {
                continue;
            }
            requestUrl.append( key+"=" + maps.get(key) + "&");
        }
        // Always written, so a map without a sign key yields "sign=null".
        requestUrl.append("sign="+maps.get("sign")+"&");

        // Removes the trailing '&'; the sign append guarantees the builder is non-empty.
        requestUrl.deleteCharAt(requestUrl.length() - 1);
        Log.d("GarmeVik", "请求的参数：" +  requestUrl.toString().trim());
        return  requestUrl.toString().trim();
    }
}
