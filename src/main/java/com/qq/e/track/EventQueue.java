package com.qq.e.track;

import com.qq.e.track.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracker's events, held in memory and logged; the ad server they were meant for is not part
 * of this SDK.
 */
public class EventQueue {
  public static final List<TrackEvent> events = new ArrayList<TrackEvent>();

  public static synchronized void add(TrackEvent event) {
    events.add(event);
    Logger.info("event " + event.name + " value=" + event.value + " ts=" + event.timestamp);
  }
}
