/*
 * Reads the app's own requested permissions from PackageManager and compares them with a fixed
 * list of three. It returns false when any of the three is absent or the package lookup fails.
 */
package com.qq.e.track.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

/**
 * Checks that the manifest declares the permissions the tracker needs, logging each one missing.
 */
public class PermissionChecker {
  private static final String[] REQUIRED = {
      "android.permission.INTERNET",
      "android.permission.ACCESS_NETWORK_STATE",
      "android.permission.READ_PHONE_STATE"
  };

  public static boolean hasRequiredPermissions(Context context) {
    List<String> declared;
    try {
      PackageInfo info = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
      // requestedPermissions is null when the manifest declares none; the empty list then makes
      // all three checks fail instead of throwing.
      declared = info.requestedPermissions == null
          ? Arrays.<String>asList() : Arrays.asList(info.requestedPermissions);
    } catch (PackageManager.NameNotFoundException e) {
      Logger.error("package not found: " + context.getPackageName());
      return false;
    }
    boolean ok = true;
    // The loop does not stop at the first gap, so one call logs every missing permission.
    for (String permission : REQUIRED) {
      if (!declared.contains(permission)) {
        Logger.error("AndroidManifest.xml lacks <uses-permission android:name=\"" + permission + "\"/>");
        ok = false;
      }
    }
    return ok;
  }
}
