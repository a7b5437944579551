package ir.jalrevo.automation.view.listener;

/**
 * What CustomActivity.requestPermissions asks for, and where it reports the result.
 */
public interface PermissionAsker {

    String[] getRequestedPermissions();

    int getRequestPermissionCode();

    /**
     * Text shown before asking again; may be null.
     */
    String getPermissionRequestExplanation();

    /**
     * Every requested permission was granted.
     */
    void allPermissionsGranted();

    /**
     * Some, not all, of the requested permissions were granted.
     */
    void onPermissionsGranted(String[] grantedPermissions);

    /**
     * These permissions were denied with "don't ask again".
     */
    void onPermissionsDeniedForever(String[] deniedPermissions);
}
