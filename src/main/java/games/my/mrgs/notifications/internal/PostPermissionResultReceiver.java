/*
 * Turns the result code sent by PostPermissionActivity into a yes or no for the permission
 * listener wrapper. RESULT_OK means granted, and any other code, such as RESULT_CANCELED, means
 * not granted.
 */
package games.my.mrgs.notifications.internal;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

import games.my.mrgs.notifications.MRGSPushNotificationHandler.MRGSNotificationPermissionListenerWrapper;

/**
 * Hands PostPermissionActivity's answer to the permission listener, on the sender's thread.
 */
final class PostPermissionResultReceiver extends ResultReceiver {
    private final MRGSNotificationPermissionListenerWrapper listener;

    PostPermissionResultReceiver(MRGSNotificationPermissionListenerWrapper listener) {
        super(null);
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        listener.onGrandNotificationsResult(resultCode == Activity.RESULT_OK);
    }
}
