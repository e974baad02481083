/*
 * Implements the attachments DAO on ORMLite's BaseDaoImpl. Each added method catches SQLException
 * and passes it to GlobalExceptionHandler's unrecoverable-exception handler instead of throwing
 * it.
 */
package com.ixsafen.database.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.ixsafen.database.dao.AttachmentsDao;
import com.ixsafen.database.models.Attachments;
import com.ixsafen.helpers.GlobalExceptionHandler;

import java.sql.SQLException;
import java.util.UUID;

public class AttachmentsDaoImpl extends BaseDaoImpl<Attachments, UUID> implements AttachmentsDao
{
    public AttachmentsDaoImpl( ConnectionSource connectionSource ) throws SQLException
    {
        super( connectionSource, Attachments.class );
    }

    @Override
    public int createHandled( Attachments data )
    {
        // Stays 0 if create throws, so 0 means no row was written.
        int result = 0;

        try
        {
            result = create( data );
        }
        catch ( SQLException e )
        {
            GlobalExceptionHandler.getInstance().handleUnrecoverableException( e );
        }
        return result;
    }

    @Override
    public int update( Attachments data )
    {
        int result = 0;

        try
        {
            // super is needed here because a plain update(data) would resolve to this same
            // override and recurse without end.
            result = super.update( data );
        }
        catch ( SQLException e )
        {
            GlobalExceptionHandler.getInstance().handleUnrecoverableException( e );
        }
        return result;
    }

    @Override
    public Attachments insertLocation( UUID messageUUID, Attachments.AttachmentType type, double longitude, double latitude )
    {
        Attachments attachment = new Attachments( messageUUID, type, longitude, latitude );
        try
        {
            create( attachment );
        }
        catch ( SQLException e )
        {
            GlobalExceptionHandler.getInstance().handleUnrecoverableException( e );
        }
        // Returns the object built by the constructor either way; a create failure only reaches
        // the handler.
        return attachment;
    }
}
