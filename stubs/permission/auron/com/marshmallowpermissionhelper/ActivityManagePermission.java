package permission.auron.com.marshmallowpermissionhelper;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the marshmallow permission helper library, which no registry here serves: an
 * activity that asks for permissions as askPermissions(...).setPermissionResult(...)
 * .requestPermission(code).
 */
public class ActivityManagePermission extends AppCompatActivity {

    private final PermissionRequest request = new PermissionRequest();

    public ActivityManagePermission askPermissions(String[] permissions) {
        request.ask(permissions);
        return this;
    }

    public ActivityManagePermission setPermissionResult(PermissionResult result) {
        request.setResult(result);
        return this;
    }

    public void requestPermission(int requestCode) {
        String[] missing = request.request(this, requestCode);
        if (missing != null) {
            ActivityCompat.requestPermissions(this, missing, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        request.onResult(requestCode, grantResults);
    }
}
