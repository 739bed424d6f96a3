/*
 * Keeps session timestamps in a private SharedPreferences file through static helpers; the
 * interval is a fixed 30000 ms, whatever Context is passed.
 */
package com.qq.e.track.util;

import android.content.Context;

/**
 * Session start and end times, in SharedPreferences; sessions less than 30 s apart are one.
 */
public class SessionStore {
  private static final String FILE = "gdt_tracker";

  public static long getSessionInterval(Context context) {
    return 30 * 1000;
  }

  public static long getLastSessionEndTime(Context context) {
    // Returns 0 until an end time has been stored.
    return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getLong("last_session_end", 0);
  }

  public static void setLastSessionEndTime(Context context, long time) {
    // commit writes synchronously on the calling thread, and its boolean result is not checked.
    context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putLong("last_session_end", time).commit();
  }

  public static void setLastSessionStartTime(Context context, long time) {
    context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putLong("last_session_start", time).commit();
  }
}
