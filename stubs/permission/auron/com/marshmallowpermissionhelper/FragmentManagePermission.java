package permission.auron.com.marshmallowpermissionhelper;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the marshmallow permission helper library, which no registry here serves: a
 * fragment that asks for permissions as askPermissions(...).setPermissionResult(...)
 * .requestPermission(code), answered in onRequestPermissionsResult.
 */
public class FragmentManagePermission extends Fragment {

    private final PermissionRequest request = new PermissionRequest();

    public FragmentManagePermission askPermissions(String[] permissions) {
        request.ask(permissions);
        return this;
    }

    public FragmentManagePermission setPermissionResult(PermissionResult result) {
        request.setResult(result);
        return this;
    }

    public void requestPermission(int requestCode) {
        String[] missing = request.request(getActivity(), requestCode);
        if (missing != null) {
            requestPermissions(missing, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        request.onResult(requestCode, grantResults);
    }
}
