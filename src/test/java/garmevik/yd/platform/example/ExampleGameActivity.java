/*
 * Plays the game host. On creation it initializes the platform singleton, passing itself as both
 * the Activity and the callback. It queues each callback as its code and data, and starts a login
 * once init reports success. It also forwards activity results to the platform, so results from
 * screens started for result reach it, while a test reads the queue.
 */
package garmevik.yd.platform.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import garmevik.yd.platform.GarmeVikPlatform;
import garmevik.yd.platform.callback.GarmeVikSDKCallback;
import garmevik.yd.platform.common.GarmeVikConstant;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/** A game's Activity, doing the host's part and no more. */
public class ExampleGameActivity extends Activity implements GarmeVikSDKCallback {
    /** Each callback as "TAG data", in order. */
    public final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GarmeVikPlatform.getInstance().init(this, this);
    }

    @Override
    public void onResult(String code, JSONObject data, Map<String, Object> error) {
        System.out.println("GarmeVik callback " + code + " " + data);
        // The queue is unbounded, so add never blocks the callback thread while a test waits on
        // the queue from another thread.
        results.add(code + " " + data);
        if (GarmeVikConstant.INIT_SUCCESS.equals(code)) {
            // Login is chained from inside the INIT_SUCCESS callback, so it starts only after init
            // has reported success.
            GarmeVikPlatform.getInstance().login();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then the platform gets the same request code, result code and Intent
        // unchanged.
        GarmeVikPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
