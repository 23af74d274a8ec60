package games.my.mrgs.notifications.internal;

/**
 * The record the module keeps, with the integration check's answer.
 */
final class NotificationDiagnostic extends NotificationDiagnosticInfo {
    private volatile String integrationResult;

    void onIntegrationResult(String response) {
        integrationResult = response;
    }
}
