// Stand-in for androidx.core's EnvironmentCompat (Google's Maven repository is not reachable here).
package androidx.core.os;

import android.os.Environment;

import java.io.File;

public final class EnvironmentCompat {
    private EnvironmentCompat() {
    }

    /** The state of the storage that holds the path, as the platform reports it. */
    public static String getStorageState(File path) {
        return Environment.getExternalStorageState(path);
    }
}
