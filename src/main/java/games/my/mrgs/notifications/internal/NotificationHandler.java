/*
 * Fetches a push messaging token on a background thread, falls back to a previously stored token
 * when the fetched one is empty, then hands it to the core dispatcher, queues a registration
 * request for the server and writes it encrypted to a file. readToken and saveToken share the same
 * file path and encryption key, so one can read what the other wrote. Both background paths hold
 * the lock on MRGSPushNotificationHandler.class while registering. runService is the entry point
 * that starts the whole chain.
 */
package games.my.mrgs.notifications.internal;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.CoreDispatcher;
import games.my.mrgs.internal.MRGSDefine;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.internal.utils.DeviceUtils;
import games.my.mrgs.internal.utils.ThreadUtils;
import games.my.mrgs.notifications.MRGSPushNotificationHandler;
import games.my.mrgs.utils.MRGSFileManager;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.optional.Optional;

import java.nio.charset.Charset;

public final class NotificationHandler {

    private static final String TAG = "[MRGSPushNotificationHandler] ";

    /**
     * The token file sits in the pasteboard directory from MRGSFileManager, and both readToken and
     * saveToken go through this path.
     */
    static String getTokenPath() {
        return MRGSFileManager.getPastboardPath() + "token.dat";
    }

    /**
     * Failures here and inside the callback are only logged, so the caller of runService never
     * learns whether a token was obtained.
     */
    private static void obtainTokenAndSend(final Class<? extends NotificationDiagnosticInfo> diagnosticInfoClass) {
        ThreadUtils.invokeInBackground(() -> {
            try {
                final MRGSPushMessaging pushMessaging = MRGSPushMessaging.getInstance();

                pushMessaging.getToken(token -> {
                    synchronized (MRGSPushNotificationHandler.class) {
                        try {
                            MRGSLog.d(TAG + " obtainToken() result: " + token);

                            // Fall back to a token stored earlier when none was obtained
                            if (MRGSStringUtils.isEmpty(token)) {
                                Optional<String> foundPushToken = NotificationTokenStore.getPushToken();
                                if (foundPushToken.isPresent() && !MRGSStringUtils.isEmpty(foundPushToken.get())) {
                                    token = foundPushToken.get();
                                    MRGSLog.d(TAG + " obtainToken() result from settings: " + token);
                                    // The stored token is cleared once it is used, so a second
                                    // empty fetch finds nothing unless a token was stored again in
                                    // between.
                                    NotificationTokenStore.clearPushToken();
                                } else {
                                    MRGSLog.d(TAG + " obtainToken() failed, cause:  token is null");
                                }
                            }

                            // Only a non-empty token is passed on; if both the fetch and the
                            // stored fallback are empty, nothing is dispatched, queued or saved.
                            if (!MRGSStringUtils.isEmpty(token)) {
                                CoreDispatcher.INSTANCE.dispatchFirebasePushToken(token);
                                sendRegistrationToServer(token, diagnosticInfoClass);
                                // Saving comes last, so if dispatching or queuing throws, the
                                // catch below logs the error and the file keeps its previous
                                // token.
                                saveToken(token);
                            }
                        } catch (Throwable e) {
                            MRGSLog.d(TAG + " obtainToken() failed, cause: " + e);
                        }
                    }
                });
            } catch (Throwable e) {
                MRGSLog.d(TAG + " obtainToken() failed, cause: " + e);
            }
        });
    }

    /**
     * Returns an empty string both when the file cannot be read and when decoding fails, so
     * callers cannot tell these cases apart. Decoding uses the same key as saveToken and the
     * platform default charset.
     */
    static String readToken() {
        byte[] encText = MRGSFileManager.readFile(getTokenPath());
        if (encText == null) {
            return "";
        }

        byte[] decryptedData = MRGS.decode(encText, MRGSDefine.show_encript_string(MRGSDefine.PASTEBOARD_ENCRYPT_USERS).getBytes());
        if (decryptedData == null) {
            return "";
        }

        return new String(decryptedData, Charset.defaultCharset());
    }

    public static void runService(final Class<? extends NotificationDiagnosticInfo> diagnosticInfoClass) {
        obtainTokenAndSend(diagnosticInfoClass);
    }

    /**
     * The token bytes come from the platform default charset, matching how readToken turns them
     * back into a string; a null token throws NullPointerException at getBytes.
     */
    public static void saveToken(final String token) {
        MRGSFileManager.writeFile(MRGS.encode(token.getBytes(), MRGSDefine.show_encript_string(MRGSDefine.PASTEBOARD_ENCRYPT_USERS).getBytes()), getTokenPath());
    }

    /**
     * Diagnostic info is notified first. The request puts action=deviceToken under GET and puts
     * the token, time zone, test-device flag and language under POST. It is then placed in the
     * transfer manager's sending buffer rather than sent directly.
     */
    private static void sendRegistrationToServer(final String token, final Class<? extends NotificationDiagnosticInfo> diagnosticInfoClass) {
        NotificationDiagnosticInfo diagnosticInfo = MRGSIntegrationCheck.getDiagnosticInfo(diagnosticInfoClass);
        diagnosticInfo.sendPushTokenToServer();

        MRGSMap map = new MRGSMap();
        map.put("GET", new MRGSMap("action", "deviceToken"));

        MRGSMap POST = new MRGSMap();
        POST.addObject("deviceToken", token);
        POST.addObject("timeZone", MRGSDevice.getInstance().getTimeZone());
        POST.addObject("testDevice", DeviceUtils.isTestDevice());
        POST.addObject("language", MRGSDevice.getInstance().getLanguage());
        map.put("POST", POST);

        MRGSTransferManager.addToSendingBuffer(map);
        MRGSLog.d(TAG + "Token has been sent to MRGS server");
    }

    /**
     * Used for a token the caller already has. It skips the fetch, the stored-token fallback and
     * saveToken, and any exception is logged as an error.
     */
    public static void sendTokenToServerAsync(String token, Class<? extends NotificationDiagnosticInfo> diagnosticInfoClass) {
        ThreadUtils.invokeInBackground(() -> {
            try {
                synchronized (MRGSPushNotificationHandler.class) {
                    sendRegistrationToServer(token, diagnosticInfoClass);
                }
            } catch (Exception ex) {
                MRGSLog.error(TAG + "Fail to register GCM", ex);
            }
        });
    }

}
