/*
 * Sends a text message: the text field is added first, then the common chat, UUID and
 * creation-time fields from the base sender.
 */
package com.ixsafen.remote.requests.messages.send;

import com.squareup.mimecraft.Multipart;
import com.ixsafen.database.models.Messages;
import com.ixsafen.remote.requests.utils.Parameter;

public class MessageSendText extends BaseMessageSend<Multipart> {
    public MessageSendText(Messages message) { super(message); }

    @Override
    public void prepareParams() throws Exception {
        Parameter text = new Parameter.Builder().paramTextForKV("text", message.text);
        mParams.put("text", text);

        super.prepareParams();
    }
}
