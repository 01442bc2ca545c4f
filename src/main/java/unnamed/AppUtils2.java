package unnamed;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

/** The app's stored locales and its ART profile. */
public class AppUtils2 {
    /** Diagnostics that log nothing (variant 16). */
    public static final InstallDiagnostics emptyDiagnostics = new ProfileInstallerCallback(16);

    /** Language tags the app stored for itself, "" when none. */
    public static String readLocales(Context context) {
        return context.getSharedPreferences("app_locales", Context.MODE_PRIVATE).getString("locales", "");
    }

    /** Writes the app's baseline profile for ART, when the device and the app have one. */
    public static void writeProfile(Context context, DefaultConfig config, InstallDiagnostics diagnostics,
            boolean force) {
        ProfileInstaller.writeProfile(context);
    }
}
