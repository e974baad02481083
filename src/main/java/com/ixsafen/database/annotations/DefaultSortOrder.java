package com.ixsafen.database.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Contains default sort order for the DB Entity
 */

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface DefaultSortOrder
{
    /**
     * Read at runtime; used when a query gives no sort order, and defaults to ascending by _id.
     */
    String value() default "_id asc";
}
