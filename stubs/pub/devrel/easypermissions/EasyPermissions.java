// Stand-in for EasyPermissions, which no served package gives here: a small replacement on the
// framework's permission calls, with an AlertDialog for the rationale.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class EasyPermissions {
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Refused, and the system will no longer show a rationale for it (asked not to ask again). */
    public static boolean permissionPermanentlyDenied(Activity activity, String perm) {
        return !hasPermissions(activity, perm) && !activity.shouldShowRequestPermissionRationale(perm);
    }

    /** Shows the rationale first where the system says one is due; its positive button asks the system. */
    public static void requestPermissions(PermissionRequest request) {
        Activity activity = request.activity;
        boolean showRationale = false;
        for (String perm : request.perms) {
            showRationale |= activity.shouldShowRequestPermissionRationale(perm);
        }
        if (!showRationale) {
            activity.requestPermissions(request.perms, request.requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(request.rationale)
                .setPositiveButton(request.positiveButtonText,
                        (dialog, which) -> activity.requestPermissions(request.perms, request.requestCode))
                .setNegativeButton(request.negativeButtonText, null)
                .show();
    }
}
