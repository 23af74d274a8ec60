/*
 * The store platforms an app names in its service params.
 */
package games.my.mrgs;

public enum MRGSPlatform {
    GOOGLE,
    RSTORE
}
