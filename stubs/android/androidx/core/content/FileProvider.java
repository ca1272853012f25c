// Stand-in for androidx.core's FileProvider (Google's Maven repository is not reachable here): only the Uri it hands out.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    /** A content:// Uri of the authority that names the file by its path. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
