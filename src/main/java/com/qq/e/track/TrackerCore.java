/*
 * Holds the process-wide tracker state (application context, channel and device id) in one lazily
 * created instance. init checks the context, manifest permissions and channel before storing
 * anything. isInitialized turns true once a context is stored, and the public tracking methods
 * check it before recording. Later init calls keep the existing context and any non-empty channel
 * and device id.
 */
package com.qq.e.track;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.track.util.DeviceInfo;
import com.qq.e.track.util.Logger;
import com.qq.e.track.util.PermissionChecker;

public class TrackerCore {
  private static volatile TrackerCore instance = null;
  private static final String MSG_CONTEXT_NULL = "GDTTracker初始化失败，init方法的context参数不能为null";
  private static final String MSG_MANIFEST_PERMISSION = "GDTTracker初始化失败，请按照日志提示检查AndroidManifest.xml中的权限声明";
  private static final String MSG_INVALID_CHANNEL =
      "GDTTracker初始化失败，init方法的channel参数只能为\"TrackConstants.APP_CHANNEL\"类中预定义的值";
  private static final String MSG_ALREADY_INIT = "GDTTracker已经初始化过，无需再次初始化";
  private static final String MSG_INIT_SUCCESS = "GDTTracker初始化成功";
  private volatile Context context;
  private volatile String deviceId;
  private volatile String channel;

  /**
   * Double-checked locking. The volatile field lets threads that skip the lock still see a fully
   * built instance.
   */
  public static TrackerCore getInstance() {
    if (instance == null) {
      synchronized (TrackerCore.class) {
        if (instance == null) {
          instance = new TrackerCore();
        }
      }
    }
    return instance;
  }

  /**
   * 参数校验,channel可取值为："ANDROID"、"UNIONANDROID"
   */
  private void validateChannel(String channel) {
    // Null and empty values are rejected first. Any value other than the two accepted names also
    // throws.
    if (TextUtils.isEmpty(channel)) {
      throw new IllegalArgumentException(MSG_INVALID_CHANNEL);
    }
    if ("ANDROID".equals(channel)
        || "UNIONANDROID".equals(channel)) {
      return;
    }
    throw new IllegalArgumentException(MSG_INVALID_CHANNEL);
  }

  public synchronized void init(Context context, String channel) {
    // 上下文参数为空
    if (context == null) {
      throw new IllegalArgumentException(MSG_CONTEXT_NULL);
    }
    // Missing permissions only log and return without throwing. The tracker stays uninitialized,
    // so later tracking calls throw IllegalStateException.
    if (!PermissionChecker.hasRequiredPermissions(context)) {
      Logger.fatal(MSG_MANIFEST_PERMISSION);
      return;
    }
    // The channel is checked even on repeated calls, so a bad channel throws even after an earlier
    // init succeeded.
    this.validateChannel(channel);
    if (this.context == null) {
      // Only the application context is kept, so an Activity passed in is not held by the
      // singleton.
      this.context = context.getApplicationContext();
      Logger.info(MSG_INIT_SUCCESS);
    } else {
      Logger.warn(MSG_ALREADY_INIT);
    }
    if (TextUtils.isEmpty(this.channel)) {
      this.channel = channel;
    }
    if (TextUtils.isEmpty(deviceId)) {
      // Reads from the stored context, which on a repeated call is the first one and not the
      // argument. An empty result is retried on the next init.
      this.deviceId = DeviceInfo.getDeviceId(this.context);
    }
  }

  public boolean isInitialized() {
    return context != null;
  }

  public Context getContext() {
    return context;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getChannel() {
    return channel;
  }
}
