/*
 * Holds three feature switches read once from a config JSON object; MRGSRemoteConfig builds it,
 * and the values cannot change afterwards.
 */
package games.my.mrgs.internal.config;

import org.json.JSONObject;

/**
 * The switches of the server's config answer; a switch missing from the answer is off.
 */
public final class MRGSConfig {
    private final boolean afAdRevenueReportingEnabled;
    private final boolean newBillingAvailable;
    private final boolean useLocaleForMyGames;

    MRGSConfig(JSONObject json) {
        // A value that is neither a boolean nor the string true or false also gives false.
        afAdRevenueReportingEnabled = json.optBoolean("afAdRevenueReporting", false);
        newBillingAvailable = json.optBoolean("newBilling", false);
        useLocaleForMyGames = json.optBoolean("useLocaleForMyGames", false);
    }

    public boolean isAfAdRevenueReportingEnabled() {
        return afAdRevenueReportingEnabled;
    }

    public boolean isNewBillingAvailable() {
        return newBillingAvailable;
    }

    public boolean shouldUseLocaleForMyGames() {
        return useLocaleForMyGames;
    }
}
