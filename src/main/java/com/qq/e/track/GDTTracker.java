/*
 * Static entry points that turn app activation, custom actions and session starts into TrackEvent
 * objects on EventQueue, each stamped with the current time in whole seconds. Every recording
 * method first asks TrackerCore whether init has run and throws IllegalStateException if not, so
 * init must come first. Activation and session-start events are throttled by timestamps kept in
 * ActivateStore and SessionStore. Session end only saves its time, which the next session start
 * compares against.
 */
package com.qq.e.track;

import android.content.Context;

import com.qq.e.track.util.ActivateStore;
import com.qq.e.track.util.Logger;
import com.qq.e.track.util.SessionStore;

import java.net.URLEncoder;

public class GDTTracker {

  private static final String NOT_INIT_MESSAGE = "GDTTracker未进行初始化，请先调用GDTTracker.init方法初始化SDK";

  private static final String EVENT_NAME_HINT =
      "GDTTracker.logEvent方法的eventName参数必须是"
          + "\"TrackConstants.CONVERSION_TYPE\"中预定义的字符串，才能在后台统计到对应的转化事件";
  private static final long MILLIS_PER_SECOND = 1000;

  private static void checkInitialized() {
    if (!TrackerCore.getInstance().isInitialized()) {
      throw new IllegalStateException(NOT_INIT_MESSAGE);
    }
  }

  /**
   * Only these five names count as predefined conversions. Any other name is treated as custom, so
   * logEvent logs a hint and URL-encodes it.
   */
  private static boolean isConversionEvent(String eventName) {
    return "MOBILEAPP_ADDTOCART".equals(eventName)
        || "MOBILEAPP_COST".equals(eventName)
        || "MOBILEAPP_REGISTER".equals(eventName)
        || "MOBILEAPP_SCORE".equals(eventName)
        || "MOBILEAPP_SEARCH".equals(eventName);
  }

  /**
   * 初始化GDTTracker SDK
   *
   * @param context Application的上下文
   * @param channel 广告投放渠道，只能为"ANDROID"或"UNIONANDROID"
   */
  public static void init(Context context, String channel) {
    TrackerCore.getInstance().init(context, channel);
  }

  /**
   * 记录激活事件
   *
   * @param context Application的上下文
   */
  public static void activateApp(Context context) {
    GDTTracker.activateApp(context, 0);
  }

  /**
   * 记录激活事件
   *
   * @param context Application的上下文
   * @param actionValue 事件的值
   */
  public static void activateApp(Context context, int actionValue) {
    checkInitialized();
    long currentTs = System.currentTimeMillis();
    // 2592000000 ms is 30 × 24 × 3600 × 1000, or 30 days. The timestamp below is saved on every
    // call, even when nothing is queued, so an app activated every day keeps moving the window
    // forward and reports no new activation.
    if (currentTs - ActivateStore.getLastActivateTime(context) > 2592000000L) {
      // 超过30天，认为是新一轮的激活，需要上报
      EventQueue.add(
          new TrackEvent(
              "MOBILEAPP_ACTIVE",
              actionValue,
              String.valueOf(currentTs / MILLIS_PER_SECOND)));
    }
    ActivateStore.setLastActivateTime(context, currentTs);
  }

  /**
   * 记录用户行为
   *
   * @param context Application的上下文
   * @param eventName 事件名称
   */
  public static void logEvent(Context context, String eventName) {
    GDTTracker.logEvent(context, eventName, 0);
  }

  /**
   * 记录用户行为
   *
   * @param context Application的上下文
   * @param eventName 事件名称
   * @param actionValue 事件的值
   */
  public static void logEvent(Context context, String eventName, int actionValue) {
    checkInitialized();
    // 非预定义的转化事件：给出提示并对名称进行URL编码
    if (!isConversionEvent(eventName)) {
      Logger.warn(EVENT_NAME_HINT);
      try {
        // Encoding turns a name such as "my event" into "my+event". If encoding throws, the
        // unencoded name is still queued below.
        eventName = URLEncoder.encode(eventName, "UTF-8");
      } catch (Exception e) {
        Logger.error("Encode eventName encountered error: " + e.getMessage());
      }
    }
    EventQueue.add(
        new TrackEvent(
            eventName,
            actionValue,
            String.valueOf(System.currentTimeMillis() / MILLIS_PER_SECOND)));
  }

  /** 记录会话开始 */
  public static void onSessionStart(Context context) {
    checkInitialized();
    long currentTs = System.currentTimeMillis();
    // The interval comes from SessionStore and is compared in milliseconds. For example, with a
    // 30000 ms interval, a session that ended at t and restarts at t+10000 ms queues nothing,
    // while a restart at t+40000 ms queues MOBILEAPP_START.
    if (currentTs - SessionStore.getLastSessionEndTime(context) > SessionStore.getSessionInterval(context)) {
      // 超过会话间隔，认为是新的会话，需要上报
      EventQueue.add(
          new TrackEvent(
              "MOBILEAPP_START", 0, String.valueOf(currentTs / MILLIS_PER_SECOND)));
    }
    SessionStore.setLastSessionStartTime(context, currentTs);
  }

  /** 记录会话结束 */
  public static void onSessionEnd(Context context) {
    checkInitialized();
    SessionStore.setLastSessionEndTime(context, System.currentTimeMillis());
  }

}
