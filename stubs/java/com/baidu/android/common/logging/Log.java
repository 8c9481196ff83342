/*
 * Stand-in for the Baidu SDK's logger: hands on to android.util.Log.
 */
package com.baidu.android.common.logging;

public class Log {
    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }
}
