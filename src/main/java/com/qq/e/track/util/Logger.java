/*
 * Sends each message to Android's log under one fixed tag, with one static method per level from
 * info up to fatal.
 */
package com.qq.e.track.util;

import android.util.Log;

public class Logger {
  private static final String TAG = "GDTTracker";

  public static void info(String msg) {
    Log.i(TAG, msg);
  }

  public static void warn(String msg) {
    Log.w(TAG, msg);
  }

  public static void error(String msg) {
    Log.e(TAG, msg);
  }

  public static void fatal(String msg) {
    Log.wtf(TAG, msg);
  }
}
