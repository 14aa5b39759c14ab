/*
 * Thin static wrapper over android.util.Log that passes each message through String.valueOf, so a
 * null message is logged as the text "null".
 */
package com.fenvaVex.Dtransrangkasbitungdriver.hlp;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }

}
