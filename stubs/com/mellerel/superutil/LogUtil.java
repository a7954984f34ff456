// Stand-in for the platform SDK's LogUtil: writes to android.util.Log.
package com.mellerel.superutil;

import android.util.Log;

public class LogUtil {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
