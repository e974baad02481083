package com.ixsafen.database.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Contains path for the URI for the DB Entity
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface UriPaths
{
    /**
     * Read at runtime; the default is an empty array, so an entity may register no URI paths.
     */
    String[] value() default {};
}
