// Stand-in for the ReYun game analytics SDK (not rebuilt): each event is logged and kept in calls.
package com.reyun.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReYunGame {
    public static final List<String> calls = new ArrayList<String>();

    public static void recordEvent(String name, Map extra) {
        calls.add("event " + name + " " + extra);
        Log.i("ReYunGame-standin", name + " " + extra);
    }
}
