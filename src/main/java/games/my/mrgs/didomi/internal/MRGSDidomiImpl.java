package games.my.mrgs.didomi.internal;

import games.my.mrgs.didomi.MRGSDidomi;

/**
 * Keeps the count of activity starts the module passed on.
 */
public final class MRGSDidomiImpl extends MRGSDidomi {
    int starts;

    void onStart() {
        starts++;
    }
}
