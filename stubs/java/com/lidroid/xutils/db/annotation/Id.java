// Stand-in for xUtils 2's @Id, written from this app's callers: marks an entity's key field. An
// int key that is 0 is generated on save; any other key is kept as given.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
