// Stand-in for the Baidu promotion analytics (not rebuilt): its lifecycle calls do nothing.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAnalytics {

    public ActivityAnalytics(Activity activity) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
