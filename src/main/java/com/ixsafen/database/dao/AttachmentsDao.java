/*
 * Declares the ORMLite DAO for Attachments keyed by UUID, adding create, update and
 * location-insert methods that declare no checked exceptions.
 */
package com.ixsafen.database.dao;

import com.j256.ormlite.dao.Dao;
import com.ixsafen.database.models.Attachments;

import java.util.UUID;

public interface AttachmentsDao extends Dao<Attachments, UUID>
{
    int createHandled( Attachments data );

    int update( Attachments data );

    Attachments insertLocation( UUID messageUUID, Attachments.AttachmentType type, double longitude, double latitude );
}
