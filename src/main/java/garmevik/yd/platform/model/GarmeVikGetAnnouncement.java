/*
 * Asks the backend for the announcement through GarmeVikHttp. On success it reads notice_url from
 * the reply's "data" and stores it in the static GarmeVikSDKBean.announcementUrl for other code to
 * read. A failed request leaves any earlier url in place.
 */
package garmevik.yd.platform.model;

import android.util.Log;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;
import garmevik.yd.platform.callback.GarmeVikSDKCallback;
import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.common.GarmeVikHttpParams;

import java.util.Map;

import org.json.JSONObject;

public class GarmeVikGetAnnouncement {
    private static GarmeVikGetAnnouncement sInstance;
    private GarmeVikHttp garmeVikHttp;

    public static GarmeVikGetAnnouncement getInstance() {
        if (sInstance == null) {
            sInstance = new GarmeVikGetAnnouncement();
        }
        return sInstance;
    }

    /**
     * Reuses one GarmeVikHttp per instance, created on the first call.
     */
    public void getAnnouncement() {
        if (garmeVikHttp == null) {
            garmeVikHttp = new GarmeVikHttp();
        }
        garmeVikHttp.sendGet(GarmeVikConstant.URL_ANNOUNCEMENT, GarmeVikHttpParams.getAnnouncement(), new GarmeVikSDKCallback() {
            @Override
            public void onResult(String result, JSONObject data, Map<String, Object> extra) {
                switch (result) {
                    case GarmeVikConstant.HTTP_REQUEST_SUCCESS:
                        Log.d("xcc", "announcement=====>>>>>" + data.toString());
                        try {
                            // "data" is read as a string and parsed again as JSON. If it is
                            // missing, is not JSON object text, or lacks notice_url, the exception
                            // is caught and announcementUrl keeps its old value.
                            GarmeVikSDKBean.announcementUrl = new JSONObject(data.getString("data")).getString("notice_url");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Failure is ignored on purpose, with no retry and no report.
                    case GarmeVikConstant.HTTP_REQUEST_FAIL:
                        break;
                }
            }
        });
    }
}
