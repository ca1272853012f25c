/*
 * Single-method callback delivering a result code string with a JSON payload.
 */
package garmevik.yd.platform.callback;

import org.json.JSONObject;

public interface GarmeVikInnerCallback {
    void onResult(String code, JSONObject jsonObject);
}
