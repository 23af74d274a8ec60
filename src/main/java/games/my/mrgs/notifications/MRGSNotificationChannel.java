/*
 * A plain mutable holder. id, name and importance are fixed at construction; description, group,
 * sound, lights and vibration are set afterwards and start as null or false.
 */
package games.my.mrgs.notifications;

import android.app.NotificationManager;

/**
 * An Android notification channel as the app describes it; sound is the name of a raw resource.
 */
public final class MRGSNotificationChannel {
    private final String id;
    private final String name;
    private final int importance;
    private String description;
    private String group;
    private String sound;
    private boolean lights;
    private boolean vibration;

    public MRGSNotificationChannel(String id, String name) {
        // The two-argument form uses the platform's default importance level.
        this(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public MRGSNotificationChannel(String id, String name, int importance) {
        this.id = id;
        this.name = name;
        // Nothing is checked: a null id or name and any importance int are stored as given.
        this.importance = importance;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImportance() {
        return importance;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public boolean shouldShowLights() {
        return lights;
    }

    public void enableLights(boolean lights) {
        this.lights = lights;
    }

    public boolean shouldVibrate() {
        return vibration;
    }

    public void enableVibration(boolean vibration) {
        this.vibration = vibration;
    }

    @Override
    public String toString() {
        // Lists every field for logging, with unset ones printed as null or false.
        return "MRGSNotificationChannel{id=" + id + ", name=" + name + ", importance=" + importance
                + ", description=" + description + ", group=" + group + ", sound=" + sound
                + ", lights=" + lights + ", vibration=" + vibration + "}";
    }
}
