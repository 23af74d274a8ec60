/*
 * Stand-in for the resource class an Android app build generates from play-services-basement's
 * AAR (this build does not merge AAR resources). Holds only the string id the basement classes
 * read. Compiled into target/aar.jar, never shipped.
 */
package com.google.android.gms.common;

public final class R {

    public static final class string {
        public static int common_google_play_services_unknown_issue = 0x7f0f0001;
    }
}
