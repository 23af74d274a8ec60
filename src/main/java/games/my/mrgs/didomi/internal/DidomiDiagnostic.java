package games.my.mrgs.didomi.internal;

/**
 * The Didomi module's diagnostic record; it holds nothing yet.
 */
final class DidomiDiagnostic {
}
