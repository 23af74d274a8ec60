package games.my.mrgs.analytics.internal;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.MRGSTransferManager;

/**
 * Calls onOnline on each answer to the "online" request; failures do nothing.
 */
abstract class OnlineActionListener implements MRGSTransferManager.MRGSTransferManagerDelegate {

    abstract void onOnline();

    @Override
    public void uploadFinished(String responseData, MRGSMap userInfo) {
        onOnline();
    }

    @Override
    public void uploadFailed(MRGSMap request, String errorText, MRGSMap userInfo) {
    }
}
