package garmevik.yd.platform.model;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;
import garmevik.yd.platform.GarmeVikPlatform;
import garmevik.yd.platform.callback.GarmeVikSDKCallback;
import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.common.GarmeVikHttpParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @function 谷歌支付
 */
public class GarmeVikGooglePay {

    /**
     * Created on the first getInstance call, with no locking around the null check.
     */
    private static GarmeVikGooglePay sInstance;
    /**
     * Static, so it is shared by every instance; only initGooglePay creates it. googlePay calls
     * isReady on it without a null check, so initGooglePay has to be called before googlePay.
     */
    private static BillingClient billingClient;
    /**
     * The product id of the purchase in progress; searchGoodsInfo and its asynchronous query
     * callback both read it to decide which SkuDetails to launch.
     */
    private static String currentGoodsId;
    /**
     * Set by initGooglePay; startGooglePay uses it to reach the UI thread and as the activity that
     * hosts the billing flow.
     */
    private Activity mActivity;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Product details keyed by SKU; an entry is added once and never replaced, so a repeat
     * purchase of the same id skips the network query.
     */
    private Map<String,SkuDetails> skuDetailsMap;
    /**
     * Used only by callback2Server; the recovery path sends through supplementHttp instead.
     */
    private GarmeVikHttp garmeVikHttp;//校验
    private GarmeVikBuDanHttp supplementHttp;//补单

    public static GarmeVikGooglePay getInstance() {
        if (null == sInstance) {
            sInstance = new GarmeVikGooglePay();
        }
        return sInstance;
    }

    public GarmeVikGooglePay() {
        skuDetailsMap = new HashMap<>();
        garmeVikHttp = new GarmeVikHttp();
        supplementHttp = new GarmeVikBuDanHttp();
        // Attached to billingClient in initGooglePay, so it receives the result of every
        // launchBillingFlow.
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                //购买结果
                int responseCode = billingResult.getResponseCode();
                Log.d("xcc","google pay responseCode: " + responseCode + ", debugMsg:" + billingResult.getDebugMessage());
                // Any non-OK code, including a user cancel, sends one failure callback for the
                // whole result, whatever the list holds.
                if(responseCode != BillingClient.BillingResponseCode.OK){
                    //失败
                    Map<String,Object> param = new HashMap<>();
                    param.put("code",responseCode);
                    param.put("msg","支付失败");
                    GarmeVikPlatform.getInstance().doPayFailCallback(new JSONObject(param));
                }
                if(null != list){
                    for(Purchase purchase : list){
                        // The OK check sits inside the loop, so when the overall code failed the
                        // purchases in the list are passed over.
                        if(responseCode == BillingClient.BillingResponseCode.OK){
                            int state = purchase.getPurchaseState();//交易状态 0未知 1购买成功 2待处理
                            String originalJson = purchase.getOriginalJson();//交易信息
                            String signature = purchase.getSignature();//签名
                            String developerPayload = purchase.getDeveloperPayload();//开发者参数--透传参数
                            Log.d("xcc","google pay result data state:" + state);
                            Log.d("xcc","google pay result data originalJson:" + originalJson);
                            Log.d("xcc","google pay result data signature:" + signature);
                            Log.d("xcc","google pay result data developerPayload:" + developerPayload);
                            //交易成功
                            if (state == Purchase.PurchaseState.PURCHASED) {//待处理的交易完成后由补单处理
                                // Consuming and the success callback both wait for the server's
                                // answer in callback2Server.
                                callback2Server(purchase);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * 请求前的初始化操作
     * @param activity
     */
    public void initGooglePay(Activity activity){
        // Stored on every call, even when the client already exists, so later purchase screens
        // open on the most recent activity.
        mActivity = activity;
        // Only the first call builds and connects the client; later calls neither rebuild nor
        // reconnect it.
        if(null == billingClient){
            // enablePendingPurchases lets the library report PENDING purchases, which the listener
            // passes over until supplement sees them as PURCHASED.
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
            startConnection();
        }
    }

    /**
     * 启动链接
     */
    private void startConnection(){
        if(null != billingClient){
            // Connecting is asynchronous and its result is only logged, so callers cannot learn
            // here when the client becomes ready.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d("xcc", "BillingResponseCode" + billingResult.getResponseCode());
                    Log.d("xcc", "BillingResponseMsg" + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        //链接成功
                        Log.d("xcc","BilligResponseCode.OK");
                    }
                }

                // Nothing reconnects at this point; googlePay reconnects the next time it finds
                // the client not ready.
                @Override
                public void onBillingServiceDisconnected() {
                    //谷歌服务断开
                    Log.d("xcc","onBillingServiceDisconnected");
                }
            });
        }
    }

    /**
     * 第三方入口
     * @param goodsId
     */
    public void googlePay(String goodsId,String tradeNo){
        // The tradeNo argument is only logged; the order number sent to billing comes from
        // GarmeVikSDKBean.tradeNo.
        currentGoodsId = goodsId;
        Log.d("xcc","billingClient  tradeNo =" +tradeNo);
        Log.d("xcc","billingClient  isReady =" +billingClient.isReady());
        // When the client is not ready the purchase is not started at all: the call only
        // reconnects and returns, so googlePay has to be called again.
        if(!billingClient.isReady()){
            //服务断开后需要重新链接
            startConnection();
            return;
        }
        searchGoodsInfo();
    }

    /**
     * 查询商品信息
     */
    private void searchGoodsInfo(){
        // A cache hit opens the purchase screen at once without querying the store.
        if(skuDetailsMap.containsKey(currentGoodsId)){
            Log.d("xcc","searchGoodsInfo =" + skuDetailsMap.get(currentGoodsId));
            startGooglePay(skuDetailsMap.get(currentGoodsId));
            return;
        }
        List<String> skuList = new ArrayList<>();
        skuList.add(currentGoodsId);
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        //设置请求参数
        skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // The callback runs later and reads currentGoodsId at that time, so a googlePay call for
        // another id in between changes which SKU is launched.
        billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                //请求商品详情回调
                int responseCode = billingResult.getResponseCode();
                Log.d("xcc","querySkuDetailsAsync :" + responseCode + ";msg :" + billingResult.getDebugMessage());
                if(responseCode == BillingClient.BillingResponseCode.OK){
                    // Every returned SKU is cached, but only the one equal to currentGoodsId is
                    // launched; if none matches, nothing opens and the game receives no callback.
                    for(SkuDetails skuDetails : list){
                        Log.d("xcc","querySkuDetailsAsync  skuDetails:" + skuDetails.toString());
                        if(!skuDetailsMap.containsKey(skuDetails.getSku())){
                            skuDetailsMap.put(skuDetails.getSku(),skuDetails);
                        }
                        if (skuDetails.getSku().equals(currentGoodsId)) {
                            Log.d("xcc","querySkuDetailsAsync  startGooglePay");
                            //启动购买界面
                            startGooglePay(skuDetails);
                        }
                    }
                }
            }
        });
    }


    /**
     * 启动谷歌支付界面
     * @param skuDetails
     */
    private void startGooglePay(SkuDetails skuDetails){
        Log.d("xcc","skuDetails =" + skuDetails.toString());
        Log.d("xcc","skuDetails  tradeNo=" + GarmeVikSDKBean.tradeNo);
        final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                //订单号--透传参数
                .setObfuscatedAccountId(GarmeVikSDKBean.tradeNo)
                .build();
        // launchBillingFlow is posted to the UI thread because startGooglePay is also reached from
        // the SKU query callback.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("xcc","startGooglePay ");
                // This code only says whether the screen opened; the purchase itself arrives later
                // in purchasesUpdatedListener.
                int responseCode = billingClient.launchBillingFlow(mActivity,billingFlowParams).getResponseCode();
                Log.d("xcc","google pay responseCode =" + responseCode);
            }
        });
    }

    /**
     * 支付成功回调给服务端
     * @param purchase
     */
    private void callback2Server(final Purchase purchase){
        if(null == garmeVikHttp){
            garmeVikHttp = new GarmeVikHttp();
        }
        // Sends the current global GarmeVikSDKBean.tradeNo, not the id stored in the purchase;
        // supplement sends the id stored in the purchase instead.
        garmeVikHttp.sendGet(
                GarmeVikConstant.URL_GOOGLE_CALLBACK,
                GarmeVikHttpParams.googleCallback(
                        GarmeVikSDKBean.tradeNo,
                        purchase.getPurchaseState(),
                        purchase.getOriginalJson(),
                        purchase.getSignature()),
                new GarmeVikSDKCallback() {
                    @Override
                    public void onResult(String status, JSONObject data, Map<String, Object> hashMap) {
                        switch (status){
                            case GarmeVikConstant.HTTP_REQUEST_SUCCESS:
                                //服务端校验成功
                                //服务端校验成功后还需要交易销毁
                                handlePurchase(purchase);
                                GarmeVikPlatform.getInstance().doPaySuccessCallback(data);
                                break;
                            case GarmeVikConstant.HTTP_REQUEST_FAIL:
                                //失败处理，服务端校验失败，需要告知game失败信息
                                GarmeVikPlatform.getInstance().doPayFailCallback(data);
                                break;
                        }
                    }
                });
    }

    /**
     * 交易销毁
     * @param purchase
     */
    private void handlePurchase(final Purchase purchase) {
        // Consuming by purchase token releases the product so the same item can be bought again.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                //交易结果--销毁
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    Log.d("xcc", "订单销毁成功:" + purchase.getOriginalJson());
                }
            }
        };

        // Only an OK result is logged; a purchase left unconsumed is still owned and is picked up
        // again by supplement.
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * 补单
     */
    public void supplement(){
        //补单需要做订单查询，会获取到多笔订单的集合
        //通过purchase.getPurchaseState() == PURCHASED 来判断购买成功，需要服务端回调，校验成功，还需要做交易销毁
        //查询订单
        Log.d("xcc","补单查询");
        // Returns quietly when initGooglePay has never run.
        if(null == billingClient){
            Log.d("xcc","billingClient null");
            return;
        }
        // Returns the in-app purchases the user still owns, that is, those not yet consumed, such
        // as ones whose server check or consume failed or pending ones that have since completed.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                //查询库存--补单核心逻辑
                Log.d("xcc","google pay responseCode: " + billingResult.getResponseCode() + ", debugMsg:" + billingResult.getDebugMessage());
                Log.d("xcc","list: " + list.size());
                if(null == list){
                    return;
                }
                int responseCode = billingResult.getResponseCode();
                if(responseCode == BillingClient.BillingResponseCode.OK){
                    if(list.size() > 0){
                        //有未交易的订单
                        for(Purchase purchase : list){
                            // PENDING purchases are passed over here and handled on a later
                            // supplement call once they become PURCHASED.
                            if(Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()){
                                //支付成功，需要做回调
                                supplementCallback2Server(purchase);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 补单回调给服务端
     * @param purchase
     */
    private void supplementCallback2Server(final Purchase purchase){
        // Recreated on demand so the recovery path never sends through a null object.
        if(null == supplementHttp){
            supplementHttp = new GarmeVikBuDanHttp();
        }
        Log.d("xcc","supplementCallback2Server:" + purchase.getPurchaseState());
        Log.d("xcc","supplementCallback2Server originalJson:" + purchase.getOriginalJson());
        Log.d("xcc","supplementCallback2Server signature:" + purchase.getSignature());
        Log.d("xcc","supplementCallback2Server developerPayload:" + purchase.getDeveloperPayload());
        supplementHttp.sendGet(GarmeVikConstant.URL_GOOGLE_CALLBACK,
                GarmeVikHttpParams.googleCallback(
                        purchase.getAccountIdentifiers().getObfuscatedAccountId(),//购买时透传的订单号
                        purchase.getPurchaseState(),
                        purchase.getOriginalJson(),
                        purchase.getSignature()
                ),
                new GarmeVikSDKCallback() {
                    @Override
                    public void onResult(String status, JSONObject data, Map<String, Object> hashMap) {
                        Log.d("xcc","补单通知 ：" + data.toString());
                        switch (status){
                            case GarmeVikConstant.HTTP_REQUEST_SUCCESS:
                                //服务端校验成功
                                //服务端校验成功后还需要交易销毁
                                supplementHandlePurchase(purchase);
                                break;
                            case GarmeVikConstant.HTTP_REQUEST_FAIL:
                                break;
                        }
                    }
                });
    }

    /**
     * 补单交易销毁
     * @param purchase
     */
    private void supplementHandlePurchase(final Purchase purchase) {
        // Same consume as handlePurchase, used by the recovery path after the server accepts a
        // recovered purchase.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                //交易结果--销毁
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    Log.d("xcc", "订单销毁成功:" + purchase.getOriginalJson());
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }
}
