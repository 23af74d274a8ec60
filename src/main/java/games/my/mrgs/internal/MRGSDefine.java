package games.my.mrgs.internal;

/**
 * Key texts of the service's stored data, kept plain.
 */
public final class MRGSDefine {
    public static final String PASTEBOARD_ENCRYPT_APPLICATIONS = "games.my.mrgs.applications";
    public static final String PASTEBOARD_ENCRYPT_USERS = "games.my.mrgs.users";

    private MRGSDefine() {
    }

    /**
     * The texts are stored plain, so this gives its argument back.
     */
    public static String show_encript_string(String text) {
        return text;
    }
}
