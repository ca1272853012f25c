/*
 * Exercises payment end to end through GarmeVikPlatform.pay. For Google Play, an unpaid flow gives
 * PAY_FAIL, a paid one gives PAY_SUCCESS with the purchase consumed, and a pending purchase is
 * neither verified nor consumed. For web pay, the page's JavaScript result, the back key's order
 * check and a page of another site are each tested. Other tests cover recovery of a purchase still
 * owned at the next start, and the HTTP helpers' handling of a non-JSON answer.
 */
package garmevik.yd.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;
import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.common.GarmeVikPayInfo;
import garmevik.yd.platform.model.GarmeVikBuDanHttp;
import garmevik.yd.platform.model.GarmeVikHttp;
import garmevik.yd.platform.view.GarmeVikPayWeb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

public class PayTest extends GameTest {
    /**
     * Built by logInAndMakeAnOrder and reused for every pay call in a test, so the same game trade
     * number is sent each time.
     */
    private GarmeVikPayInfo order;

    private void logInAndMakeAnOrder() throws Exception {
        JSONObject user = startAndLogIn();
        order = new GarmeVikPayInfo();
        order.userId = user.getString("user_id");
        order.goodsId = "gem_pack_60";
        order.goodsName = "60 Gems";
        order.amount = "0.99";
        order.gameTradeNo = "G" + System.nanoTime();
        order.serverId = "s1";
        order.serverName = "Server One";
        order.roleId = "r1";
        order.roleName = "Hero";
        order.roleLevel = "10";
    }

    /**
     * Holds only what the listener added by the time the query call returns, so it is read right
     * away as the purchases still owned.
     */
    private static List<Purchase> owned() {
        List<Purchase> owned = new ArrayList<>();
        BillingClient.newBuilder(null).build().queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, list) -> owned.addAll(list));
        return owned;
    }

    @Test
    public void googlePlayPayFailsUnpaidAndSucceedsPaidWithThePurchaseConsumed() throws Exception {
        logInAndMakeAnOrder();
        GarmeVikPlatform.getInstance().pay(order);
        // Without payNextFlow the billing flow does not pay, so the order fails and stays unpaid
        // on the server.
        next(GarmeVikConstant.PAY_FAIL);
        assertFalse(server.isPaid(GarmeVikSDKBean.tradeNo));

        BillingClient.payNextFlow();
        GarmeVikPlatform.getInstance().pay(order);
        next(GarmeVikConstant.PAY_SUCCESS);
        assertTrue(server.isPaid(GarmeVikSDKBean.tradeNo));
        // An empty owned list means the paid purchase was consumed after verification.
        assertTrue(owned().isEmpty());

        // a pending purchase (paid later) is neither verified nor consumed now
        BillingClient.payNextFlowPending();
        GarmeVikPlatform.getInstance().pay(order);
        // The pending purchase shows up as owned, even though it was not paid.
        waitFor(() -> owned().size() == 1);
        String pendingTradeNo = GarmeVikSDKBean.tradeNo;
        // A second pay while that purchase is pending fails, and the pending order stays unpaid.
        GarmeVikPlatform.getInstance().pay(order);
        next(GarmeVikConstant.PAY_FAIL);
        assertFalse(server.isPaid(pendingTradeNo));
        Purchase pending = owned().get(0);
        assertEquals(Purchase.PurchaseState.PENDING, pending.getPurchaseState());
        // Consumed directly, so the pending purchase is not left owned.
        BillingClient.newBuilder(game).build().consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(pending.getPurchaseToken()).build(), (result, token) -> { });
    }

    @Test
    public void webPayReportsThePagesResultAndChecksTheOrderOnTheBackKey() throws Exception {
        // The server now answers the order with a web pay page instead of Google Play.
        server.setWebPay(true);
        logInAndMakeAnOrder();
        GarmeVikPlatform.getInstance().pay(order);
        waitFor(() -> dialog() instanceof GarmeVikPayWeb && dialog().isShowing());
        GarmeVikPayWeb payWeb = (GarmeVikPayWeb) dialog();
        WebView page = view(payWeb, "garmevik_webview");
        assertEquals(GarmeVikSDKBean.switchPayUrl, shadowOf(page).getLastLoadedUrl());
        // The page URL ends with the trade number that the SDK just received.
        assertTrue(GarmeVikSDKBean.switchPayUrl.endsWith("trade_no=" + GarmeVikSDKBean.tradeNo));
        // The dialog itself is the page's "Garmevik" JavaScript interface, so onPayResult and
        // onBack are the calls the page makes.
        assertTrue(shadowOf(page).getJavascriptInterface("Garmevik") == payWeb);
        payWeb.onPayResult(0, "paid");
        next(GarmeVikConstant.PAY_SUCCESS);
        payWeb.onBack(0, "");
        assertFalse(payWeb.isShowing());

        GarmeVikPlatform.getInstance().pay(order);
        waitFor(payWeb::isShowing);
        get(GarmeVikSDKBean.switchPayUrl); // the player pays on the page
        // The back key makes the dialog check the order with the server, which now reports it
        // paid.
        payWeb.onBackPressed();
        next(GarmeVikConstant.PAY_SUCCESS);
        waitFor(() -> !payWeb.isShowing());

        GarmeVikPlatform.getInstance().pay(order);
        waitFor(payWeb::isShowing);
        // a page of another site, reached from the pay page, can't report a result
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://elsewhere.example/", null);
        payWeb.onPayResult(0, "paid");
        payWeb.onBackPressed();
        next(GarmeVikConstant.PAY_FAIL);
        assertFalse(server.isPaid(GarmeVikSDKBean.tradeNo));
    }

    @Test
    public void purchaseStillOwnedAtInitIsVerifiedAndConsumed() throws Exception {
        logInAndMakeAnOrder();
        GarmeVikPlatform.getInstance().pay(order);
        next(GarmeVikConstant.PAY_FAIL);
        String tradeNo = GarmeVikSDKBean.tradeNo;

        // the player pays for the order, but the game is gone before the purchase reaches it
        BillingClient store = BillingClient.newBuilder(game).setListener((result, purchases) -> { }).build();
        List<SkuDetails> details = new ArrayList<>();
        store.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(order.goodsId))
                .setType(BillingClient.SkuType.INAPP).build(), (result, list) -> details.addAll(list));
        BillingClient.payNextFlow();
        store.launchBillingFlow(game, BillingFlowParams.newBuilder().setSkuDetails(details.get(0))
                .setObfuscatedAccountId(tradeNo).build());
        assertEquals(1, owned().size());
        // Cleared so that recovery at the next start can only learn the order from the purchase
        // itself.
        GarmeVikSDKBean.tradeNo = null;

        startGame();
        // Init's recovery of unfinished purchases has to verify the order with the server and
        // consume it.
        waitFor(() -> server.isPaid(tradeNo) && owned().isEmpty());
    }

    @Test
    public void anAnswerThatIsNotJsonReachesTheCallerAsAFailure() throws Exception {
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        // The "/notice" address answers with a page, not JSON, and both HTTP helpers must turn
        // that into HTTP_REQUEST_FAIL.
        new GarmeVikHttp().sendGet(GarmeVikConstant.URL_HOST + "/notice", "", (status, data, extra) -> results.add(status));
        new GarmeVikBuDanHttp().sendGet(GarmeVikConstant.URL_HOST + "/notice", "", (status, data, extra) -> results.add(status));
        // Both statuses are expected to match, so the order in which the two requests finish does
        // not matter.
        assertEquals(GarmeVikConstant.HTTP_REQUEST_FAIL, results.poll(10, TimeUnit.SECONDS));
        assertEquals(GarmeVikConstant.HTTP_REQUEST_FAIL, results.poll(10, TimeUnit.SECONDS));
    }
}
