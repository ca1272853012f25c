/*
 * Sends one asynchronous OkHttp GET per call and turns the reply into a GarmeVikSDKCallback
 * result. A reply counts as success only when the server's JSON "code" is 0. Other codes are
 * reported as failure with the server's code and msg. Transport errors and replies that do not
 * parse as the expected JSON are reported as failure with code -100. Callbacks run on OkHttp's
 * background thread, not the caller's thread.
 */
package garmevik.yd.platform.model;

import android.util.Log;

import garmevik.yd.platform.callback.GarmeVikSDKCallback;
import garmevik.yd.platform.common.GarmeVikConstant;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikBuDanHttp {
    /**
     * Set by each sendGet and captured by okhttpGet right away, so a later sendGet cannot redirect
     * the reply of a request already in flight.
     */
    GarmeVikSDKCallback requestCallback;

    public void sendGet(String url, String data, GarmeVikSDKCallback callback) {
        requestCallback = callback;
        // The data string is appended as-is, so it must already be an encoded query. For example,
        // data "a=1&b=2" gives url?a=1&b=2, and an empty data leaves a trailing "?".
        okhttpGet(url + "?" + data);
    }

    private void okhttpGet(String url) {
        final GarmeVikSDKCallback requestCallback = this.requestCallback;//每个请求回调给自己的调用方
        Log.d("xcc", "okhttp_url =" + url);
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d("xcc", "okhttp_onFailure =" + e.getMessage());
                try {
                    JSONObject data = new JSONObject();
                    // Code -100 marks a local or transport failure, which keeps it apart from
                    // codes sent by the server.
                    data.put("code", -100);
                    data.put("msg", e.getMessage());
                    requestCallback.onResult(GarmeVikConstant.HTTP_REQUEST_FAIL, data, null);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // string() reads and closes the body, so the body can be read only this once.
                String result = response.body().string();
                Log.d("xcc", "okhttp_result =" + result);
                try {
                    // All three keys are required, even on error replies. For example,
                    // {"code":3,"msg":"x"} with no "data" throws at the getString("data") call and
                    // is reported as code -100, not 3. A "data" object is read with getString, so
                    // it is passed on as JSON text.
                    int code = new JSONObject(result).getInt("code");
                    String msg = new JSONObject(result).getString("msg");
                    String data = new JSONObject(result).getString("data");
                    JSONObject obj = new JSONObject();
                    if (code == 0){
                        obj.put("code", 0);
                        obj.put("msg", msg);
                        obj.put("data", data);
                        requestCallback.onResult(GarmeVikConstant.HTTP_REQUEST_SUCCESS, obj, null);
                    }else{
                        obj.put("code", code);
                        obj.put("msg", msg);
                        requestCallback.onResult(GarmeVikConstant.HTTP_REQUEST_FAIL, obj, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    //返回的不是约定的JSON，按请求失败通知
                    onFailure(call, new IOException(e.getMessage()));
                }
            }
        });
    }
}
