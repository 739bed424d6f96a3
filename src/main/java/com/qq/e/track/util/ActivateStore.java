/*
 * Reads and writes the last activation time as a long in the gdt_tracker preferences file; 0 means
 * none is stored.
 */
package com.qq.e.track.util;

import android.content.Context;

/**
 * Time of the last activation, in SharedPreferences.
 */
public class ActivateStore {
  private static final String FILE = "gdt_tracker";

  public static long getLastActivateTime(Context context) {
    return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getLong("last_activate", 0);
  }

  public static void setLastActivateTime(Context context, long time) {
    // commit writes synchronously before returning.
    context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putLong("last_activate", time).commit();
  }
}
