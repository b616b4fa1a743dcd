// Stand-in for the StartApp ad SDK's ad base type: no ad content; it only gives the display
// listener's callbacks something to pass. Written for this build from how the app calls it.
package com.startapp.android.publish.adsCommon;

public class Ad {

    protected Ad() {
    }
}
