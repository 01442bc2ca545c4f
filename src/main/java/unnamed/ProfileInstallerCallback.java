/*
 * Serves as one shared callback for profile install results, menus and responses; the int variant
 * chooses the behaviour of a few methods, and most of the others do nothing. The four static
 * instances carry variants 1 to 4. For them createDelegate returns DefaultViewModel, both log
 * methods write to Logcat under the "ProfileInstaller" tag, and only VARIANT_TWO prints as
 * "kotlin.Unit". Variants 12 and 16 can come only from the public constructor.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import org.json.JSONObject;

public class ProfileInstallerCallback implements MenuCallback, ResponseCallback, InstallDiagnostics {
    public static ProfileInstallerCallback sInstance;
    public static final ProfileInstallerCallback VARIANT_ONE = new ProfileInstallerCallback(1);
    public static final ProfileInstallerCallback VARIANT_TWO = new ProfileInstallerCallback(2);
    public static final ProfileInstallerCallback VARIANT_THREE = new ProfileInstallerCallback(3);
    public static final ProfileInstallerCallback VARIANT_FOUR = new ProfileInstallerCallback(4);

    public ProfileInstallerCallback(final int variant) {
        this.variant = variant;
    }

    public final int variant;

    public BaseViewModel createDelegate(Class serviceClass) {
        switch (variant) {
            // Variant 12 gets a FlagViewModel with its flag set; every other variant gets
            // DefaultViewModel, and serviceClass is not consulted.
            case 12:
                return new FlagViewModel(true);
            default:
                return new DefaultViewModel();
        }
    }

    public boolean canHandle(CharSequence tag) {
        // Reports false whatever the tag.
        return false;
    }

    public Signature[] getSignatures(PackageManager pm, String id) throws PackageManager.NameNotFoundException {
        // Reads signatures with GET_SIGNATURES; an unknown package name passes
        // NameNotFoundException to the caller.
        return pm.getPackageInfo(id, PackageManager.GET_SIGNATURES).signatures;
    }

    @Override
    public void onResultAvailable(MenuModel request, boolean data) {
    }

    private final void ignoreFirst() {
    }

    private final void ignoreWithCode(int code, Object arg1) {
    }

    @Override
    public boolean shouldSkipFile(MenuModel callback) {
        // Never asks for the file to be skipped.
        return false;
    }

    @Override
    public void logCompressedDiagnostic() {
        // Variant 16 suppresses the log line; all other variants log at debug level.
        switch (variant) {
            case 16:
                break;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
        }
    }

    @Override
    public void onSkipped() {
    }

    @Override
    public void onProfileResult(int resultCode, JSONObject metadata) {
    }

    @Override
    public void logResultCode(int resultCode, Object exception) {
        switch (variant) {
            case 16:
                break;
            default:
                String result;
                // Codes with no name, such as 0 or 9, map to an empty message.
                switch (resultCode) {
                    case 1:
                        result = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        result = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        result = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        result = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        result = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        result = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        result = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        result = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 10:
                        result = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        result = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                    default:
                        result = "";
                }
                // Codes 6 to 8 are failures and carry a throwable
                switch (resultCode) {
                    case 6:
                    case 7:
                    case 8:
                        break;
                    default: {
                        Log.d("ProfileInstaller", result);
                        return;
                    }
                }
                // exception is cast to Throwable, so for codes 6 to 8 the caller must pass a
                // Throwable or null.
                Log.e("ProfileInstaller", result, (Throwable) exception);
        }
    }

    @Override
    public String toString() {
        switch (variant) {
            default: return super.toString();
            // VARIANT_TWO prints as "kotlin.Unit"; other variants use Object's default text.
            case 2: return "kotlin.Unit";
        }
    }
}
