/*
 * Sends an activation report and records its success in a persisted "is_activation" flag so it is
 * not sent again. The default "-1" means the flag was never stored; both it and "0" trigger the
 * request. Only a success response sets the flag to "1", so a failed attempt is retried on the
 * next call.
 */
package garmevik.yd.platform.model;

import android.app.Activity;
import android.util.Log;

import garmevik.yd.platform.callback.GarmeVikSDKCallback;
import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.common.GarmeVikHttpParams;
import garmevik.yd.platform.util.GarmeVikSharedPreferencesUtils;

import java.util.Map;

import org.json.JSONObject;

public class HuChifirstUpModel {

    private static HuChifirstUpModel sInstance;
    private GarmeVikHttp garmeVikHttp = new GarmeVikHttp();
    /**
     * Holds the flag value read by the latest reportActivation call.
     */
    private String isActivation;

    public static HuChifirstUpModel getInstance() {
        if (sInstance == null) {
            sInstance = new HuChifirstUpModel();
        }
        return sInstance;
    }

    public void reportActivation(final Activity activity) {
        isActivation = (String) GarmeVikSharedPreferencesUtils.getParam(activity, "is_activation", "-1");
        Log.d("xcc","isActivation="+isActivation);
        // Example: a stored "1" skips the request, while "-1" on a first launch sends it.
        if (isActivation.equals("0") || isActivation.equals("-1")) {
            garmeVikHttp.sendGet(GarmeVikConstant.URL_FIRST_UP,
                    GarmeVikHttpParams.firstUp(), new GarmeVikSDKCallback() {
                        @Override
                        public void onResult(String type, JSONObject jsonObject, Map<String, Object> optional) {
                            // A failure leaves the flag unchanged, so the next call tries again.
                            switch (type) {
                                case GarmeVikConstant.HTTP_REQUEST_SUCCESS:
                                    GarmeVikSharedPreferencesUtils.setParam(activity, "is_activation", "1");
                                    break;
                            }
                        }
                    });
        }
    }
}
