// Stand-in for the PermissionsDispatcher 2.x library (not served by any registry here): only what the
// generated *PermissionsDispatcher classes and the annotated screens of this app use.
package permissions.dispatcher;

/** A pending request that also runs the guarded call once the permissions are granted. */
public interface GrantableRequest extends PermissionRequest {
    void grant();
}
