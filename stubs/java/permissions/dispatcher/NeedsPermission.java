// Stand-in for the PermissionsDispatcher 2.x library (not served by any registry here): only what the
// generated *PermissionsDispatcher classes and the annotated screens of this app use.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method for the permissions named in value (read by the dispatcher generator only). */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {
    String[] value();
}
