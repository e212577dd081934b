// Stand-in for EasyPermissions' AppSettingsDialog, which no served package gives here: an
// AlertDialog with the rationale whose positive button opens the app's page in the system settings.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {
    private final AlertDialog.Builder dialog;

    private AppSettingsDialog(AlertDialog.Builder dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Activity activity;
        private final AlertDialog.Builder dialog;

        public Builder(Activity activity) {
            this.activity = activity;
            dialog = new AlertDialog.Builder(activity);
        }

        public Builder setRationale(String rationale) {
            dialog.setMessage(rationale);
            return this;
        }

        public Builder setPositiveButton(String text) {
            // Settings are opened with startActivity in this stub, so no activity result comes
            // back, unlike EasyPermissions, which reports its settings request code to
            // onActivityResult.
            dialog.setPositiveButton(text, (d, which) -> activity.startActivity(new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null))));
            return this;
        }

        public Builder setNegativeButton(String text) {
            dialog.setNegativeButton(text, null);
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(dialog);
        }
    }
}
