/*
 * Carries the settings the app hands to MRGService.start: the app id and platform, fixed in the
 * constructor, and optional values the app may change beforehand. Each setter only stores its
 * value and checks nothing.
 */
package games.my.mrgs;

/**
 * What the app sets for the service at its start. The server address has no default: the app
 * names the server it talks to.
 */
public final class MRGServiceParams {
    private final String appId;
    private final MRGSPlatform platform;
    /**
     * Null until setServerUrl is called.
     */
    private String serverUrl;
    /**
     * Null until set.
     */
    private String billingSubstitution;
    /**
     * Zero until set.
     */
    private int billingVersionAtFirstRun;
    /**
     * The only setting that starts on: the tray clearing stays true unless the app turns it off.
     */
    private boolean clearNotificationTrayEnabled = true;
    /**
     * False until set.
     */
    private boolean deferredPushStart;
    /**
     * Both push icons are null until set.
     */
    private String pushIcon;
    private String pushIconLarge;

    public MRGServiceParams(String appId, MRGSPlatform platform) {
        this.appId = appId;
        this.platform = platform;
    }

    public String getAppId() {
        return appId;
    }

    public MRGSPlatform getPlatform() {
        return platform;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getBillingSubstitution() {
        return billingSubstitution;
    }

    public void setBillingSubstitution(String billingSubstitution) {
        this.billingSubstitution = billingSubstitution;
    }

    public int getBillingVersionAtFirstRun() {
        return billingVersionAtFirstRun;
    }

    public void setBillingVersionAtFirstRun(int billingVersionAtFirstRun) {
        this.billingVersionAtFirstRun = billingVersionAtFirstRun;
    }

    public boolean isClearNotificationTrayEnabled() {
        return clearNotificationTrayEnabled;
    }

    public void setClearNotificationTrayEnabled(boolean clearNotificationTrayEnabled) {
        this.clearNotificationTrayEnabled = clearNotificationTrayEnabled;
    }

    public boolean isDeferredPushStart() {
        return deferredPushStart;
    }

    public void setDeferredPushStart(boolean deferredPushStart) {
        this.deferredPushStart = deferredPushStart;
    }

    public String getPushIcon() {
        return pushIcon;
    }

    public void setPushIcon(String pushIcon) {
        this.pushIcon = pushIcon;
    }

    public String getPushIconLarge() {
        return pushIconLarge;
    }

    public void setPushIconLarge(String pushIconLarge) {
        this.pushIconLarge = pushIconLarge;
    }
}
