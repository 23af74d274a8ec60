/*
 * Gives the app's version name and build number, both read from the package manager for the app's
 * own package, or null when that read fails.
 */
package games.my.mrgs;

import android.content.Context;
import android.content.pm.PackageInfo;

import games.my.mrgs.internal.MRGSApplicationImpl;

public abstract class MRGSApplication {

    public static MRGSApplication getInstance() {
        return MRGSApplicationImpl.INSTANCE;
    }

    public String getApplicationVersion() {
        final PackageInfo info = packageInfo();
        return info != null ? info.versionName : null;
    }

    public String getApplicationBuild() {
        final PackageInfo info = packageInfo();
        // The build is the long version code as text, so a version code of 1042 gives "1042".
        return info != null ? String.valueOf(info.getLongVersionCode()) : null;
    }

    private static PackageInfo packageInfo() {
        try {
            final Context context = MRGService.getAppContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            MRGSLog.error("MRGSApplication could not read the package info", e);
            return null;
        }
    }
}
