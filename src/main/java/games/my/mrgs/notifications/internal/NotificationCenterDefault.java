/*
 * Implements the Android notification center. Construction resolves the notification icons,
 * initializes push messaging, replays tracked push events, and reloads persisted local
 * notifications so they can be rescheduled with AlarmManager. Local notifications live in a
 * ConcurrentHashMap keyed by id, which is written to NotificationStorage after each successful add
 * or actual removal. Each add or remove also creates or cancels a broadcast PendingIntent whose
 * request code is that id. Channel and group methods convert between the library's channel types
 * and the platform's through NotificationManagerCompat. A user-defaults flag records that a
 * POST_NOTIFICATIONS request was started, and enableNotifications and
 * checkPostNotificationPermission consult it before prompting again.
 */
package games.my.mrgs.notifications.internal;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.internal.utils.DeviceUtils;
import games.my.mrgs.internal.utils.ThreadUtils;
import games.my.mrgs.notifications.MRGSNotificationCenter;
import games.my.mrgs.notifications.MRGSNotificationChannel;
import games.my.mrgs.notifications.MRGSNotificationChannelGroup;
import games.my.mrgs.notifications.MRGSNotificationPermissionListener;
import games.my.mrgs.notifications.MRGSPushNotification;
import games.my.mrgs.notifications.MRGSPushNotificationHandler;
import games.my.mrgs.notifications.MRGSPushNotificationHandler.MRGSNotificationPermissionListenerWrapper;
import games.my.mrgs.notifications.MRGSPushNotificationHandler.MRGSPushNotificationDelegate;
import games.my.mrgs.notifications.MRGSPushNotificationHandler.MRGSPushNotificationDelegateWrappter;
import games.my.mrgs.notifications.MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate;
import games.my.mrgs.notifications.MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegateWrapper;
import games.my.mrgs.notifications.MRGSPushNotificationHandler.OnShouldShowNotificationListener;
import games.my.mrgs.notifications.internal.exceptions.NotificationInvalidTimeException;
import games.my.mrgs.utils.MRGSStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NotificationCenterDefault extends MRGSNotificationCenter {

    /**
     * User-defaults key set to true once a permission request has been started.
     * enableNotifications and checkPostNotificationPermission read it to decide whether to prompt;
     * it is package-private so other classes in this package can use the same key.
     */
    static final String POST_PERMISSION_REQUEST_START_KEY = "games.my.mrgs.notifications.post_permission_was_requested_on_start";

    private static final String TAG = "MRGSNotification";
    private static final String EXTRA_META_DATA_SMALL_ICON = "games.my.mrgs.notifications.small_notification_icon";
    private static final String EXTRA_META_DATA_LARGE_ICON = "games.my.mrgs.notifications.large_notification_icon";
    /**
     * API level 33. isAndroid13 compares it with the device's SDK, and
     * startRequestNotificationPermission compares it with the app's target SDK.
     */
    private static final int ANDROID_13_TIRAMISU = Build.VERSION_CODES.TIRAMISU;

    private final Context context;
    private final MRGSPushNotificationDelegateWrappter singleDelegate;
    private final MRGSPushNotificationGroupDelegateWrapper groupDelegate;
    private final NotificationCenterState state;
    private final NotificationStorage storage;
    /**
     * Scheduled local notifications by id. Compound updates and storage writes are also wrapped in
     * synchronized blocks on this map, so that a put or remove and the following storage.write
     * happen as one step.
     */
    private final Map<Integer, MRGSPushNotification> localNotifications = new ConcurrentHashMap<>();
    private final OnShouldShowNotificationListenerWrapper shouldShowListenerWrapper;
    private final MRGSNotificationPermissionListenerWrapper notificationPermissionListener;
    /**
     * Captured once from the params. It controls both the restoreState argument and whether
     * requestNotificationPermissionsIfNeed prompts.
     */
    private final boolean isDeferredPushStart;

    /**
     * Small icon resource name, resolved by obtainSmallIcon. It stays null only when every source
     * fails, and then construction throws.
     */
    private String pushIcon;
    /**
     * Large icon resource name. updateOptions replaces an empty value with pushIcon, so it is
     * non-null whenever pushIcon is.
     */
    private String pushLargeIcon;

    public NotificationCenterDefault(@NonNull final Context applicationContext,
                                     @NonNull final MRGServiceParams options,
                                     @NonNull MRGSPushNotificationDelegateWrappter singleDelegate,
                                     @NonNull OnShouldShowNotificationListenerWrapper shouldShowListener,
                                     @NonNull MRGSPushNotificationGroupDelegateWrapper notificationGroupDelegate,
                                     @NonNull Class<? extends NotificationDiagnosticInfo> cls,
                                     @Nullable PushMessaging pushMessaging,
                                     @NonNull MRGSNotificationPermissionListenerWrapper notificationPermissionListener) throws IllegalStateException {
        // State must exist before updateOptions, because obtainSmallIcon and obtainLargeIcon read
        // and write the saved icons through it.
        state = new NotificationCenterState();
        context = applicationContext;
        this.singleDelegate = singleDelegate;
        groupDelegate = notificationGroupDelegate;
        shouldShowListenerWrapper = shouldShowListener;
        this.notificationPermissionListener = notificationPermissionListener;
        isDeferredPushStart = options.isDeferredPushStart();

        // Failing here aborts the constructor before push messaging, tracking or storage is
        // touched. In that case no instance is produced.
        if (!updateOptions(options)) {
            throw new IllegalStateException("Couldn't update NotificationCenter");
        }

        // An injected PushMessaging takes priority. Otherwise the implementation is chosen from
        // the platform named in the params.
        if (pushMessaging != null) {
            MRGSPushMessaging.init(pushMessaging);
        } else {
            MRGSPushMessaging.init(options.getPlatform());
        }
        MRGSPushMessaging.getInstance().initialize(applicationContext);
        // The argument is false only on Android 13+ with a deferred push start, and true in every
        // other case.
        state.restoreState(!isAndroid13() || !isDeferredPushStart);
        initPush(cls);
        // Storage is created before restartLocalNotifications runs, because an expired entry is
        // removed through removeLocalPush, which writes to storage.
        storage = new NotificationStorage(context);
        // Loads notifications persisted by earlier sessions so they can be rescheduled below.
        localNotifications.putAll(storage.read());
        restartLocalNotifications();
        MRGSIntegrationCheck.getDiagnosticInfo(cls).initialized();
        NotificationHelper.checkAndSendNotificationErrorToServerIfExist();
    }

    /**
     * Resolves the small and large notification icons from the given params.
     * Returns true when the small icon was resolved, false otherwise.
     */
    private boolean updateOptions(@NonNull final MRGServiceParams options) {
        pushIcon = obtainSmallIcon(options.getPushIcon());
        pushLargeIcon = obtainLargeIcon(options.getPushIconLarge());

        if (MRGSStringUtils.isEmpty(pushLargeIcon)) {
            pushLargeIcon = pushIcon;
        }
        if (pushIcon == null) {
            MRGSIntegrationCheck.getInstance().addProblems(TAG, "could not create push notification icon");
            MRGSLog.error(TAG + " could not create push notification icon");
        }
        return pushIcon != null;
    }

    @Nullable
    private String obtainSmallIcon(@Nullable String icon) {
        @Nullable String iconName = null;
        // Any failure is caught and treated as "no manifest value", including a missing metaData
        // bundle on ApplicationInfo.
        try {
            final ApplicationInfo info = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            iconName = info.metaData.getString(EXTRA_META_DATA_SMALL_ICON);
        } catch (Throwable throwable) {
            MRGSLog.d(TAG + " could not take small icon from manifest");
        }
        if (MRGSStringUtils.isEmpty(iconName)) {
            if (MRGSStringUtils.isNotEmpty(icon)) {
                // Saving the explicit argument lets a later start without an explicit icon fall
                // back to it through state.getSmallIcon.
                state.setSmallIcon(icon);
            }
            iconName = icon;
        }
        // if it is still empty
        iconName = (MRGSStringUtils.isEmpty(iconName)) ? state.getSmallIcon() : iconName;

        if (MRGSStringUtils.isEmpty(iconName)) {
            // Last fallback: the launcher icon id from ApplicationInfo, converted to its resource
            // entry name.
            final int iconId = context.getApplicationInfo().icon;
            iconName = context.getResources().getResourceEntryName(iconId);
        }
        return iconName;
    }

    @Nullable
    private String obtainLargeIcon(@Nullable String icon) {
        @Nullable String iconName = null;
        try {
            final ApplicationInfo info = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            iconName = info.metaData.getString(EXTRA_META_DATA_LARGE_ICON);
        } catch (Throwable ignored) {
            MRGSLog.d(TAG + " could not take large icon from manifest");
        }
        if (MRGSStringUtils.isEmpty(iconName)) {
            if (MRGSStringUtils.isNotEmpty(icon)) {
                state.setLargeIcon(icon);
            }
            iconName = icon;
        }
        // if it is still empty
        iconName = (MRGSStringUtils.isEmpty(iconName)) ? state.getLargeIcon() : iconName;
        return iconName;
    }

    private void initPush(Class<? extends NotificationDiagnosticInfo> cls) {
        // Each stored pending or clicked id is read and cleared before it is tracked.
        if (NotificationTracker.hasPendingNotification()) {
            final long pendingNotification = NotificationTracker.getPendingNotification();
            NotificationTracker.removePendingNotification();
            NotificationTracker.trackPending(pendingNotification);
        }
        if (NotificationTracker.hasClickedNotification()) {
            final long clickedNotification = NotificationTracker.getClickedNotification();
            NotificationTracker.removeClickedNotificationAction();
            NotificationTracker.trackClick(clickedNotification);
        }
        // Starts the notification handling service once the stored events have been handled.
        NotificationHandler.runService(cls);
    }

    @Override
    public void setRemoteDelegate(@Nullable MRGSPushNotificationDelegate notificationDelegate) {
        // A null delegate is ignored, so this method cannot clear the currently registered remote
        // delegate.
        if (notificationDelegate != null) {
            MRGSLog.d(TAG + ".setRemoteDelegate");
            MRGSPushNotificationHandler.setDelegate(notificationDelegate);
        }
    }

    @Override
    public boolean isNotificationsEnabled(int type) {
        return state.isNotificationsEnabled(type);
    }

    @Override
    public void enableNotifications(int type) {
        MRGSLog.d(TAG + " enableNotifications with type: " + type);
        // Prompts only when the permission is missing and no request has been started yet. The
        // type is enabled in state either way.
        if (!hasPostNotificationPermission()
                && !MRGS.getUserDefaults(POST_PERMISSION_REQUEST_START_KEY, false)) {
            checkPostNotificationPermission();
        }
        state.enableNotifications(type);
    }

    @Override
    public void disableNotifications(int type) {
        MRGSLog.d(TAG + " disableNotifications with type: " + type);
        state.disableNotifications(type);
    }

    @Override
    public String getPushIcon() {
        return pushIcon;
    }

    @Override
    public String getPushLargeIcon() {
        return pushLargeIcon;
    }

    @Override
    public void addLocalPush(@NonNull final MRGSPushNotification notification) {
        MRGSLog.function();
        ThreadUtils.invokeInBackground(() -> {
            synchronized (localNotifications) {
                try {
                    // addPush throws before anything is stored when the module is uninitialized,
                    // local notifications are disabled, or the time is not in the future. A
                    // rejected notification is therefore neither kept nor persisted.
                    addPush(notification);
                    localNotifications.put(notification.getId(), notification);
                    storage.write(localNotifications);
                } catch (Exception e) {
                    MRGSLog.error(TAG + " couldn't add local notification, cause:  ", e);
                }
            }
        });
    }

    @Override
    public MRGSList getAllLocalPushes() {
        MRGSList list = new MRGSList();
        for (final MRGSPushNotification notification : localNotifications.values()) {
            if (notification != null)
                list.add(MRGSPushNotification.create(notification.getJson()));
        }
        return list;
    }

    @Override
    public MRGSPushNotification getLocalPush(int identifier) {
        final MRGSPushNotification notification = localNotifications.get(identifier);
        return (notification != null) ? MRGSPushNotification.create(notification.getJson()) : null;
    }

    @Override
    public void removeLocalPush(int identifier) {
        MRGSLog.function();
        synchronized (localNotifications) {
            try {
                final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The intent targets the same receiver with the id as request code, so the
                // PendingIntent matches the one scheduled in addPush and cancel removes that
                // alarm. PendingIntent matching ignores extras.
                final Intent intent = new Intent(context, MRGSLocalNotificationReceiver.class);
                final PendingIntent operation = PendingIntent.getBroadcast(context, identifier, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                alarmManager.cancel(operation);

                // Storage is rewritten only when an entry was actually present. Unknown ids still
                // cancel any matching alarm.
                if (localNotifications.remove(identifier) != null) {
                    storage.write(localNotifications);
                }

                MRGSLog.d(TAG + " notification was removed:  " + identifier);
            } catch (final Throwable throwable) {
                MRGSLog.error(TAG + " couldn't remove notification, cause: ", throwable);
            }
        }
    }

    /**
     * Schedules the alarm but does not change the map or storage; callers do that. It is shared by
     * addLocalPush and restartLocalNotifications.
     */
    private void addPush(@NonNull final MRGSPushNotification notification) throws Exception {
        if (!isInitialized()) {
            throw new IllegalStateException("MRGSNotification module wasn't initialized properly");
        }
        if (!isNotificationsEnabled(NotificationCenterState.TYPE_LOCAL)) {
            throw new IllegalStateException("Local notifications are disabled");
        }

        // The date value is treated as seconds and converted to milliseconds for AlarmManager. For
        // example, 100 becomes 100000 ms, and it must be later than System.currentTimeMillis().
        final long notificationTime = notification.getDate().getTime() * 1000L;

        if (notificationTime <= System.currentTimeMillis()) {
            // This exception type is what restartLocalNotifications uses to tell past-due entries
            // apart from other failures.
            throw new NotificationInvalidTimeException("Notification time "
                    + notificationTime + " less than device time " + System.currentTimeMillis());
        }

        final int id = notification.getId();
        final Intent intent = NotificationUtils.newLocalNotificationIntent(context, notification);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same id, so re-adding an
        // id reschedules it instead of keeping two alarms.
        final PendingIntent operation = PendingIntent.getBroadcast(context, id,
                intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final AlarmManager alarmManager = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, notificationTime, operation);

        MRGSLog.d(TAG + "#addLocalPush success: " + id);
    }

    @Override
    public void setOnShouldShowListener(@Nullable OnShouldShowNotificationListener listener) {
        shouldShowListenerWrapper.setBase(listener);
    }

    @Override
    public OnShouldShowNotificationListener getOnShouldShowListener() {
        return shouldShowListenerWrapper.getBase();
    }

    @Override
    public boolean areNotificationsEnabled(@NonNull Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    @Override
    public boolean isNotificationChannelExists(@NonNull Context context, @NonNull String id) {
        // Linear scan over the converted channel list. The comparison is exact and case-sensitive.
        for (MRGSNotificationChannel channel : getNotificationChannels(context)) {
            if (channel.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isNotificationGroupExists(@NonNull Context context, @NonNull String id) {
        for (MRGSNotificationChannelGroup group : getNotificationChannelGroups(context)) {
            if (group.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<MRGSNotificationChannel> getNotificationChannels(@NonNull Context context) {
        MRGSLog.function();
        List<NotificationChannel> list = NotificationManagerCompat.from(context).getNotificationChannels();
        List<MRGSNotificationChannel> channels = new ArrayList<>(list.size());
        for (NotificationChannel channel : list) {
            String id = channel.getId();
            String name = (channel.getName() != null) ? channel.getName().toString() : "";
            MRGSNotificationChannel ourChannel = new MRGSNotificationChannel(id, name, channel.getImportance());
            ourChannel.setDescription(channel.getDescription());
            ourChannel.setGroup(channel.getGroup());
            ourChannel.enableVibration(channel.shouldVibrate());
            ourChannel.enableLights(channel.shouldShowLights());
            if (channel.getSound() != null) {
                ourChannel.setSound(channel.getSound().toString());
            } else {
                ourChannel.setSound("");
            }
            channels.add(ourChannel);
        }
        return channels;
    }

    @Override
    public void createNotificationChannel(@NonNull Context context,
                                          @NonNull MRGSNotificationChannel channel) {
        MRGSLog.function();
        NotificationChannel notificationChannel = new NotificationChannel(channel.getId(), channel.getName(), channel.getImportance());
        if (!MRGSStringUtils.isEmpty(channel.getDescription())) {
            notificationChannel.setDescription(channel.getDescription());
        }
        notificationChannel.enableLights(channel.shouldShowLights());
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.enableVibration(channel.shouldVibrate());
        notificationChannel.setGroup(channel.getGroup());
        if (!MRGSStringUtils.isEmpty(channel.getSound())) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            notificationChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/"
                    + channel.getSound()), audioAttributes);
        }
        MRGSLog.vp(TAG + " createNotificationChannel: " + channel.toString());
        NotificationManagerCompat.from(context).createNotificationChannel(notificationChannel);
    }

    @Override
    public List<MRGSNotificationChannelGroup> getNotificationChannelGroups(@NonNull Context context) {
        MRGSLog.function();
        List<NotificationChannelGroup> list = NotificationManagerCompat.from(context).getNotificationChannelGroups();
        List<MRGSNotificationChannelGroup> groups = new ArrayList<>(list.size());
        for (NotificationChannelGroup group : list) {
            String id = group.getId();
            String name = (group.getName() != null) ? group.getName().toString() : "";
            MRGSNotificationChannelGroup ourGroup = new MRGSNotificationChannelGroup(id, name);
            groups.add(ourGroup);
        }
        return groups;
    }

    @Override
    public void createNotificationChannelGroup(@NonNull Context context, @NonNull MRGSNotificationChannelGroup group) {
        MRGSLog.function();
        NotificationChannelGroup notificationGroup = new NotificationChannelGroup(group.getId(), group.getName());
        MRGSLog.vp(TAG + " createNotificationChannelsGroup: " + group.toString());
        NotificationManagerCompat.from(context).createNotificationChannelGroup(notificationGroup);
    }

    @Override
    public void deleteNotificationChannel(@NonNull Context context, @NonNull String id) {
        MRGSLog.function();
        NotificationManagerCompat.from(context).deleteNotificationChannel(id);
    }

    @Override
    public void deleteNotificationChannelGroup(@NonNull Context context, @NonNull String id) {
        MRGSLog.function();
        NotificationManagerCompat.from(context).deleteNotificationChannelGroup(id);
    }

    @Override
    public MRGSPushNotificationDelegate getRemoteDelegate() {
        // The remote delegate is held statically by MRGSPushNotificationHandler. The local
        // delegates below live in wrappers owned by this instance.
        return MRGSPushNotificationHandler.getDelegate();
    }

    @Override
    public MRGSPushNotificationDelegate getLocalDelegate() {
        return singleDelegate;
    }

    @Override
    public void setLocalDelegate(MRGSPushNotificationDelegate localDelegate) {
        singleDelegate.setDelegate(localDelegate);
    }

    @Override
    public MRGSPushNotificationGroupDelegate getLocalGroupDelegate() {
        return groupDelegate;
    }

    @Override
    public void setLocalGroupDelegate(MRGSPushNotificationGroupDelegate notificationGroupDelegate) {
        groupDelegate.setDelegate(notificationGroupDelegate);
    }

    @Override
    public MRGSNotificationPermissionListener getNotificationPermissionListener() {
        return notificationPermissionListener;
    }

    @Override
    public void setNotificationPermissionListener(MRGSNotificationPermissionListener listener) {
        notificationPermissionListener.setListener(listener);
    }

    @Override
    public MRGSNotificationSettings getNotificationSettings() {
        @NonNull MRGSNotificationSettings.AuthorizationStatus status = MRGSNotificationSettings.AuthorizationStatus.NOT_DETERMINED;
        boolean shouldShowRequestRationale = false;

        if (isAndroid13()) {
            boolean wasShown = MRGS.getUserDefaults("post_notification_request_was_show", false);
            if (isPostNotificationGranted()) {
                status = MRGSNotificationSettings.AuthorizationStatus.AUTHORIZED;
            } else if (wasShown) {
                status = MRGSNotificationSettings.AuthorizationStatus.DENIED;
                Activity activity = MRGService.getInstance().getCurrentActivity();
                // Without a current activity the rationale cannot be queried, so it stays false.
                if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                    shouldShowRequestRationale = true;
                }
            } else {
                shouldShowRequestRationale = true;
            }
        } else {
            status = areNotificationsEnabled(context) ? MRGSNotificationSettings.AuthorizationStatus.AUTHORIZED
                    : MRGSNotificationSettings.AuthorizationStatus.DENIED;
        }
        return new NotificationSettingsImpl(status, shouldShowRequestRationale);
    }

    public void requestNotificationPermissionsIfNeed() {
        // With a deferred push start, the permission flow is left to an explicit call to
        // requestNotificationsPermissions.
        if(!isDeferredPushStart) {
            checkPostNotificationPermission();
        }
    }

    @Override
    public void requestNotificationsPermissions() {
        if(!isAndroid13()) {
            MRGSLog.d("Request notification was skipped.");
            notificationPermissionListener.onGrandNotificationsResult(areNotificationsEnabled(context));
            return;
        }
        if(hasPostNotificationPermission()) {
            MRGSLog.d("Post notifications permission has already granted");
            notificationPermissionListener.onGrandNotificationsResult(isPostNotificationGranted());
            return;
        }
        startRequestNotificationPermission();
    }

    private boolean isPostNotificationGranted() {
        // Below Android 13 there is no runtime permission, so the user's app-level notification
        // switch stands in for it.
        return !isAndroid13() ? areNotificationsEnabled(context) : hasPostNotificationPermission();
    }

    private void checkPostNotificationPermission() {
        // Below 13, or after a request was already started, the listener only receives the current
        // state, so the user is not prompted again through this path.
        if(!isAndroid13() || MRGS.getUserDefaults(POST_PERMISSION_REQUEST_START_KEY, false)) {
            MRGSLog.d(isAndroid13() ? "Post notifications permission has already been requested on start." : "Request notification was skipped.");
            notificationPermissionListener.onGrandNotificationsResult(isPostNotificationGranted());
            return;
        }
        requestNotificationsPermissions();
    }
    
    private void startRequestNotificationPermission() {
        // This branch is based on the app's target SDK, not the device's. For targets below 33 no
        // runtime dialog is launched here. Instead the flag is set and a default group and channel
        // are created; on Android 13 the system prompts such apps when they create a channel.
        if(DeviceUtils.getTargetVersion(context) < ANDROID_13_TIRAMISU) {
            MRGS.setUserDefaults(POST_PERMISSION_REQUEST_START_KEY, true);
            createChannelGroupIfNeeded();
            createChannelIfNeeded();
            return;
        }
        Activity activity = MRGService.getInstance().getCurrentActivity();
        // Without a foreground activity the request is dropped. The flag stays unset and the
        // listener is not called.
        if(activity == null) {
            MRGSLog.d("Failed to request post notifications permission because current activity is null");
            return;
        }
        MRGSLog.d("Requesting post notifications permission");
        // The flag is set before the activity starts, so callers that consult it do not launch a
        // second request while this one is pending.
        if(!MRGS.getUserDefaults(POST_PERMISSION_REQUEST_START_KEY, false)) {
            MRGS.setUserDefaults(POST_PERMISSION_REQUEST_START_KEY, true);
        }
        // The result receiver forwards the outcome to the permission listener wrapper.
        PostPermissionActivity.start(activity, new PostPermissionResultReceiver(notificationPermissionListener));
    }

    private void createChannelGroupIfNeeded() {
        // The group must exist before createChannelIfNeeded assigns the default channel to it,
        // which is why this runs first.
        if(!isNotificationGroupExists(context, "MRGS_DEFAULT_CHANNEL_GROUP")) {
            MRGSNotificationChannelGroup group = new MRGSNotificationChannelGroup(
                    "MRGS_DEFAULT_CHANNEL_GROUP", "Default"
            );
            createNotificationChannelGroup(context, group);
            MRGSLog.d("MRGSNotification#startRequestNotificationPermission: notification group created");
        }
        else{
            MRGSLog.d("MRGSNotification#startRequestNotificationPermission: notification group exists");
        }
    }

    private void createChannelIfNeeded() {
        // The default channel is created in MRGS_DEFAULT_CHANNEL_GROUP using the constructor that
        // takes only an id and a name.
        if(!isNotificationChannelExists(context, "MRGS_DEFAULT_CHANNEL")) {
            MRGSNotificationChannel channel = new MRGSNotificationChannel(
                    "MRGS_DEFAULT_CHANNEL", "Default"
            );
            channel.setGroup("MRGS_DEFAULT_CHANNEL_GROUP");
            createNotificationChannel(context, channel);
            MRGSLog.d("MRGSNotification#startRequestNotificationPermission: notification channel created");
        }
        else{
            MRGSLog.d("MRGSNotification#startRequestNotificationPermission: notification channel exists");
        }
    }

    private boolean hasPostNotificationPermission() {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isInitialized() {
        // Both icons are non-null after a successful constructor run, so addPush treats a null
        // icon as a module that was not set up.
        return (getPushIcon() != null && getPushLargeIcon() != null);
    }

    private void restartLocalNotifications() {
        // Returning early avoids starting a background task when storage held nothing.
        if (localNotifications.isEmpty()) {
            MRGSLog.d(TAG + " no local notifications to restart");
            return;
        }

        MRGSLog.d(TAG + " restart local notifications, count: " + localNotifications.size());
        ThreadUtils.invokeInBackground(() -> {
            synchronized (localNotifications) {
                // Removing entries during this loop does not throw, because ConcurrentHashMap
                // iterators are weakly consistent.
                for (final MRGSPushNotification notification : localNotifications.values()) {
                    MRGSLog.d(TAG + " restart local notification: " + notification.getId());
                    try {
                        addPush(notification);
                    } catch (final Exception e) {
                        MRGSLog.d(TAG + " couldn't restart local notification, case: " + e.getMessage());
                        if (e instanceof NotificationInvalidTimeException) {
                            final long devTime = MRGS.timeUnix();
                            final long servTime = MRGService.getInstance().getServerTime();

                            // An entry is deleted only when it counts as expired against both
                            // device time and server time, so a wrong device clock alone does not
                            // drop it. Entries that fail for any other reason are kept for the
                            // next start.
                            if (NotificationUtils.isNotificationExpired(notification, devTime)
                                    && NotificationUtils.isNotificationExpired(notification, servTime)) {
                                final int id = notification.getId();
                                MRGSLog.d(TAG + " this notification is expired and will be removed: " + id);
                                removeLocalPush(id);
                            }
                        }
                    }
                }
            }
        });
    }

    private boolean isAndroid13() {
        // Checks the device's SDK level, unlike startRequestNotificationPermission, which checks
        // the app's target SDK.
        return Build.VERSION.SDK_INT >= ANDROID_13_TIRAMISU;
    }
}
