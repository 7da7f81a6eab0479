package permission.auron.com.marshmallowpermissionhelper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for the marshmallow permission helper library, which no registry here serves: the
 * request that ActivityManagePermission and FragmentManagePermission share. Granted permissions
 * answer at once; otherwise the system is asked and onResult answers.
 */
class PermissionRequest {

    private String[] permissions = new String[0];
    private PermissionResult result;
    private int requestCode;

    void ask(String[] permissions) {
        this.permissions = permissions;
    }

    void setResult(PermissionResult result) {
        this.result = result;
    }

    /**
     * Answers permissionGranted at once and returns null when all are granted; otherwise returns
     * the permissions that the caller must ask the system for.
     */
    String[] request(Context context, int requestCode) {
        this.requestCode = requestCode;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return permissions;
            }
        }
        result.permissionGranted();
        return null;
    }

    void onResult(int requestCode, int[] grantResults) {
        if (requestCode != this.requestCode || result == null) {
            return;
        }
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result.permissionNotGranted();
                return;
            }
        }
        result.permissionGranted();
    }
}
