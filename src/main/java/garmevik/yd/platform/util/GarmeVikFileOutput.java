/*
 * Appends a text string to a named .txt file in a GameFile folder at the root of external storage.
 * It creates the folder and the file on first use. Any failure is only written to the log, so
 * callers never receive an exception.
 */
package garmevik.yd.platform.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class GarmeVikFileOutput {
    public static void outputStream(String fileName, String output) {
        Log.d("xcc", " output=====>>>>>" + output);
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GameFile/" + fileName + ".txt";
            Log.d("xcc", "path=====>>>>>" + filePath);

            File fileDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GameFile");
            if (!fileDic.exists()) {
                fileDic.mkdir();
            }

            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }

            // Append mode puts each call's text at the end of the file with no separator, so
            // repeated writes to one name run together on a single line.
            try (FileOutputStream outputStream = new FileOutputStream(filePath, true)) {
                outputStream.write(output.getBytes());
            }
        } catch (Exception e) {
            Log.d("xcc", " output error=====>>>>>" + e.toString());
        }

    }
}
