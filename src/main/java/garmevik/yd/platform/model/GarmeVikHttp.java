/*
 * Sends GET requests with OkHttp and turns the server's JSON reply into a success or failure
 * result for a GarmeVikSDKCallback. sendGet joins the URL and query string with "?", and okhttpGet
 * runs the call asynchronously, so the callback runs on an OkHttp worker thread, not the UI
 * thread. A reply whose code is 0 becomes HTTP_REQUEST_SUCCESS with code, msg and data; any other
 * code becomes HTTP_REQUEST_FAIL. Network errors and malformed replies also become
 * HTTP_REQUEST_FAIL, with code -100.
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

/**
 * @function 网络请求操作
 */
public class GarmeVikHttp {

    /**
     * Holds the latest callback only until okhttpGet copies it into a local, so overlapping
     * sendGet calls still each reach their own caller.
     */
    GarmeVikSDKCallback requestCallback;

    /**
     * param must be an encoded query string without the leading "?"; for example url /login and
     * param a=1 give /login?a=1.
     */
    public void sendGet(String url, String param, GarmeVikSDKCallback callback) {
        //发起请求
        requestCallback = callback;
        okhttpGet(url + "?" + param);
    }

    private void okhttpGet(String url) {
        final GarmeVikSDKCallback requestCallback = this.requestCallback;//每个请求回调给自己的调用方
        //只记录地址，参数中可能含帐号密码
        int query = url.indexOf('?');
        Log.d("xcc", "okhttp_url =" + (query < 0 ? url : url.substring(0, query)));
        //构建请求
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // A new OkHttpClient is built for each request.
        Call call = new OkHttpClient().newCall(request);
        //请求加入调度，异步执行
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xcc", "okhttp_onFailure =" + e.getMessage());
                try {
                    JSONObject errorData = new JSONObject();
                    // -100 marks a local network or parse failure rather than a code sent by the
                    // server.
                    errorData.put("code",-100);
                    errorData.put("msg",e.getMessage());
                    requestCallback.onResult(GarmeVikConstant.HTTP_REQUEST_FAIL,errorData,null);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it.
                String result = response.body().string();
                //解析服务端返回的是否成功--交易状态
                try {
                    // The reply must contain code, msg and data; data is read with getString, so
                    // an object value arrives as JSON text that callers parse again.
                    int msgCode = new JSONObject(result).getInt("code");
                    //正确标示为0
                    //其他标示为错误码
                    String msg = new JSONObject(result).getString("msg");
                    String data = new JSONObject(result).getString("data");
                    JSONObject json = new JSONObject();
                    // For example, code 0 with msg "ok" gives success with all three fields, while
                    // code 3 gives a failure with code 3 and msg but no data; a reply lacking data
                    // fails at the getString above even when its code is nonzero.
                    if(msgCode == 0){
                        json.put("code",0);
                        json.put("msg",msg);
                        json.put("data",data);
                        //设置回调通知结果--服务端给
                        requestCallback.onResult(GarmeVikConstant.HTTP_REQUEST_SUCCESS,json,null);
                    }else{
                        //请求失败
                        json.put("code",msgCode);
                        json.put("msg",msg);
                        requestCallback.onResult(GarmeVikConstant.HTTP_REQUEST_FAIL,json,null);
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
