/*
 * Small static helpers for the platform code: a clock in seconds and a toast that can be shown
 * from any thread.
 */
package garmevik.yd.platform.util;

import android.app.Activity;
import android.widget.Toast;

public class GarmeVikUtil {

    //Unix时间戳（秒）
    public static long getTimeStamp() {
        // Integer division drops the milliseconds, e.g. 12999 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }

    //在UI线程弹出提示（调用方多在网络线程）
    public static void showToast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
