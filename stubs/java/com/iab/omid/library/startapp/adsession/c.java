// Stand-in for a session's state publisher in the ad SDK's measurement library: no measurement
// and nothing sent anywhere; it keeps the last foreground state it was given. Written for this
// build from how the screen-state monitor calls it.
package com.iab.omid.library.startapp.adsession;

public class c {

    private Boolean a;

    public c() {
    }

    /** Records the state: true when the screen is on (foreground). */
    public void a(boolean foreground) {
        a = foreground;
    }

    /** The last state given to a(boolean), or null before any. */
    public Boolean b() {
        return a;
    }
}
