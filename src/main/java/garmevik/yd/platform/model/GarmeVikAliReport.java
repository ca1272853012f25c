/*
 * A lazily created singleton that holds a Handler and a heartbeat task. When the task runs, it
 * builds an action bundle with a fixed id, the name "heart" and a creation time. It hands the
 * bundle to reportActionEvent and then schedules itself again on the same Handler.
 */
package garmevik.yd.platform.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import garmevik.yd.platform.common.GarmeVikConstant;
import garmevik.yd.platform.util.GarmeVikUtil;

public class GarmeVikAliReport {
    private static GarmeVikAliReport sInstance = null;

    public static GarmeVikAliReport getInstance() {
        if (sInstance == null) {
            sInstance = new GarmeVikAliReport();
        }
        return sInstance;
    }

    public void init(final Context context) {
    }

    public void reportActionEvent(Bundle extra) {
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * this object. The first getInstance call must therefore run on a thread that has a Looper,
     * and every heartbeat runs on that thread.
     */
    private Handler mHandler = new Handler();
    // Heartbeat report, re-posted every 20 seconds once started
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Bundle garmeVikAction = new Bundle();
            garmeVikAction.putString(GarmeVikConstant.ACTION_ID, "7100");
            garmeVikAction.putString(GarmeVikConstant.ACTION_NAME, "heart");
            // The timestamp is read on each run, so every heartbeat carries the time it was built.
            garmeVikAction.putString(GarmeVikConstant.ACTION_CREATE_TIME, String.valueOf(GarmeVikUtil.getTimeStamp()));
            reportActionEvent(garmeVikAction);
            mHandler.postDelayed(this, 20000);
        }
    };
}
