/*
 * The single application instance holds a random UUID session id made at construction. newSession
 * swaps in a fresh one, and the field is volatile so other threads see it.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSApplication;

import java.util.UUID;

public final class MRGSApplicationImpl extends MRGSApplication {
    public static final MRGSApplicationImpl INSTANCE = new MRGSApplicationImpl();

    private volatile String sessionId = UUID.randomUUID().toString();

    private MRGSApplicationImpl() {
    }

    public String getSessionId() {
        return sessionId;
    }

    void newSession() {
        sessionId = UUID.randomUUID().toString();
    }
}
