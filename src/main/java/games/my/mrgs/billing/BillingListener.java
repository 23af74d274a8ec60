package games.my.mrgs.billing;

/**
 * The module's listener on the MyGames billing.
 */
final class BillingListener implements MyGamesBillingImpl.Listener {
}
