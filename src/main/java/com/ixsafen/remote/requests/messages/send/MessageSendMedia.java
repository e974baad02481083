/*
 * Uploads a message's media file and, after a successful send, renames the local file to the name
 * the server gave it. prepareParams loads the attachment stored under the message UUID and adds
 * the file under "filedata". The loaded attachment is kept so processMediaAttachment can find the
 * old file name and copy the locally known sizes onto the server's attachment. Subclasses only
 * choose the storage directory, which is prefixed directly to file names.
 */
package com.ixsafen.remote.requests.messages.send;

import android.net.Uri;

import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.Attachments;
import com.ixsafen.database.models.Messages;
import com.ixsafen.remote.requests.utils.Parameter;
import com.ixsafen.util.uil.UilUtils;

import java.io.File;
import java.io.IOException;

public abstract class MessageSendMedia<T> extends BaseMessageSend<T> {
    protected Attachments attachment;

    public MessageSendMedia(Messages message) { super(message); }

    @Override
    public void prepareParams() throws Exception {
        super.prepareParams();

        attachment = DatabaseHelper.getInstance()
                .getAttachmentsDao()
                .queryForId(message.uuid);

        // Unlike location sends, a missing attachment is an error. It is thrown after the common
        // fields are already in mParams.
        if (attachment == null) { throw new Exception("Error: no attachment"); }

        // No separator is inserted, so the path lands inside the directory only if getMediaPath
        // ends with one, e.g. "/media/img/" + "a.jpg".
        String filePath = getMediaPath() + attachment.fileName;
        File file = new File(filePath);
        Parameter fileData = new Parameter.Builder().paramTextForFile("filedata", file);

        mParams.put("filedata", fileData);
    }

    @Override
    protected void processMediaAttachment(Attachments remoteAttachment) {
        super.processMediaAttachment(remoteAttachment);

        // attachment is set by prepareParams, so this hook relies on the request having been
        // prepared first.
        File oldFile = new File(getMediaPath() + attachment.fileName);
        File newFile = new File(getMediaPath() + remoteAttachment.fileName);
        applySizes(remoteAttachment);

        // Both keys are built the same way, so they differ only in the file name.
        String oldImageUri = Uri.decode(Uri.decode(Uri.fromFile(oldFile).toString()));
        String newImageUri = Uri.decode(Uri.decode(Uri.fromFile(newFile).toString()));

        // rename the local file to the server's name and keep cached thumbnails pointing at it
        if (isInsideMediaPath(newFile) && oldFile.renameTo(newFile)) {
            // Only image messages re-key the thumbnail cache, and only after a successful rename;
            // an audio file is just renamed.
            if (message.type == Messages.MessageTypes.Image) {
                UilUtils.replaceThumbnailCacheKey(oldImageUri, newImageUri);
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * The trailing separator keeps a sibling such as "/media/img2" from matching "/media/img". Any
     * IOException counts as outside.
     */
    private boolean isInsideMediaPath(File file) {
        try {
            String base = new File(getMediaPath()).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Before the server's attachment is saved, it takes the local image and thumbnail dimensions.
     */
    protected void applySizes(Attachments remoteAttachment) {
        remoteAttachment.imageWidth = attachment.imageWidth;
        remoteAttachment.imageHeight = attachment.imageHeight;
        remoteAttachment.thumbnailWidth = attachment.thumbnailWidth;
        remoteAttachment.thumbnailHeight = attachment.thumbnailHeight;
    }

    protected abstract String getMediaPath();
}
