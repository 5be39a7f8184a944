// Stand-in for the PermissionsDispatcher 2.x library (not served by any registry here): only what the
// generated *PermissionsDispatcher classes and the annotated screens of this app use.
package permissions.dispatcher;

/** A pending permission request, handed to an @OnShowRationale method. */
public interface PermissionRequest {
    /** Goes on and asks the system for the permissions. */
    void proceed();

    /** Gives up; the caller reports the permissions as denied. */
    void cancel();
}
