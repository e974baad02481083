/*
 * Sends an audio message as multipart data, adding the recorded length to the media upload and
 * resolving files against the audio storage directory.
 */
package com.ixsafen.remote.requests.messages.send;

import com.squareup.mimecraft.Multipart;
import com.ixsafen.database.models.Messages;
import com.ixsafen.remote.requests.utils.Parameter;
import com.ixsafen.util.StorageUtils;

public class MessageSendAudio extends MessageSendMedia<Multipart> {
    public MessageSendAudio(Messages message) { super(message); }

    @Override
    public void prepareParams() throws Exception {
        // The parent must run first because it loads attachment, whose audioLength is read next.
        super.prepareParams();

        Parameter audioLength = new Parameter.Builder()
                .paramTextForKV("length", "" + attachment.audioLength);

        mParams.put("length", audioLength);
    }

    @Override
    protected String getMediaPath() { return StorageUtils.getInstance().getAudioPath(); }
}
