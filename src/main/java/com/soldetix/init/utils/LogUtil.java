/*
 * Logs under the tag dysdk. Once GdInit.isWriteLogToFile is on, each line is also appended to
 * dysdk_log.txt in the external-storage root.
 */
package com.soldetix.init.utils;

import android.os.Environment;
import android.util.Log;

import com.soldetix.init.GdInit;

import java.io.File;
import java.io.FileWriter;

public class LogUtil {
    /**
     * ExampleGame and the tests filter log lines by this tag.
     */
    private static final String TAG = "dysdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
        writeToFile("I", msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
        writeToFile("E", msg);
    }

    /**
     * Synchronized, so lines from HttpHelper's worker threads and from the main thread are
     * appended one at a time. The flag is checked on every call; a line looks like "<millis>
     * I/dysdk: msg". A write failure goes to logcat only, and the caller never sees it.
     */
    private static synchronized void writeToFile(String level, String msg) {
        if (!GdInit.isWriteLogToFile) {
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), "dysdk_log.txt");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(System.currentTimeMillis() + " " + level + "/" + TAG + ": " + msg + "\n");
        } catch (Exception e) {
            Log.e(TAG, "write log to file failed, ex:" + e.toString());
        }
    }
}
