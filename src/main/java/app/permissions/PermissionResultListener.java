/*
 * Mirrors an activity's permission-result signature, so a page can take forwarded results.
 */
package app.permissions;

/**
 * A page that HomeActivity hands every permission result to (HomeActivity.permissionHandler).
 */
public interface PermissionResultListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
