/*
 * Sends an image message: upload and rename logic are inherited from the media sender, and files
 * are resolved against the image storage directory.
 */
package com.ixsafen.remote.requests.messages.send;

import com.squareup.mimecraft.Multipart;
import com.ixsafen.database.models.Messages;
import com.ixsafen.util.StorageUtils;

public class MessageSendImage extends MessageSendMedia<Multipart> {
    public MessageSendImage(Messages message) { super(message); }

    @Override
    protected String getMediaPath() { return StorageUtils.getInstance().getImagesPath(); }
}
