package permission.auron.com.marshmallowpermissionhelper;

/**
 * Stand-in for the marshmallow permission helper library, which no registry here serves: the
 * answer to one permission request.
 */
public interface PermissionResult {

    void permissionGranted();

    void permissionNotGranted();
}
