/*
 * Base for one remote call run as an AsyncJob: getParams turns mParams into a URL-encoded query or
 * a multipart form body, executeAsync sends the request through RemoteUtils when the network is
 * up, and handleResponse classifies the reply. Successful replies go to processRemoteResults,
 * while failures call handleRequestFault and are then thrown. Subclasses supply the URL path and
 * fill mParams in prepareParams, and they may override the result and fault hooks. The error and
 * response fields stay on the object after the run, so callers such as RequestsChain read them
 * afterwards.
 */
package com.ixsafen.remote.requests;

import android.text.TextUtils;

import com.squareup.mimecraft.Multipart;
import com.squareup.mimecraft.Part;
import com.ixsafen.VmailApplication;
import com.ixsafen.account.AccountUtils;
import com.ixsafen.remote.constants.LocalErrors;
import com.ixsafen.remote.constants.VmailRemoteErrors;
import com.ixsafen.remote.parsing_models.ErrorObject;
import com.ixsafen.remote.parsing_models.RemoteResponse;
import com.ixsafen.remote.parsing_models.ResultObject;
import com.ixsafen.remote.requests.utils.Parameter;
import com.ixsafen.remote.requests.utils.RemoteUtils;
import com.ixsafen.remote.utils.ProgressUpdater;
import com.ixsafen.remote.utils.errors.LocalError;
import com.ixsafen.remote.utils.errors.VmailRemoteError;
import com.ixsafen.util.Logger;
import com.ixsafen.util.NetworkAccess;
import com.ixsafen.util.async.AsyncJob;
import com.ixsafen.util.async.AsyncResult;
import com.ixsafen.util.async.ExecutionPolicy;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RemoteRequest<T> extends AsyncJob {

    public static final Charset ENCODING = Charset.forName("UTF-8");
    public static final String CONTENT_DISPOSITION_NAME = "name=%s";
    public static final String CONTENT_DISPOSITION_NAME_WITH_FILENAME = "name=%s;filename=%s";

    /**
     * Keyed by parameter name; a later put with the same key replaces the earlier value.
     */
    protected Map<String, Parameter> mParams;
    protected boolean isPrepared;
    protected boolean isCanceled;

    public Exception error;
    /**
     * Starts at 2 and drops by one per execution, so an expired session allows a single retry: the
     * first run leaves 1, which allows a retry, and the retry leaves 0.
     */
    protected int retryCount;
    protected RemoteResponse response;

    public abstract String getUrlPath();

    /**
     * Decides the shape getParams builds, and hence what T must be.
     */
    public RequestType getType() {
        return RequestType.MULTIPART;
    }

    public RemoteResponse getResponse() {
        return response;
    }

    public ProgressUpdater progressUpdater() {
        return null;
    }

    @Override
    public String getTag() {
        return "";
    }

    @Override
    public void cancel() {
        isCanceled = true;
    }

    @Override
    public ExecutionPolicy getExecutionPolicy() {
        return null;
    }

    public enum RequestType {
        URL_ENCODED,
        MULTIPART
    }

    public RemoteRequest() {
        mParams = new HashMap<>();
        retryCount = 2;
    }

    /**
     * Subclass overrides must call super so that isPrepared is set and getParams does not prepare
     * again.
     */
    public void prepareParams() throws Exception {
        isPrepared = true;
    }

    /**
     * The body is rebuilt on each call, but preparation runs only once; T is cast unchecked, so it
     * must match getType: the urlEncodeQuery result for URL_ENCODED, a Multipart for MULTIPART.
     */
    public T getParams() throws Exception {
        if (!isPrepared) {
            prepareParams();
        }

        T result = null;

        switch (getType()) {
            case URL_ENCODED:
                result = (T)RemoteUtils.urlEncodeQuery(mParams);
                break;
            case MULTIPART:
                Multipart.Builder builder = new Multipart.Builder();
                builder.type(Multipart.Type.FORM);

                // Parts follow HashMap iteration order, not the order in which parameters were
                // put.
                for (String key : mParams.keySet()) {
                    Parameter param = mParams.get(key);

                    Part.Builder partBuilder = new Part.Builder()
                            .contentType(param.contentType)
                            .contentDisposition(param.contentDisposition)
                            .contentLength((int) param.length)
                    ;

                    // Text parts carry the string with UTF-8 as content encoding; Binary parts
                    // carry the file content marked as binary.
                    switch (param.type) {
                        case Text:
                            partBuilder.body(param.stringContent);
                            partBuilder.contentEncoding(ENCODING.name());
                            break;
                        case Binary:
                            partBuilder.body(param.fileContent);
                            partBuilder.contentEncoding("binary");
                            break;
                    }
                    builder.addPart(partBuilder.build());
                }
                result = (T)builder.build();
                break;
        }
        return result;
    }

    @Override
    public AsyncResult executeAsync() throws Exception {
        // The decrement comes first, so the count already reflects this attempt when
        // handleResponse decides on a retry.
        retryCount--;

        if (NetworkAccess.getNetworkChecker().isNetworkAvailable(VmailApplication.getAppContext())) {
            response = RemoteUtils.executeRemoteRequest(this);
        } else {
            // No network: retries are turned off and the response is dropped, so handleResponse
            // reports NetworkIsDown, also on a retry after an expired session.
            retryCount = 0;
            response = null;
            error = new LocalError(LocalErrors.NetworkIsDown);
        }

        long responseProcessingStart = System.currentTimeMillis();
        // Any failure is thrown from here, so the AsyncResult is returned only when the reply was
        // handled without error or the request was canceled.
        handleResponse(response);

        Logger.i(" response processing took", String.valueOf(System.currentTimeMillis() - responseProcessingStart));
        return new AsyncResult(this);
    }

    protected void handleResponse(RemoteResponse response) throws Exception {
        // A canceled request ends silently: neither the result hook nor the fault hook runs, and
        // nothing is thrown.
        if (!isCanceled) {
            if (response != null) {

                switch (response.type) {
                    case NON_VMAIL:
                        Logger.e("Response handling, received non-vmail response ", TextUtils.isEmpty(response.unknownResponse) ? "" : response.unknownResponse);
                        error = new LocalError(LocalErrors.UnknownRemoteResponse);
                        break;
                    case VMAIL:
                        // An errorCode of 0 means success; any other value, negative ones
                        // included, is treated as a server error.
                        if (response.errorObject.errorCode != 0) {
                            VmailRemoteErrors errorEnum = VmailRemoteErrors.get(response.errorObject.errorCode);

                            // handling of expired session
                            if ((errorEnum == VmailRemoteErrors.RemoteErrorSessionHasExpired
                                    || errorEnum == VmailRemoteErrors.RemoteErrorSessionNotExist )
                                    && retryCount > 0) {
                                // invalidating auth token in account manager
                                AccountUtils.invalidateAuthTokenForCurrentUserBlocking();
                                // putting new auth token in request parameters
                                if (this instanceof AuthenticableRequest) {
                                    ((AuthenticableRequest)this).putAuthToken();
                                }
                                // The retry runs the whole cycle again and handles its own reply,
                                // so this call stops here; an error thrown by the retry propagates
                                // out of the original executeAsync.
                                this.executeAsync();
                                return;
                            }

                            // Setting error here keeps processRemoteResults from running below.
                            error = new VmailRemoteError(errorEnum, VmailRemoteError.getDetailsForError(errorEnum));
                            ErrorObject errorObject = response.errorObject;

                            List<String> errorParts = new ArrayList<String>();

                            if (errorObject.message != null) {
                                errorParts.add(errorObject.message);
                            }
                            if (errorObject.type != null) {
                                errorParts.add(errorObject.type);
                            }
                            // Only positive codes are appended, so a negative code is logged with
                            // its message and type alone.
                            if (errorObject.errorCode > 0) {
                                errorParts.add(String.valueOf(errorObject.errorCode));
                            }

                            Logger.e(TextUtils.join(" ", errorParts));

                            List<String> paramsParts = new ArrayList<String>();

                            for (String remoteKey : mParams.keySet()) {
                                // keep the auth token out of the logs
                                if ("auth_token".equals(remoteKey)) {
                                    continue;
                                }
                                // only the names: values such as passwords stay out of the logs
                                paramsParts.add(remoteKey);
                            }

                            Logger.e(TextUtils.join("\n", paramsParts));
                        }
                        break;
                }

                // Reached for NON_VMAIL and VMAIL alike; only a reply that set no error reaches
                // the result hook.
                if (error == null) {
                    processRemoteResults(response.resultObject);
                    return;
                }
            }

            // Reached with a null reply or a set error; handleRequestFault runs first, and then a
            // null reply without an error becomes EmptyRemoteResponse.
            handleRequestFault();
            if (error == null) {
                error = new LocalError(LocalErrors.EmptyRemoteResponse);
            }
            Logger.e("Something went wrong during remote execution of ", RemoteRequest.this.getClass().getSimpleName(), error);
            throw error;
        }
    }

    /**
     * Success hook; the default ignores the results.
     */
    public void processRemoteResults(ResultObject resultObject) throws Exception {
    }

    /**
     * Failure hook, also called by RequestsChain on requests skipped after an earlier one failed.
     */
    public void handleRequestFault() throws Exception {
    }
}
