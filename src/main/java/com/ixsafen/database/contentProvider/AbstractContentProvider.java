/*
 * Each content URI is resolved through one UriMatcher whose match code is an index into _entities,
 * and the Entity found there gives the table, whether the path is a single row, and whether writes
 * are allowed. Subclasses call setHelper, setAuthority and then initialize before any request
 * arrives, since registration reads both. For item paths, query, update and delete put an "_id=?"
 * clause in front of the caller's selection, with the id from the URI as the first argument.
 * Writes go through getWritableEntity, which rejects views. Successful writes notify observers of
 * the request URI, and query cursors watch that same URI.
 */
package com.ixsafen.database.contentProvider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.annotations.DBEntityType;
import com.ixsafen.database.annotations.DefaultSortOrder;
import com.ixsafen.database.annotations.MimeType;
import com.ixsafen.database.annotations.UriPaths;
import com.ixsafen.util.Enums;

import java.util.ArrayList;
import java.util.List;

/**
 * Content provider over the tables and views of DatabaseHelper. Each entity class given to
 * initialize is served under the paths of its UriPaths annotation: a path ending in "/#" addresses
 * one row by its _id column, any other path the whole table or view. DBEntityType, DefaultSortOrder
 * and MimeType of the class set whether it can be written, the order used when a query gives none,
 * and the type returned by getType. Classes without UriPaths are not served.
 */
public abstract class AbstractContentProvider extends ContentProvider
{
    /**
     * UriMatcher reads "#" as a numeric segment, so a path with this ending matches a single row
     * id.
     */
    private static final String ITEM_PATH_SUFFIX = "/#";

    private DatabaseHelper _helper;
    private String _authority;
    /**
     * NO_MATCH as the root code makes unknown URIs come back as -1, which getEntity turns into an
     * IllegalArgumentException.
     */
    private final UriMatcher _uriMatcher = new UriMatcher( UriMatcher.NO_MATCH );

    /**
     * Indexed by the code registered in _uriMatcher.
     */
    private final List<Entity> _entities = new ArrayList<Entity>();

    /**
     * One record per registered path, so a table with a collection path and an item path has two
     * records that differ only in isItem.
     */
    private static class Entity
    {
        final String tableName;
        final boolean isItem;
        final boolean isView;
        final String defaultSortOrder;
        final String mimeType;

        Entity( String tableName, boolean isItem, boolean isView, String defaultSortOrder, String mimeType )
        {
            this.tableName = tableName;
            this.isItem = isItem;
            this.isView = isView;
            this.defaultSortOrder = defaultSortOrder;
            this.mimeType = mimeType;
        }
    }

    protected void setHelper( DatabaseHelper helper )
    {
        _helper = helper;
    }

    protected void setAuthority( String authority )
    {
        _authority = authority;
    }

    /**
     * Registers the URI paths of the given entity classes. setHelper and setAuthority must be
     * called first: table names come from the helper's ORMLite configuration.
     */
    @SuppressWarnings( "unchecked" )
    protected void initialize( Class[] classes )
    {
        for ( Class clazz : classes )
        {
            UriPaths uriPaths = (UriPaths) clazz.getAnnotation( UriPaths.class );
            if ( uriPaths == null || uriPaths.value().length == 0 )
            {
                continue;
            }

            // Needs setHelper first; the helper maps the class to its table name.
            String tableName = _helper.getTableName( clazz );
            boolean isView = getEntityType( clazz ) == Enums.DBEntityTypesEnum.View;
            String defaultSortOrder = getDefaultSortOrder( clazz );
            // Built after setAuthority, since the default subtype contains _authority.
            String mimeType = getMimeSubtype( clazz, tableName );

            for ( String path : uriPaths.value() )
            {
                boolean isItem = path.endsWith( ITEM_PATH_SUFFIX );
                // The code given here is the index that the next line's add will take, e.g. 0 for
                // the first path and 1 for the second, so these two calls must stay together and
                // in this order.
                _uriMatcher.addURI( _authority, path, _entities.size() );
                _entities.add( new Entity( tableName, isItem, isView, defaultSortOrder, mimeType ) );
            }
        }
    }

    @Override
    public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder )
    {
        Entity entity = getEntity( uri );

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables( entity.tableName );

        if ( entity.isItem )
        {
            // The id clause and the caller's selection are joined with AND, e.g. "read=0" on an
            // item URI ending in 5 becomes "(_id=?) AND (read=0)". Its argument goes first, ahead
            // of the caller's arguments, because its "?" comes first.
            selection = DatabaseUtils.concatenateWhere( BaseColumns._ID + "=?", selection );
            selectionArgs = DatabaseUtils.appendSelectionArgs( new String[]{ getItemId( uri ) }, selectionArgs );
        }

        if ( TextUtils.isEmpty( sortOrder ) )
        {
            // An empty or null sortOrder from the caller falls back to the entity's
            // DefaultSortOrder.
            sortOrder = entity.defaultSortOrder;
        }

        SQLiteDatabase db = _helper.getReadableDatabase();
        Cursor cursor = queryBuilder.query( db, projection, selection, selectionArgs, null, null, sortOrder );

        // Lets loaders and other cursor observers reload when this uri is notified.
        if ( cursor != null )
        {
            cursor.setNotificationUri( getContext().getContentResolver(), uri );
        }

        return cursor;
    }

    @Override
    public String getType( Uri uri )
    {
        Entity entity = getEntity( uri );
        // Gives, e.g., "vnd.android.cursor.item/" or "vnd.android.cursor.dir/" followed by the
        // entity's subtype.
        String baseType = entity.isItem ? ContentResolver.CURSOR_ITEM_BASE_TYPE : ContentResolver.CURSOR_DIR_BASE_TYPE;

        return baseType + "/" + entity.mimeType;
    }

    @Override
    public Uri insert( Uri uri, ContentValues values )
    {
        Entity entity = getWritableEntity( uri );
        if ( entity.isItem )
        {
            // A new row gets its id from the insert, so only collection paths accept inserts.
            throw new IllegalArgumentException( "Insert needs a collection uri: " + uri );
        }

        SQLiteDatabase db = _helper.getWritableDatabase();
        // insertOrThrow raises SQLException on a constraint failure, so in that case no URI is
        // returned and no change is notified.
        long rowId = db.insertOrThrow( entity.tableName, null, values );

        // Item uris address rows by their _id column, so that value is used when it was given.
        Long id = values != null ? values.getAsLong( BaseColumns._ID ) : null;
        // Appending the id to the collection URI gives the URI of the new row.
        Uri itemUri = ContentUris.withAppendedId( uri, id != null ? id : rowId );

        notifyChange( uri );

        return itemUri;
    }

    @Override
    public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs )
    {
        Entity entity = getWritableEntity( uri );

        if ( entity.isItem )
        {
            selection = DatabaseUtils.concatenateWhere( BaseColumns._ID + "=?", selection );
            selectionArgs = DatabaseUtils.appendSelectionArgs( new String[]{ getItemId( uri ) }, selectionArgs );
        }

        SQLiteDatabase db = _helper.getWritableDatabase();
        int count = db.update( entity.tableName, values, selection, selectionArgs );

        // Observers are notified only when a row actually changed, so an update that matches
        // nothing does not reload loaders.
        if ( count > 0 )
        {
            notifyChange( uri );
        }

        return count;
    }

    @Override
    public int delete( Uri uri, String selection, String[] selectionArgs )
    {
        Entity entity = getWritableEntity( uri );

        if ( entity.isItem )
        {
            selection = DatabaseUtils.concatenateWhere( BaseColumns._ID + "=?", selection );
            selectionArgs = DatabaseUtils.appendSelectionArgs( new String[]{ getItemId( uri ) }, selectionArgs );
        }

        SQLiteDatabase db = _helper.getWritableDatabase();
        int count = db.delete( entity.tableName, selection, selectionArgs );

        if ( count > 0 )
        {
            notifyChange( uri );
        }

        return count;
    }

    private Entity getEntity( Uri uri )
    {
        int code = _uriMatcher.match( uri );
        if ( code == UriMatcher.NO_MATCH )
        {
            throw new IllegalArgumentException( "Unknown uri: " + uri );
        }

        // Valid because every code from initialize equals the index of its Entity.
        return _entities.get( code );
    }

    private Entity getWritableEntity( Uri uri )
    {
        Entity entity = getEntity( uri );
        if ( entity.isView )
        {
            // Views are registered with isView set and refuse insert, update and delete.
            throw new UnsupportedOperationException( "Views are read only: " + uri );
        }

        return entity;
    }

    private static String getItemId( Uri uri )
    {
        // The "#" match ensures the last segment is numeric, so parseId succeeds; its value is
        // turned back into a string to serve as a selection argument.
        return String.valueOf( ContentUris.parseId( uri ) );
    }

    private void notifyChange( Uri uri )
    {
        getContext().getContentResolver().notifyChange( uri, null );
    }

    private static Enums.DBEntityTypesEnum getEntityType( Class<?> clazz )
    {
        DBEntityType entityType = clazz.getAnnotation( DBEntityType.class );

        // A class without DBEntityType counts as a table, so it can be written.
        return entityType != null ? entityType.value() : Enums.DBEntityTypesEnum.Table;
    }

    /**
     * The class's DefaultSortOrder, or the annotation's own default when the class has none.
     */
    private static String getDefaultSortOrder( Class<?> clazz )
    {
        DefaultSortOrder sortOrder = clazz.getAnnotation( DefaultSortOrder.class );
        if ( sortOrder != null )
        {
            return sortOrder.value();
        }

        try
        {
            // Reads the default declared on the annotation's value() by reflection, so entities
            // without the annotation get the same order as those using its default.
            return (String) DefaultSortOrder.class.getMethod( "value" ).getDefaultValue();
        }
        catch ( NoSuchMethodException e )
        {
            // A null sort order means the query runs without ORDER BY.
            return null;
        }
    }

    /**
     * The class's MimeType, or "vnd.<authority>.<table>" when the class declares none.
     */
    private String getMimeSubtype( Class<?> clazz, String tableName )
    {
        MimeType mimeType = clazz.getAnnotation( MimeType.class );
        if ( mimeType != null && !TextUtils.isEmpty( mimeType.value() ) )
        {
            return mimeType.value();
        }

        // For example, authority "a.b" and table "chats" give "vnd.a.b.chats".
        return "vnd." + _authority + "." + tableName;
    }
}
