// Stand-in for androidx.multidex (Google's Maven repository is not reachable here): only what the SDK calls.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    /** Nothing to do: on this host every class is already loadable. */
    public static void install(Context context) {
    }
}
