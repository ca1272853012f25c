/*
 * Creates an order on the server for a GarmeVikPayInfo and sends the payment down one of two paths
 * depending on the response. On success it parses the nested "data" string and stores trade_no in
 * GarmeVikSDKBean. When can_switch is 1, it opens a web payment page on the UI thread; otherwise
 * it passes the goods id and trade number to the purchase helper. Both parse errors and request
 * failures report a payment failure through GarmeVikPlatform, passing along the server's response.
 */
package garmevik.yd.platform.model;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;
import garmevik.yd.platform.GarmeVikPlatform;
import garmevik.yd.platform.callback.GarmeVikSDKCallback;
import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.common.GarmeVikHttpParams;
import garmevik.yd.platform.common.GarmeVikPayInfo;
import garmevik.yd.platform.util.GarmeVikUtil;
import garmevik.yd.platform.view.GarmeVikPayWeb;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikPayModel {

    /**
     * Created on the first getInstance call and shared after that.
     */
    private static GarmeVikPayModel sInstance;
    private GarmeVikHttp garmeVikHttp = new GarmeVikHttp();
    /**
     * The web payment view is built on the first switch and reused by later orders.
     */
    private GarmeVikPayWeb garmeVikPayWeb;

    public static GarmeVikPayModel getInstance() {
        if (sInstance == null) {
            sInstance = new GarmeVikPayModel();
        }
        return sInstance;
    }

    public void createTradeNo(final Activity activity, final GarmeVikPayInfo payInfo) {
        garmeVikHttp.sendGet(GarmeVikConstant.URL_CREATE_ORDER, GarmeVikHttpParams.createOrder(payInfo), new GarmeVikSDKCallback() {
            @Override
            public void onResult(String type, JSONObject jsonObject, Map<String, Object> optional) {
                switch (type) {
                    case GarmeVikConstant.HTTP_REQUEST_SUCCESS:
                        try {
                            // The server sends "data" as a JSON string, so it is parsed a second
                            // time rather than read as an object.
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            Log.d("xcc", "pay data" + jsonObject.toString());
                            // A missing can_switch, trade_no or switch_pay_url throws and leads to
                            // the failure callback below.
                            int canSwitch = data.getInt("can_switch");
                            GarmeVikSDKBean.tradeNo = data.getString("trade_no");
                            Log.d("xcc", "pay  GarmeVikSDKBean.tradeNo =" + GarmeVikSDKBean.tradeNo);

                            // Example: can_switch 1 reports the event and opens the web page,
                            // while 0 or any other value goes to the purchase helper.
                            if (canSwitch == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putString(GarmeVikConstant.ACTION_ID, "7205");
                                bundle.putString(GarmeVikConstant.ACTION_NAME, "show_payui");
                                bundle.putString(GarmeVikConstant.ACTION_CREATE_TIME, String.valueOf(GarmeVikUtil.getTimeStamp()));
                                GarmeVikAliReport.getInstance().reportActionEvent(bundle);
                                // The URL is kept in the shared bean, which is where the posted
                                // runnable reads it.
                                GarmeVikSDKBean.switchPayUrl = data.getString("switch_pay_url");
                                // Building and showing the view is posted to the activity's UI
                                // thread, since Android views must be touched there.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (garmeVikPayWeb == null)
                                            garmeVikPayWeb = new GarmeVikPayWeb(activity);
                                        garmeVikPayWeb.setUrl(GarmeVikSDKBean.switchPayUrl);
                                        garmeVikPayWeb.show();
                                    }
                                });
                            } else {
                                GarmeVikGooglePay.getInstance().googlePay(payInfo.getGoodsId(), GarmeVikSDKBean.tradeNo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The failure callback receives the original response object, not the
                            // partly parsed data.
                            GarmeVikPlatform.getInstance().doPayFailCallback(jsonObject);
                        }
                        break;
                    // Any other type value is ignored and no callback is made.
                    case GarmeVikConstant.HTTP_REQUEST_FAIL:
                        //下单失败
                        GarmeVikPlatform.getInstance().doPayFailCallback(jsonObject);
                        break;
                }
            }
        });
    }
}
