package games.my.mrgs.billing;

import games.my.mrgs.MRGSModuleParams;

/**
 * Given to the service, makes billing go through the Samsung store.
 */
public final class MRGSSamsungBillingParams extends MRGSModuleParams {
}
