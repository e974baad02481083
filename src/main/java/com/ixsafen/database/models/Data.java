/*
 * Abstract base for models that expose a long id through get and set, inheriting the BaseColumns
 * column-name constants.
 */
package com.ixsafen.database.models;

import android.provider.BaseColumns;

public abstract class Data implements BaseColumns {
    public abstract long getId();

    public abstract void setId(long id);
}
