package com.qq.e.track;

/**
 * One conversion event: its name, value and time in seconds.
 */
public class TrackEvent {
  public final String name;
  public final int value;
  public final String timestamp;

  public TrackEvent(String name, int value, String timestamp) {
    this.name = name;
    this.value = value;
    this.timestamp = timestamp;
  }
}
