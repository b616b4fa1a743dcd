// Stand-in for the session registry of the ad SDK's measurement library: no measurement; it
// only holds the sessions that the screen-state monitor b notifies. Written for this build from
// how b calls it.
package com.iab.omid.library.startapp.b;

import java.util.ArrayList;
import java.util.Collection;

public class a {

    private static final a c = new a();

    private final ArrayList<com.iab.omid.library.startapp.adsession.b> d = new ArrayList<>();

    private a() {
    }

    /** The single registry. */
    public static a a() {
        return c;
    }

    /** The live collection of sessions; callers may add to it. */
    public Collection<com.iab.omid.library.startapp.adsession.b> b() {
        return d;
    }
}
