// Stand-in for the PermissionsDispatcher 2.x library (not served by any registry here): only what the
// generated *PermissionsDispatcher classes and the annotated screens of this app use.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an activity or fragment whose *PermissionsDispatcher class is generated. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
