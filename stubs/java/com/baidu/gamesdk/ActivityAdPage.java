// Stand-in for the Baidu ad page (ads are not rebuilt): its lifecycle calls do nothing.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {

    public interface Listener {
        void onClose();
    }

    public ActivityAdPage(Activity activity, Listener listener) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
