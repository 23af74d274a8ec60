package games.my.mrgs.firebase.internal;

/**
 * The Firebase module's diagnostic record: whether its setup succeeded.
 */
final class FirebaseDiagnostic {
    boolean enabled;

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
