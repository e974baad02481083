/*
 * Runtime-retained annotation for types that carries one mime type string, which can be read back
 * by reflection.
 */
package com.ixsafen.database.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Contains mimeType String for the DB Entity:
 */

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface MimeType
{
    String value() default "";
}
