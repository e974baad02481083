/*
 * Sends a location message by loading its attachment, keyed by the message UUID, and posting that
 * attachment's longitude and latitude alongside the common send fields.
 */
package com.ixsafen.remote.requests.messages.send;

import com.squareup.mimecraft.Multipart;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.Attachments;
import com.ixsafen.database.models.Messages;
import com.ixsafen.remote.requests.utils.Parameter;

public class MessageSendLocation extends BaseMessageSend<Multipart> {
    protected Attachments attachment;

    public MessageSendLocation(Messages message) { super(message); }

    @Override
    public void prepareParams() throws Exception {
        attachment = DatabaseHelper.getInstance()
                .getAttachmentsDao()
                .queryForId(message.uuid);

        // With no stored attachment, no parameters are added, not even the common ones, because
        // super.prepareParams is skipped.
        if (attachment != null) {
            // Concatenating with an empty string sends each value's plain string form.
            Parameter longitude = new Parameter.Builder()
                    .paramTextForKV("longitude", "" + attachment.longitude);
            Parameter latitude = new Parameter.Builder()
                    .paramTextForKV("latitude", "" + attachment.latitude);

            mParams.put("longitude", longitude);
            mParams.put("latitude", latitude);
            super.prepareParams();
        }
    }
}
