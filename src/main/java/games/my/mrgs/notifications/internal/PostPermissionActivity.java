/*
 * A helper activity that start launches with a ResultReceiver in its intent. On creation it
 * records in user defaults that the request was shown and asks for the permission. When the answer
 * arrives it reports it through that receiver and closes. PostPermissionResultReceiver is the
 * receiver that passes the answer on.
 */
package games.my.mrgs.notifications.internal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.core.app.ActivityCompat;

import games.my.mrgs.MRGS;

/**
 * Asks for the POST_NOTIFICATIONS permission and hands the answer to the receiver it was started
 * with (RESULT_OK when granted).
 */
public final class PostPermissionActivity extends Activity {
    private static final String EXTRA_RECEIVER = "games.my.mrgs.notifications.receiver";
    private static final int REQUEST_CODE = 1;

    static void start(Activity activity, ResultReceiver receiver) {
        activity.startActivity(new Intent(activity, PostPermissionActivity.class).putExtra(EXTRA_RECEIVER, receiver));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before asking, so it records that the request was made even if no answer ever comes.
        MRGS.setUserDefaults("post_notification_request_was_show", true);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as denied.
        final boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        final ResultReceiver receiver = getIntent().getParcelableExtra(EXTRA_RECEIVER);
        if (receiver != null) {
            receiver.send(granted ? RESULT_OK : RESULT_CANCELED, null);
        }
        finish();
    }
}
