/*
 * Prefixes each message with MRGSPay and the event name before passing it to MRGSLog.d.
 */
package games.my.mrgs.billing.internal;

import games.my.mrgs.MRGSLog;

/**
 * Billing log lines.
 */
public final class MRGSPayLog {

    private MRGSPayLog() {
    }

    public static void log(String event, String message) {
        MRGSLog.d("MRGSPay " + event + ": " + message);
    }
}
