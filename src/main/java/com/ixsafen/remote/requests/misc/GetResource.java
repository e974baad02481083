/*
 * Downloads one attachment's file from the server into the local folder chosen by its MIME type,
 * then marks the attachment as downloaded in the database. executeAsync handles the whole exchange
 * itself. It checks that the target path stays inside that folder and creates the empty file. It
 * then sends a GET with the file name as the resource parameter, requires a 302 reply, and follows
 * the Location header with a second GET whose body is streamed into the file. A failure deletes
 * the partial file and rethrows. Success, or a file that already exists, ends in updateAttachment,
 * which is also what processRemoteResults runs.
 */
package com.ixsafen.remote.requests.misc;

import com.ixsafen.remote.constants.Paths;
import android.text.TextUtils;

import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.Attachments;
import com.ixsafen.helpers.ChangesNotifier;
import com.ixsafen.helpers.StatisticsHelper;
import com.ixsafen.remote.parsing_models.ResultObject;
import com.ixsafen.remote.requests.RemoteRequest;
import com.ixsafen.remote.requests.utils.HttpConnectionUtils;
import com.ixsafen.remote.requests.utils.Parameter;
import com.ixsafen.util.IOUtils;
import com.ixsafen.util.Logger;
import com.ixsafen.util.StorageUtils;
import com.ixsafen.util.async.AsyncResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.commons.io.input.CountingInputStream;

public class GetResource extends RemoteRequest<String> {
    /**
     * The attachment being fetched; its fileName names both the request parameter and the local
     * file, and its isDownloaded flag is set once the file is on disk.
     */
    Attachments attachment;

    public GetResource(Attachments attachment) {
        this.attachment = attachment;
        // The file name is sent as a text Parameter under key resource; RemoteUtils.urlEncodeQuery
        // writes a Parameter as its stringContent, so a file named a.png becomes resource=a.png.
        mParams.put("resource", new Parameter.Builder().paramTextForKV("resource", attachment.fileName));
    }

    @Override
    public RequestType getType() {
        return RequestType.URL_ENCODED;
    }

    @Override
    public String getUrlPath() {
        return "Resource/getResource";
    }

    @Override
    public AsyncResult executeAsync() throws Exception {
        long sentBytes = 0;
        long receivedBytes = 0;

        long fullCycleBeforeTimestamp = System.currentTimeMillis();

        // first we create the file
        StorageUtils storageUtils = StorageUtils.getInstance();
        String mimeType = attachment.mimeType;
        String attachmentFolder = storageUtils.pathForMimeType(mimeType);
        File vmailAttachmentFile = new File(attachmentFolder + attachment.fileName);
        // Both paths are resolved before comparing, so a file name whose .. segments would land
        // outside the MIME-type folder is refused before anything is created or requested.
        if (!isInsideFolder(new File(attachmentFolder), vmailAttachmentFile)) {
            throw new Exception("Invalid attachment file name");
        }

        // if the file was already downloaded, we return success
        if (!storageUtils.createFile(vmailAttachmentFile)) {
            updateAttachment();
            return new AsyncResult("" + vmailAttachmentFile.getPath() + "already exists");
        }

        try {
            // get the parameters we want to pass along using the url
            String queryStringParams = getParams();

            String fullUrl = Paths.BASE_URL + getUrlPath() + "?" + queryStringParams;

            // setup the get
            HttpURLConnection connection = HttpConnectionUtils.setupGet(fullUrl);

            // call the api
            InputStream responseStream = connection.getInputStream();
            CountingInputStream countingResponseStream = new CountingInputStream(responseStream);
            receivedBytes += countingResponseStream.getByteCount();

            // make sure we got the 302 redirection
            int responseCode = connection.getResponseCode();
            // The first call is not expected to carry the file; only a 302 whose Location points
            // at the real download is accepted, and any other status ends in the catch below.
            if (responseCode != HttpURLConnection.HTTP_MOVED_TEMP) {
                throw new Exception("Error redirecting to download page");
            }

            // obtain the redirection location
            String newPath = connection.getHeaderField("Location");
            if (TextUtils.isEmpty(newPath)) {
                throw new Exception("Redirected path is empty");
            }

            // The first connection is closed before the second is opened, so only one is held at a
            // time.
            responseStream.close();
            connection.disconnect();

            // create a new connection to the new url we get
            connection = HttpConnectionUtils.setupGet(newPath);

            // get the redirected response stream
            InputStream redirectedResponseStream = connection.getInputStream();
            CountingInputStream redirectedCountingResponseStream = new CountingInputStream(redirectedResponseStream);

            long processingBeforeTimestamp = System.currentTimeMillis();
            // A null result from the write is treated as a failure, which sends control to the
            // catch so the file is removed.
            if (IOUtils.writeInputStreamToFile(redirectedCountingResponseStream, vmailAttachmentFile) == null) {
                throw new Exception("Error writing file to disk or returned data is empty");
            }
            redirectedCountingResponseStream.close();
            connection.disconnect();
            // The counter is read after the whole body has passed through it, so this adds the
            // downloaded size.
            receivedBytes += redirectedCountingResponseStream.getByteCount();

            StatisticsHelper.addSentKBytes(sentBytes);
            StatisticsHelper.addReceivedKBytes(receivedBytes);

            long fullCycleAfterTimestamp = System.currentTimeMillis();
            String simpleName = this.getClass().getSimpleName();
            // Processing time covers only the second download and the disk write; the full cycle
            // also includes the folder and file setup and the first request.
            Logger.i(simpleName + " processing took", String.valueOf(fullCycleAfterTimestamp - processingBeforeTimestamp));
            Logger.i(simpleName + " full cycle took", String.valueOf(fullCycleAfterTimestamp - fullCycleBeforeTimestamp));
        } catch (Exception e) {
            // A failed download leaves no file behind, so that the next try downloads it again.
            IOUtils.deleteFile(vmailAttachmentFile);
            throw e;
        }

        // Reached only when the download completed, so isDownloaded is never set here for a file
        // that the catch deleted.
        updateAttachment();

        return new AsyncResult("Successfully downloaded file");
    }

    @Override
    public void processRemoteResults(ResultObject resultObject) throws Exception {
        // When run through the generic request path, the reply body is not used; a successful
        // result just marks the attachment downloaded.
        updateAttachment();
    }

    /**
     * Compares canonical paths with a separator appended to the folder, so folder /store/img
     * accepts /store/img/a.jpg but not /store/imgs/a.jpg, which a plain prefix test would let
     * through.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    private void updateAttachment() {
        attachment.isDownloaded = true;
        // Notifications go out only when a database row was updated; an attachment with no stored
        // row changes only its in-memory flag.
        int rowsAffected = DatabaseHelper.getInstance().getAttachmentsDao().update(attachment);
        if (rowsAffected > 0) {
            ChangesNotifier.notifyAttachmentsChange();
            ChangesNotifier.notifyMessageChange();
        }
    }
}
