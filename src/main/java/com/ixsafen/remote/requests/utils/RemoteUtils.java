package com.ixsafen.remote.requests.utils;

import com.ixsafen.remote.constants.Paths;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.mimecraft.Multipart;
import com.ixsafen.helpers.StatisticsHelper;
import com.ixsafen.remote.constants.LocalErrors;
import com.ixsafen.remote.parsing_models.RemoteResponse;
import com.ixsafen.remote.requests.RemoteRequest;
import com.ixsafen.remote.utils.RequestCallback;
import com.ixsafen.remote.utils.errors.LocalError;
import com.ixsafen.util.Logger;
import com.ixsafen.util.async.AsyncJob;
import com.ixsafen.util.async.AsyncResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.io.input.CountingInputStream;
import org.apache.commons.io.output.CountingOutputStream;

public class RemoteUtils {

    /**
     * Sends the request and parses the JSON reply into a RemoteResponse; on a connection, setup or
     * parse failure it returns null and hands the error to the request.
     */
    public static RemoteResponse executeRemoteRequest(RemoteRequest remoteRequest) {
        String name = remoteRequest.getClass().getSimpleName();

        String apiResponse = null;
        LocalError localError = null;
        ObjectMapper objectMapper = new ObjectMapper();
        HttpURLConnection connection = null;
        InputStream responseStream = null;
        long sentBytes = 0;
        long receivedBytes = 0;
        try {
            switch (remoteRequest.getType()) {
                case URL_ENCODED:
                    // For URL_ENCODED requests getParams must return the already encoded query
                    // String, and for MULTIPART it must return a Multipart object; any other type
                    // would cause a ClassCastException.
                    String urlEncodedParams = (String) remoteRequest.getParams();
                    String fullUrl = Paths.BASE_URL + remoteRequest.getUrlPath() + "?" + urlEncodedParams;

                    connection = HttpConnectionUtils.setupGet(fullUrl);

                    break;
                case MULTIPART:
                    // we build the full url from the request path
                    fullUrl = Paths.BASE_URL + remoteRequest.getUrlPath();
                    connection = HttpConnectionUtils.setupPost(fullUrl);

                    // we cast the remoteRequest parameters as a Multipart object
                    Multipart multipart = (Multipart) remoteRequest.getParams();

                    // we add the multiplart object headers to the http request so that we can obtain
                    // the boundary and know how to correctly send the data
                    for (String headerKey : multipart.getHeaders().keySet()) {
                        String headerValue = multipart.getHeaders().get(headerKey);
                        connection.setRequestProperty(headerKey, headerValue);
                    }

                    // we open the stream the same time as we're reading it, so as to not have it buffered up in memory
                    CountingOutputStream countingRequestStream = new CountingOutputStream(connection.getOutputStream());
                    // the Multipart class knows how to write its own data to the stream we pass
                    multipart.writeBodyTo(countingRequestStream);
                    // This is read before the flush, so bytes still held in a buffer at this point
                    // may not be counted.
                    sentBytes = countingRequestStream.getByteCount();
                    countingRequestStream.flush();

                    break;
            }

            long beforeRemoteExecution = System.currentTimeMillis();
            // The call to getInputStream is what actually waits for the server, which is why the
            // timing brackets it. The bytes are counted once the response has been parsed.
            responseStream = new CountingInputStream(connection.getInputStream());
            long afterRemoteExecution = System.currentTimeMillis();
            Logger.i(name + " remote execution took " + String.valueOf(afterRemoteExecution - beforeRemoteExecution));

        } catch (IOException e) {
            e.printStackTrace();
            localError = new LocalError(LocalErrors.RemoteConnectionError, e);
            remoteRequest.error = localError;

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            localError = new LocalError(LocalErrors.GeneralError, e);
            remoteRequest.error = localError;

            return null;
        }

        RemoteResponse remoteResponse;
        long beforeParsing = System.currentTimeMillis();

        try {
            remoteResponse = objectMapper.readValue(responseStream, RemoteResponse.class);
            remoteResponse.type = RemoteResponse.ResponseType.VMAIL;
            receivedBytes = ((CountingInputStream) responseStream).getByteCount();
        } catch (IOException e) {
            e.printStackTrace();
            localError = new LocalError(LocalErrors.ParsingError, e);
            remoteRequest.error = localError;

            return null;
        }

        long afterParsing = System.currentTimeMillis();
        Logger.i(name + " response parsing took " + String.valueOf(afterParsing - beforeParsing));

        StatisticsHelper.addSentKBytes(sentBytes);
        StatisticsHelper.addReceivedKBytes(receivedBytes);

        // apiResponse is never assigned in this method, so this branch never runs.
        if (localError != null && !TextUtils.isEmpty(apiResponse)) {
            remoteResponse = new RemoteResponse();
            remoteResponse.unknownResponse = apiResponse;
            remoteResponse.type = RemoteResponse.ResponseType.NON_VMAIL;
        }

        return remoteResponse;
    }

    public static <T> String urlEncodeQuery(Map<String, T> params) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirst = true;
        // Null values are skipped entirely, key included, and the "&" separator is written only
        // between entries that are emitted.
        for (String key : params.keySet()) {

            T paramValue = params.get(key);
            if (paramValue == null) {
                continue;
            }

            if (isFirst) {
                isFirst = false;
            } else {
                stringBuilder.append("&");
            }
            try {
                stringBuilder.append(URLEncoder.encode(key, "UTF-8"));
                stringBuilder.append("=");
                if (paramValue instanceof String) {
                    stringBuilder.append(URLEncoder.encode((String) paramValue, "UTF-8"));
                } else if (paramValue instanceof Parameter) {
                    String stringContent = ((Parameter) paramValue).stringContent;
                    stringBuilder.append(URLEncoder.encode(stringContent, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return stringBuilder.toString();
    }

    // these callbacks should be used for tasks that don't require specific actions
    // when they complete because no UI has to be updated
    public static RequestCallback<RemoteRequest> getDefaultRemoteRequestCallback() {
        return new RequestCallback<RemoteRequest>() {
            @Override
            public void onResult(RemoteRequest remoteRequest, AsyncResult asyncResult) {
                Logger.i(remoteRequest.getClass().getSimpleName() + " execution OK");
            }

            @Override
            public void onError(RemoteRequest remoteRequest, Exception e) {
                Logger.i(remoteRequest.getClass().getSimpleName() + " execution FAILED");
            }
        };
    }

    public static RequestCallback<AsyncJob> getDefaultAsyncJobCallback() {
        return new RequestCallback<AsyncJob>() {
            @Override
            public void onResult(AsyncJob asyncJob, AsyncResult asyncResult) {
                Logger.i(asyncJob.getClass().getSimpleName() + " execution OK");
            }

            @Override
            public void onError(AsyncJob asyncJob, Exception e) {
                Logger.i(asyncJob.getClass().getSimpleName() + " execution FAILED");
            }
        };
    }

    /**
     * Always returns a non-empty string: a null error or an error with an empty message both give
     * "Unknown error".
     */
    public static String getDetailsForError(Exception error) {
        String errorDetails;
        if (error == null) {
            errorDetails = "Unknown error";
        } else {
            errorDetails = error.getMessage();
            if (TextUtils.isEmpty(errorDetails)) {
                errorDetails = "Unknown error";
            }
        }

        return errorDetails;
    }

    public static void toastError(Context context, Exception error) {
        String errorDetails = getDetailsForError(error);
        Toast.makeText(context, errorDetails, Toast.LENGTH_SHORT).show();
    }
}
