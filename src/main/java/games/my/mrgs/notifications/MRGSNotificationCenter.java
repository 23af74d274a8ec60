/*
 * Defines the notification API as an abstract class. getInstance delegates to
 * NotificationCenterImpl.getCenter, so callers depend only on this abstract type. Delegates and
 * listeners use the types declared in MRGSPushNotificationHandler and
 * MRGSNotificationPermissionListener.
 */
package games.my.mrgs.notifications;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSList;
import games.my.mrgs.notifications.MRGSPushNotificationHandler.MRGSPushNotificationDelegate;
import games.my.mrgs.notifications.MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate;
import games.my.mrgs.notifications.MRGSPushNotificationHandler.OnShouldShowNotificationListener;
import games.my.mrgs.notifications.internal.MRGSNotificationSettings;
import games.my.mrgs.notifications.internal.NotificationCenterImpl;

import java.util.List;

/**
 * The app's entry to notifications: local ones, notification types, channels and groups, and the
 * post-notification permission.
 */
public abstract class MRGSNotificationCenter {

    /**
     * The center the notifications module built; null until it is initialized.
     */
    public static MRGSNotificationCenter getInstance() {
        return NotificationCenterImpl.getCenter();
    }

    /**
     * Only the remote delegate setter is marked Nullable, so passing null here is allowed.
     */
    public abstract void setRemoteDelegate(@Nullable MRGSPushNotificationDelegate notificationDelegate);

    public abstract MRGSPushNotificationDelegate getRemoteDelegate();

    public abstract MRGSPushNotificationDelegate getLocalDelegate();

    public abstract void setLocalDelegate(MRGSPushNotificationDelegate localDelegate);

    public abstract MRGSPushNotificationGroupDelegate getLocalGroupDelegate();

    public abstract void setLocalGroupDelegate(MRGSPushNotificationGroupDelegate notificationGroupDelegate);

    /**
     * Notification types are plain ints; isNotificationsEnabled, enableNotifications and
     * disableNotifications take the same value.
     */
    public abstract boolean isNotificationsEnabled(int type);

    public abstract void enableNotifications(int type);

    public abstract void disableNotifications(int type);

    public abstract String getPushIcon();

    public abstract String getPushLargeIcon();

    /**
     * The notification's id from MRGSPushNotification.getId is the identifier that getLocalPush
     * and removeLocalPush take.
     */
    public abstract void addLocalPush(@NonNull MRGSPushNotification notification);

    /**
     * Returns an MRGSList rather than a typed Java List.
     */
    public abstract MRGSList getAllLocalPushes();

    public abstract MRGSPushNotification getLocalPush(int identifier);

    public abstract void removeLocalPush(int identifier);

    public abstract void setOnShouldShowListener(@Nullable OnShouldShowNotificationListener listener);

    public abstract OnShouldShowNotificationListener getOnShouldShowListener();

    /**
     * This method and the channel and group methods below take a Context from the caller instead
     * of the service's app context.
     */
    public abstract boolean areNotificationsEnabled(@NonNull Context context);

    public abstract boolean isNotificationChannelExists(@NonNull Context context, @NonNull String id);

    public abstract boolean isNotificationGroupExists(@NonNull Context context, @NonNull String id);

    public abstract List<MRGSNotificationChannel> getNotificationChannels(@NonNull Context context);

    /**
     * Takes the app-side MRGSNotificationChannel description, not a platform channel object.
     */
    public abstract void createNotificationChannel(@NonNull Context context, @NonNull MRGSNotificationChannel channel);

    public abstract List<MRGSNotificationChannelGroup> getNotificationChannelGroups(@NonNull Context context);

    /**
     * Takes the app-side MRGSNotificationChannelGroup, whose id is the one
     * isNotificationGroupExists and deleteNotificationChannelGroup take.
     */
    public abstract void createNotificationChannelGroup(@NonNull Context context, @NonNull MRGSNotificationChannelGroup group);

    public abstract void deleteNotificationChannel(@NonNull Context context, @NonNull String id);

    public abstract void deleteNotificationChannelGroup(@NonNull Context context, @NonNull String id);

    public abstract MRGSNotificationPermissionListener getNotificationPermissionListener();

    public abstract void setNotificationPermissionListener(MRGSNotificationPermissionListener listener);

    /**
     * The settings type comes from the notifications internal package.
     */
    public abstract MRGSNotificationSettings getNotificationSettings();

    public abstract void requestNotificationsPermissions();
}
