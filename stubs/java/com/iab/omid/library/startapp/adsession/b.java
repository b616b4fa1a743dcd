// Stand-in for an ad session of the ad SDK's measurement library: no measurement; it only hands
// out its state publisher. Written for this build from how the screen-state monitor calls it.
package com.iab.omid.library.startapp.adsession;

public class b {

    private final c a = new c();

    public b() {
    }

    /** The session's state publisher. */
    public c f() {
        return a;
    }
}
