/*
 * An immutable pair of an id and a display name; toString prints both, with null ones shown as
 * null.
 */
package games.my.mrgs.notifications;

/**
 * An Android notification channel group as the app names it.
 */
public final class MRGSNotificationChannelGroup {
    private final String id;
    private final String name;

    public MRGSNotificationChannelGroup(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "MRGSNotificationChannelGroup{id=" + id + ", name=" + name + "}";
    }
}
