/*
 * Runtime-retained annotation on types that records an entity kind from Enums.DBEntityTypesEnum.
 * Reflection can read it at run time.
 */
package com.ixsafen.database.annotations;

import com.ixsafen.util.Enums;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Contains DB Entity type:
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface DBEntityType
{
    /**
     * When no value is given, the kind defaults to Table.
     */
    Enums.DBEntityTypesEnum value() default Enums.DBEntityTypesEnum.Table;
}
