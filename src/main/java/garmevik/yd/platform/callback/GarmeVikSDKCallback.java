/*
 * Single-method callback delivering a result code, a JSON payload and an error map.
 */
package garmevik.yd.platform.callback;

import java.util.Map;

import org.json.JSONObject;

public interface GarmeVikSDKCallback {
    void onResult(String code, JSONObject jsonObject, Map<String, Object> error);
}
