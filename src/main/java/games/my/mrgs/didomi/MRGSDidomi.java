package games.my.mrgs.didomi;

import games.my.mrgs.didomi.internal.MRGSDidomiImpl;

/**
 * The consent (Didomi) part of the service.
 */
public abstract class MRGSDidomi {
    private static final MRGSDidomi INSTANCE = new MRGSDidomiImpl();

    /**
     * The one instance, a MRGSDidomiImpl.
     */
    public static MRGSDidomi getInstance() {
        return INSTANCE;
    }
}
