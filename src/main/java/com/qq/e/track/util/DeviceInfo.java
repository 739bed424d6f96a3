package com.qq.e.track.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

  /** The device's Android id, or "" when it gives none. */
  public static String getDeviceId(Context context) {
    String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    return id == null ? "" : id;
  }
}
